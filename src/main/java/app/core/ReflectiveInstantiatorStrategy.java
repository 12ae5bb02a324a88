/*
 * Objenesis strategy that creates objects through a ConstructorAccessor for the class. It returns
 * null when no instantiator can be built, namely for non-static member classes or when the
 * accessor lookup throws.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;
import org.objenesis.strategy.InstantiatorStrategy;

import com.esotericsoftware.kryo.KryoException;

import java.lang.reflect.Modifier;

public class ReflectiveInstantiatorStrategy implements InstantiatorStrategy {
	@Override
	public <T> ObjectInstantiator<T> newInstantiatorOf (final Class<T> type) {
		// Non-static member classes need an enclosing instance, so they are not handled here.
		if (type.getEnclosingClass() != null && type.isMemberClass() && !Modifier.isStatic(type.getModifiers())) return null;
		try {
			// Looked up once here and reused by every newInstance call; a failure in any call is
			// wrapped in a KryoException naming the class.
			final ConstructorAccessor<T> accessor = ConstructorAccessor.forClass(type);
			return new ObjectInstantiator<T>() {
				@Override
				public T newInstance () {
					try {
						return accessor.newInstance();
					} catch (Exception ex) {
						throw new KryoException("Error constructing instance of class: " + ByteSwap.className(type), ex);
					}
				}
			};
		} catch (Exception ignored) {
		}
		return null;
	}
}
