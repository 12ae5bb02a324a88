/*
 * Multimap that keeps each key's values in a HashSet, so adding the same value twice under one key
 * stores it once.
 */
package app.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class MultiValueMap2<K, V> implements MultiValueMap<K, V> {
	HashMap<K, Collection<V>> map = new HashMap<K, Collection<V>> ();

	@Override
	public void put(K key, V value) {
		Collection<V> values = get(key);
		if (values == null) {
			// The set is created on the first put for a key, so get returns null, not an empty
			// collection, for keys never put.
			values = new HashSet<V>();
			map.put(key, values);
		}
		values.add(value);
	}

	@Override
	public Collection<V> get(K key) {
		return map.get(key);
	}

	@Override
	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public static <K, V> MultiValueMap2 <K, V> create() {
		return(new MultiValueMap2<K, V>());
	}
}
