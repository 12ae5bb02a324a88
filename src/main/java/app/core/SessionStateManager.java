/*
 * Keeps a locked list of session listeners; startSession and clearSession both go through
 * notifyListeners, which copies the list under the lock and posts one task to the main looper that
 * calls onLogin or onLogout on each listener in the copy.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered web pages when a user session starts (login) or ends (logout), so they
 * can reload with the new state. Listeners are told on the main thread.
 */
public final class SessionStateManager {

    public interface SessionStateListener {
        void onLogin();

        void onLogout();
    }

    private static final SessionStateManager INSTANCE = new SessionStateManager();

    private final List<SessionStateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SessionStateManager getInstance() {
        return INSTANCE;
    }

    private SessionStateManager() {
    }

    public synchronized void register(SessionStateListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(SessionStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * addListener and removeListener are other names for register and unregister.
     */
    public void addListener(SessionStateListener listener) {
        register(listener);
    }

    public void removeListener(SessionStateListener listener) {
        unregister(listener);
    }

    public void startSession() {
        notifyListeners(true);
    }

    public void clearSession() {
        notifyListeners(false);
    }

    private void notifyListeners(final boolean login) {
        final List<SessionStateListener> copy;
        // The copy fixes who is told: a listener registered after this point doesn't hear this
        // change, and one removed after it still does.
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        // Posted even when already on the main thread, so listeners run after the current
        // main-thread message finishes, not inside the caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SessionStateListener listener : copy) {
                    if (login) {
                        listener.onLogin();
                    } else {
                        listener.onLogout();
                    }
                }
            }
        });
    }
}
