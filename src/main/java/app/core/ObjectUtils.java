/*
 * Same rule as ObjectChecks.areEqual: true for two nulls, else the first object's equals decides.
 */
package app.core;

/**
 * Null-safe object checks.
 */
public class ObjectUtils {

    /** Whether both are null or equal. */
    public static boolean equalsNullSafe(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
