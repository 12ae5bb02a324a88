/*
 * Keeps the listeners for user info changes through weak references, so a registered screen that
 * is gone does not stay in memory.
 */
package com.quavivik.normandy.app.me;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens that show the user's info (held weakly) and want to hear when it changes.
 */
public class MeHelper {

    public interface UserInfoUpdateCallback {
        void onUserAvatarUpdate();

        void onUserInfoUpdate();
    }

    private static final MeHelper instance = new MeHelper();
    private final List<WeakReference<UserInfoUpdateCallback>> callbacks = new ArrayList<WeakReference<UserInfoUpdateCallback>>();

    public static MeHelper getInstance() {
        return instance;
    }

    public synchronized void register(UserInfoUpdateCallback callback) {
        // There is no duplicate check: registering the same callback twice adds two entries.
        callbacks.add(new WeakReference<UserInfoUpdateCallback>(callback));
    }

    public synchronized void unregister(UserInfoUpdateCallback callback) {
        // Walks backwards so that removing an entry does not shift the ones not yet visited.
        // Besides every entry for this callback, it also drops entries whose screen was already
        // collected.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).get() == callback || callbacks.get(i).get() == null) {
                callbacks.remove(i);
            }
        }
    }
}
