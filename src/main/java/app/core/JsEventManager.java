/*
 * Holds one process-wide list of JsEventListener objects, reached through getInstance; register
 * adds a listener once and unregister removes it.
 */
package app.core;

import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages that listen for the events a web page emits through the JS bridge (such as a
 * changed pay password or real-name verification).
 */
public class JsEventManager {

    private static final JsEventManager INSTANCE = new JsEventManager();

    private final List<JsEventListener> listeners = new ArrayList<JsEventListener>();

    public static JsEventManager getInstance() {
        return INSTANCE;
    }

    public void register(JsEventListener listener) {
        // contains compares with equals, so registering the same listener twice keeps a single
        // entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(JsEventListener listener) {
        listeners.remove(listener);
    }

    public interface JsEventListener {
        void onJSEmitEvent(EventEmitResult result, String eventWorker, JSCallback callback);
    }
}
