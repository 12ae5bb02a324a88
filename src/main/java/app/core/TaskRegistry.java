/*
 * A process-wide map from path to KitResource. ConcurrentHashMap lets threads register and look up
 * at the same time, and it rejects a null path or resource with a NullPointerException.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The offline resources the download manager knows, by their path.
 */
public class TaskRegistry {
    private static final Map<String, KitResource> resources = new ConcurrentHashMap<String, KitResource>();

    public static void register(String path, KitResource resource) {
        // A second registration under the same path replaces the first.
        resources.put(path, resource);
    }

    /** Null when nothing is registered under path. */
    public static KitResource get(String path) {
        return resources.get(path);
    }
}
