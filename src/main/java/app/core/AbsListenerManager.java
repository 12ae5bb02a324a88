/*
 * Keeps a registry of listeners held through weak references, so registering does not keep a
 * listener alive, and lets subclasses broadcast an action to them. notifyAllListener calls
 * onActionNotified for each live listener on the caller's thread while holding the manager's lock.
 * postAllListener instead queues one callback per live listener onto the main looper. Listeners
 * are matched by identity, and entries whose referent has been collected are skipped but stay in
 * the list.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @param <T> 监听器类型
 */
public abstract class AbsListenerManager<T, P, M> implements IListenerManager<T> {

    /**
     * 所有的监听器
     */
    private List<WeakReference<T>> mWRListenerList = new ArrayList<>();

    /**
     * Bound to the main looper, so callbacks queued by postAllListener run on the main thread
     * whatever thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    synchronized public void registerListener(@Nullable T listener) {

        if (listener == null) {
            return;
        }

        // Identity comparison, not equals(), so registering the same instance twice is a no-op
        // while an equal but distinct object is added.
        for (WeakReference<T> weakListener : mWRListenerList) {
            if (listener == weakListener.get()) {
                return;
            }
        }

        WeakReference<T> weakListener = new WeakReference<>(listener);
        mWRListenerList.add(weakListener);
    }

    @Override
    synchronized public void unRegisterListener(@Nullable T listener) {

        if (listener == null) {
            return;
        }

        for (WeakReference<T> weakListener : mWRListenerList) {
            if (listener == weakListener.get()) {
                // Removing inside the for-each loop is only valid because the loop breaks right
                // after, avoiding a ConcurrentModificationException; only the first match is
                // removed.
                mWRListenerList.remove(weakListener);
                break;
            }
        }
    }

    protected synchronized final void notifyAllListener(int action) {
        notifyAllListener(action, null);
    }

    protected synchronized final void notifyAllListener(int action, @Nullable P param1) {
        notifyAllListener(action, param1, null);
    }

    protected final void notifyAllListener(int action, @Nullable P param1, @Nullable M param2, @NotNull Object... params) {
        synchronized (this) {
            // copy the live listeners first, so callbacks may change the registry
            List<WeakReference<T>> liveListeners = new ArrayList<>();
            // Java monitors are reentrant, so a callback running on this thread may register or
            // unregister, touching mWRListenerList while dispatch walks the copy.
            for (final WeakReference<T> weakListener : mWRListenerList) {
                if (weakListener.get() != null) {
                    liveListeners.add(weakListener);
                }
            }
            for (final WeakReference<T> weakListener : liveListeners) {
                // Each listener gets its own copy of params, so one listener changing the array
                // cannot affect what the next one sees.
                onActionNotified(weakListener.get(), action, param1, param2, Arrays.copyOf(params, params.length));
            }
        }
    }

    protected synchronized final void postAllListener(int action) {
        postAllListener(action, null);
    }

    protected synchronized final void postAllListener(int action, @Nullable P param1) {
        postAllListener(action, param1, null);
    }

    protected final void postAllListener(final int action, @Nullable final P param1, @Nullable final M param2, @NotNull final Object... params) {
        synchronized (this) {
            for (final WeakReference<T> weakListener : mWRListenerList) {
                if (weakListener.get() != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again at run time because the listener may be collected
                            // between posting and the main thread running this.
                            if (weakListener.get() != null) {
                                onActionNotified(weakListener.get(), action, param1, param2, Arrays.copyOf(params, params.length));
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    synchronized public void clearAllListener() {
        mWRListenerList.clear();
    }

    /**
     * Called once per live listener with the non-null referent; for the shorter overloads param1
     * and param2 arrive as null and params as an empty array.
     */
    protected abstract void onActionNotified(T listener, int action, @Nullable P param1, @Nullable M param2, @NotNull Object... params);
}
