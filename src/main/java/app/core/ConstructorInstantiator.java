/*
 * Instantiator that creates objects through the class's declared no-argument constructor, looked
 * up once when the instantiator is built and reused on each newInstance call; failures in both the
 * lookup and the invocation are wrapped in ObjenesisException.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

import java.lang.reflect.Constructor;

import org.objenesis.ObjenesisException;

public class ConstructorInstantiator<T> implements ObjectInstantiator<T> {
    protected Constructor<T> constructor;

    public ConstructorInstantiator(Class<T> type) {
        try {
            constructor = type.getDeclaredConstructor();
        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }

    @Override
    public T newInstance() {
        try {
            return constructor.newInstance(null);
        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }
}
