package com.quavivik.normandy.app.me;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages that show the user's info (the left menu, the home page), held weakly, so that
 * they hear when the info or the avatar changes.
 */
public class MeHelper {
    private static final MeHelper instance = new MeHelper();
    private final List<WeakReference<UserInfoUpdateCallback>> callbacks = new ArrayList<>();

    public interface UserInfoUpdateCallback {
        /** Redraws the user's name, avatar and balance; pages that show none of them need not. */
        default void showUserInfo() {
        }

        void onUserAvatarUpdate();

        void onUserInfoUpdate();
    }

    public static MeHelper getInstance() {
        return instance;
    }

    public synchronized void register(UserInfoUpdateCallback callback) {
        for (WeakReference<UserInfoUpdateCallback> ref : callbacks) {
            if (ref.get() == callback) {
                return;
            }
        }
        callbacks.add(new WeakReference<>(callback));
    }

    public synchronized void unregister(UserInfoUpdateCallback callback) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            UserInfoUpdateCallback registered = callbacks.get(i).get();
            if (registered == null || registered == callback) {
                callbacks.remove(i);
            }
        }
    }
}
