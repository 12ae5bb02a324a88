/*
 * Holds one process-wide map of session values in a ConcurrentHashMap, so threads may read and
 * clear it at once; clear removes every entry.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that live only as long as the signed-in session; logout empties them.
 */
public final class SessionHolder {

    public static final SessionHolder instance = new SessionHolder();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private SessionHolder() {
    }

    public void clear() {
        values.clear();
    }
}
