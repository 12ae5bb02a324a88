/*
 * Creates objects of a given type through a constructor that ReflectionHelper builds from the type
 * and Object's no-argument constructor. The constructor is made accessible once, then each
 * newInstance call invokes it with no arguments.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

import java.lang.reflect.Constructor;

import org.objenesis.ObjenesisException;

public class ConstructorInstantiator2<T> implements ObjectInstantiator<T> {

    private final Constructor<T> constructor;

    public ConstructorInstantiator2(Class<T> type) {
        constructor = ReflectionHelper.createConstructor(type, getObjectConstructor());
        constructor.setAccessible(true);
    }

    @Override
    public T newInstance() {
        try {
            return constructor.newInstance();
        } catch (Exception e) {
            // Any reflective failure is rethrown as an unchecked ObjenesisException.
            throw new ObjenesisException(e);
        }
    }

    private static Constructor<Object> getObjectConstructor() {
        try {
            return Object.class.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new ObjenesisException(e);
        }
    }
}
