/*
 * Turns a value into a JSON string with JSONHammer and stores it in ValueStore under the key,
 * through one shared instance.
 */
package app.core;

/**
 * Keeps small values of the pages (as JSON) for the running app.
 */
public class LocalCache {

    private static final LocalCache INSTANCE = new LocalCache();

    public static LocalCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        ValueStore.put(key, JSONHammer.instance.toJsonString(value));
    }
}
