/*
 * Keeps one process-wide list of request listeners and sends each request event to every listener
 * in the order they were added. The singleton uses a volatile field with double-checked locking.
 * Listener callbacks do nothing by default, and their four-argument forms drop the ResultCallback
 * and forward to the three-argument forms, so a subclass may override either form.
 */
package app.core;

import com.quavivik.js.model.NetworkRequestData;

import java.util.ArrayList;
import java.util.List;

public class NetworkRequestListeners {
    private static volatile NetworkRequestListeners instance = null;

    public static NetworkRequestListeners getInstance() {
        if (instance == null) {
            synchronized (NetworkRequestListeners.class) {
                if (instance == null) {
                    instance = new NetworkRequestListeners();
                }
            }
        }
        return instance;
    }

    private List<NetworkRequestListener> listeners = new ArrayList<>();

    private NetworkRequestListeners() {
    }

    public void addListener(NetworkRequestListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is called once per event.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkRequestListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void notifyStart(NetworkRequestData requestData) {
        // Listeners must not be added or removed from inside a callback: the for-each over the
        // ArrayList would then throw ConcurrentModificationException.
        for (NetworkRequestListener listener : listeners) {
            listener.onStart(requestData);
        }
    }

    public void notifySuccessBasic(NetworkRequestData requestData, String body, int statusCode, ResultCallback<String> callback) {
        for (NetworkRequestListener listener : listeners) {
            listener.onSuccessBasic(requestData, body, statusCode, callback);
        }
    }

    public void notifySuccessDefault(NetworkRequestData requestData, String body, int statusCode, ResultCallback<String> callback) {
        for (NetworkRequestListener listener : listeners) {
            listener.onSuccessDefault(requestData, body, statusCode, callback);
        }
    }

    /**
     * Successes reach listeners as onSuccessBasic.
     */
    public void notifySuccess(NetworkRequestData requestData, String body, int statusCode, ResultCallback<String> callback) {
        notifySuccessBasic(requestData, body, statusCode, callback);
    }

    /**
     * Failures are delivered through onSuccessDefault, so listeners see them only by overriding
     * that method.
     */
    public void notifyFailure(NetworkRequestData requestData, String body, int statusCode, ResultCallback<String> callback) {
        notifySuccessDefault(requestData, body, statusCode, callback);
    }

    public void notifyEnd(NetworkRequestData requestData) {
        for (NetworkRequestListener listener : listeners) {
            listener.onEnd(requestData);
        }
    }

    /**
     * Every method is an empty hook; override only the events needed.
     */
    public static abstract class NetworkRequestListener {
        public void onStart(NetworkRequestData requestData) {
        }

        public void onSuccessBasic(NetworkRequestData requestData, String body, int statusCode) {
        }

        /**
         * The default forwarding drops callback; override this form instead to use it.
         */
        public void onSuccessBasic(NetworkRequestData requestData, String body, int statusCode, ResultCallback<String> callback) {
            onSuccessBasic(requestData, body, statusCode);
        }

        public void onSuccessDefault(NetworkRequestData requestData, String body, int statusCode) {
        }

        public void onSuccessDefault(NetworkRequestData requestData, String body, int statusCode, ResultCallback<String> callback) {
            onSuccessDefault(requestData, body, statusCode);
        }

        public void onEnd(NetworkRequestData requestData) {
        }
    }
}
