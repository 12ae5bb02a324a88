/*
 * Objenesis instantiator that creates objects without running a constructor. It looks up a
 * declared method named newInstance, taking (Class, boolean), on ObjectInputStream, makes it
 * accessible, and calls it for each new object.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

import java.io.ObjectInputStream;
import java.lang.reflect.Method;

import org.objenesis.ObjenesisException;

/**
 * Instantiates a class without calling its constructor, using ObjectInputStream's internal newInstance method.
 */
public class ObjectInputInstantiator<T> implements ObjectInstantiator<T> {

    /**
     * The argument array is built once and reused on every call: slot 0 receives the target class
     * in the constructor, and slot 1 stays FALSE.
     */
    private final Object[] constructorArgs = new Object[]{ null, Boolean.FALSE };
    private final Method newInstanceMethod;

    public ObjectInputInstantiator(Class<T> clazz) {
        constructorArgs[0] = clazz;
        try {
            // A lookup failure is wrapped in ObjenesisException, so a runtime without this method
            // fails at construction time, not on first use.
            newInstanceMethod = ObjectInputStream.class.getDeclaredMethod("newInstance", Class.class, boolean.class);
            newInstanceMethod.setAccessible(true);
        } catch (RuntimeException e) {
            throw new ObjenesisException(e);
        } catch (NoSuchMethodException e) {
            throw new ObjenesisException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T newInstance() {
        try {
            // A null receiver means the method is called as a static method. Any reflection
            // failure is rethrown as ObjenesisException.
            return (T) newInstanceMethod.invoke(null, constructorArgs);
        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }
}
