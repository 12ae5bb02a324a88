/*
 * A single null-tolerant emptiness check for collections.
 */
package app.core;

import java.util.Collection;

public class ListUtils2 {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
