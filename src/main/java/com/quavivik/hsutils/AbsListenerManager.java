/*
 * Base for listener registries, with the list guarded by the instance lock. Subclasses implement
 * notifyAction to decide how an action and its params reach one listener.
 */
package com.quavivik.hsutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps listeners weakly and hands each action to notifyAction, once per live listener, on the
 * calling thread.
 */
public abstract class AbsListenerManager<T> {
    private final List<WeakReference<T>> mListeners = new ArrayList<>();

    /**
     * Null is ignored, and a listener already held, compared by identity, is not added twice.
     */
    public synchronized void addListener(T listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<T> ref : mListeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        mListeners.add(new WeakReference<>(listener));
    }

    /**
     * Removes the first matching reference and returns at once, so the loop never continues over a
     * changed list.
     */
    public synchronized void removeListener(T listener) {
        for (WeakReference<T> ref : mListeners) {
            if (ref.get() == listener) {
                mListeners.remove(ref);
                return;
            }
        }
    }

    public void notifyListeners(int action, Object... params) {
        List<T> live = new ArrayList<>();
        // The live listeners are copied under the lock and called outside it. A listener can
        // therefore add or remove listeners during notification without blocking or disturbing the
        // loop.
        synchronized (this) {
            for (WeakReference<T> ref : mListeners) {
                if (ref.get() != null) {
                    live.add(ref.get());
                }
            }
        }
        for (T listener : live) {
            notifyAction(listener, action, params);
        }
    }

    public abstract void notifyAction(T listener, int action, Object... params);
}
