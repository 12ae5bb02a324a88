/*
 * One shared map from BI category key to display name, filled by register and read by
 * getCategoryName under the same lock.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The display names of the share sources' BI categories (given through ShareFacade).
 */
public final class ShareCategories {
    public static final ShareCategories instance = new ShareCategories();

    private final Map<String, String> names = new HashMap<String, String>();

    public synchronized void register(Map<String, String> registry) {
        // putAll overwrites: registering {a: X} and then {a: Y} leaves a named Y.
        names.putAll(registry);
    }

    /** The display name of the category, or null when none was given. */
    public synchronized String getCategoryName(String category) {
        return names.get(category);
    }
}
