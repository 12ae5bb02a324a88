/*
 * Null equals only null; otherwise a's own equals decides, so equal(a, b) follows a's rules.
 */
package app.core;

/**
 * Equality that treats two nulls as equal.
 */
public final class EqualityUtil {

    private EqualityUtil() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
