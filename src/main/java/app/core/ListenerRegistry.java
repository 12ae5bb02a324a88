/*
 * Keeps one shared list of listeners and fans out resume and pause events to them in registration
 * order. Listeners are called on whichever thread invokes notifyResume or notifyPause.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    private List<Listener> listeners = new ArrayList<Listener>();
    private static ListenerRegistry instance = null;

    private ListenerRegistry() {

    }

    /**
     * Double-checked lazy creation: the second null check inside the lock stops two threads from
     * each building an instance.
     */
    public static  ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    public void notifyResume() {
        for (Listener listener : listeners) {
            listener.onResume3();
        }
    }

    public void notifyPause() {
        for (Listener listener : listeners) {
            listener.onPause2();
        }
    }

    /**
     * Null and already registered listeners are ignored, so each listener receives each
     * notification at most once.
     */
    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onResume3();
        void onPause2();
    }

}
