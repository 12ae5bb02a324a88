/*
 * Copies a collection into an array without trusting size() to stay fixed during iteration. size()
 * only sets the first capacity. If iteration ends early the result is truncated to the elements
 * seen; if it yields more, growArray keeps extending the array until the iterator is done.
 */
package app.core;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class CollectionArrays {
    private static final Object[] EMPTY_ARRAY = new Object[0];

    private CollectionArrays() {
        super();
    }

    public static Object[] toArray(Collection<?> c) {
        int s = c.size();
        if (s == 0)
            return EMPTY_ARRAY;
        Object[] result = new Object[s];
        Iterator<?> it = c.iterator();
        for (int i = 0; i < s; i++) {
            if (!it.hasNext())
                return Arrays.copyOf(result, i);
            result[i] = it.next();
        }
        return it.hasNext() ? growArray(result, it) : result;
    }

    public static <T, E> T[] toArray(Collection<E> c, T[] array) {
        int s = c.size();
        // Reuses the caller's array when it is big enough, otherwise creates one of the same
        // component type by reflection so the returned type matches.
        T[] result = array.length >= s ? array : (T[]) Array.newInstance(array.getClass().getComponentType(), s);
        Iterator<E> it = c.iterator();
        for (int i = 0; i < result.length; i++) {
            if (!it.hasNext()) {
                if (array == result) {
                    // When the caller's array has spare slots, the slot after the last element is
                    // set to null to mark the end; later slots are left untouched.
                    result[i] = null;
                    return result;
                }
                return Arrays.<T>copyOf(result, i);
            }
            result[i] = (T)it.next();
        }
        return it.hasNext() ? growArray(result, it) : result;
    }

    private static <T> T[] growArray(T[] result, Iterator<?> it) {
        int s = result.length;
        int i = s;
        while (it.hasNext()) {
            int c = result.length;
            if (i == c) {
                // Grows to roughly one and a half times plus three, e.g. length 10 becomes (5 + 1)
                // * 3 = 18.
                int newLen = (c / 2 + 1) * 3;
                // A non-larger result means the int product overflowed, so the length is clamped
                // to Integer.MAX_VALUE, or an error is thrown if already there.
                if (newLen <= c) {
                    if (c == Integer.MAX_VALUE)
                        throw new OutOfMemoryError("Required array size too large");
                    newLen = Integer.MAX_VALUE;
                }
                result = Arrays.copyOf(result, newLen);
            }
            result[i++] = (T)it.next();
        }
        // Trims the spare capacity so the returned length equals the element count.
        return (i == result.length) ? result : Arrays.copyOf(result, i);
    }
}
