/*
 * Contract for a map whose keys each return a collection of values.
 */
package app.core;

import java.util.Collection;

public interface MultiValueMap<K, V> {
    Collection<V> get(K key);

    void put(K key, V value);

    boolean remove(K key);
}
