/*
 * Registration goes by type string, and unregister takes the same type and listener pair. A post
 * comes either as separate parts or as one scheme string that carries the same three parts.
 */
package app.core;

import java.util.Map;

/**
 * The event bus between the parts of the app: listeners register for a message type, and a message is posted with
 * its type, action and parameters, or as an "hsmsg://type/action?k=v" scheme.
 */
public interface IHSEventBus {
    void register(String type, HSEventBusListener listener);

    void unregister(String type, HSEventBusListener listener);

    void post(String type, String action, Map<String, String> params);

    void post(String scheme);
}
