/*
 * Keeps one process-wide registry from name to JS handler, in first-registration order; every
 * method locks the hub, and registering a name again replaces its handler but keeps its place.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The JS interfaces registered by name for the in-app browser's pages.
 */
public final class ScriptBridgeHub {
    public static final ScriptBridgeHub INSTANCE = new ScriptBridgeHub();

    private final Map<String, JsHandler> handlers = new LinkedHashMap<>();

    private ScriptBridgeHub() {
    }

    public synchronized void register(String name, JsHandler jsInterface) {
        handlers.put(name, jsInterface);
    }

    public synchronized void unregister(String name) {
        handlers.remove(name);
    }

    public synchronized Set<String> getRegisteredNames() {
        // Returns a copy, so later registrations don't show in it.
        return new java.util.LinkedHashSet<>(handlers.keySet());
    }
}
