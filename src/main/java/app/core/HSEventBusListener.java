/*
 * A single callback; every message arrives as three parts, with its parameters as string-to-string
 * pairs.
 */
package app.core;

import java.util.Map;

/**
 * Receives the messages of the event bus that parts of the app send each other: the message type, its action and
 * its parameters.
 */
public interface HSEventBusListener {
    void onReceiveMsg(String type, String action, Map<String, String> params);
}
