/*
 * Two nulls count as equal; otherwise first.equals(second) decides, so areEqual(null, "a") is
 * false.
 */
package app.core;

/**
 * Null-safe equality.
 */
public class ObjectChecks {

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
