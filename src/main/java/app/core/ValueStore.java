/*
 * A static string map shared across the process: put recreates the map if it is null.
 */
package app.core;

import java.util.HashMap;

public class ValueStore {
    private static HashMap<String, String> values = new HashMap<>();

    public static void put(String key, String value) {
        if (values == null) {
            values = new HashMap<String, String> ();
        }
        values.put(key, value);
    }

    public static String get(String key) {

        // The empty string is returned only when the map itself is null, and a missing key still
        // yields null.
        if (values != null) {
            return values.get(key);
        }
        return "";
    }
}
