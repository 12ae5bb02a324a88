/*
 * Receives events keyed by an enum value with a map of named data, and can be reset.
 */
package app.core;

import java.util.HashMap;

public interface EventDispatcher<T extends Enum> {

    public void onEvent(T eventType, HashMap<String, Object> eventData);

    public void reset();

}
