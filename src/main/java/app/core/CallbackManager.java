/*
 * Process-wide registry that holds Callback listeners in a list and sends one name string to each.
 * getInstance builds the single instance lazily, using double-checked locking on a volatile field.
 * addCallback and removeCallback change the list, and dispatch walks it in the order the listeners
 * were added.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {

    private static volatile CallbackManager instance;

    public interface Callback {
        void onCallback(String callbackName);
    }

    private List<Callback> callbacks = new ArrayList<>();

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    private CallbackManager() {
    }

    public void addCallback(Callback callback) {
        // Duplicates are found with equals and skipped, so a listener added twice is still called
        // only once for each dispatch.
        if (callbacks != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        if (callback != null && callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Listeners must not add or remove callbacks from inside onCallback, because the ArrayList
     * iterator would then throw ConcurrentModificationException.
     */
    public void dispatch(String callbackName) {
        for (CallbackManager.Callback callback : callbacks) {
            callback.onCallback(callbackName);
        }
    }
}
