/*
 * Null-tolerant helpers that treat a null collection as empty.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers for lists.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** A new mutable list with the items of the given one (empty for null). */
    public static <T> List<T> toList(Collection<? extends T> list) {
        // Always a fresh ArrayList, so changes to it never reach the source.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    /** Replaces the items of dest with those of src. */
    public static <T> void copy(Collection<? extends T> src, Collection<T> dest) {
        // dest is emptied even when src is null.
        dest.clear();
        if (src != null) {
            dest.addAll(src);
        }
    }
}
