/*
 * Treats null and empty collections the same, saving callers a separate null check.
 */
package app.core;

import java.util.Collection;

public class CollectionUtils {

	public static <T> boolean isNullOrEmpty(Collection<T> collection) {
		return null == collection || collection.isEmpty();
	}
}
