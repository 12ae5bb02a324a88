package app.core;

import java.lang.reflect.Type;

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

    /** The value put under key, read back as typeOfT; null when nothing was put. */
    public <T> T get(String key, Type typeOfT) {
        String json = ValueStore.get(key);
        return json == null ? null : JSONHammer.instance.<T>fromJsonString(json, typeOfT);
    }
}
