/*
 * One shared holder for three account flags, each false until its setter is first called; every
 * setter stores the value and then tells all listeners through the matching callback.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's account security flags as last known (login password set, pay password set, real
 * name verified); listeners hear of each change.
 */
public class SecurityStatus {

    public static final SecurityStatus instance = new SecurityStatus();

    private final List<SecurityStatusListener> listeners = new ArrayList<SecurityStatusListener>();
    private boolean passwordSet;
    private boolean payPasswordSet;
    private boolean realNameAuth;

    public void addListener(SecurityStatusListener listener) {
        // Adding the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SecurityStatusListener listener) {
        listeners.remove(listener);
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }

    public void setPasswordSet(boolean set) {
        passwordSet = set;
        // As in all three setters, listeners are told even when the value did not change, and they
        // are walked over a copy so one can remove itself while being told.
        for (SecurityStatusListener listener : new ArrayList<SecurityStatusListener>(listeners)) {
            listener.onPasswordChanged(set);
        }
    }

    public boolean isPayPasswordSet() {
        return payPasswordSet;
    }

    public void setPayPasswordSet(boolean set) {
        payPasswordSet = set;
        for (SecurityStatusListener listener : new ArrayList<SecurityStatusListener>(listeners)) {
            listener.onPayPasswordChanged(set);
        }
    }

    public boolean isRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(boolean auth) {
        realNameAuth = auth;
        for (SecurityStatusListener listener : new ArrayList<SecurityStatusListener>(listeners)) {
            listener.onRealNameAuthChanged(auth);
        }
    }
}
