/*
 * Null-safe emptiness tests for arrays and collections, plus a resize that delegates to
 * Arrays.copyOf.
 */
package app.core;

import java.util.Arrays;
import java.util.Collection;

/**
 * Checks and copies of arrays (and lists, for callers that hold their items in one).
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A copy of {@code array} with {@code newLength} slots: cut short, or filled up with nulls.
     */
    public static <T> T[] resize(T[] array, int newLength) {
        // A null array throws NullPointerException and a negative length throws
        // NegativeArraySizeException. For example, [a, b] resized to 3 gives [a, b, null], and
        // resized to 1 gives [a].
        return Arrays.copyOf(array, newLength);
    }
}
