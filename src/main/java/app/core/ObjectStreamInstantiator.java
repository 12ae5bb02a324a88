/*
 * Creates instances through ObjectStreamClass's private newInstance method, found by reflection
 * once and shared in a static field. Each instantiator looks up its class's descriptor at
 * construction, and newInstance invokes the shared method on that descriptor.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

import java.io.ObjectStreamClass;
import java.lang.reflect.Method;

import org.objenesis.ObjenesisException;

public class ObjectStreamInstantiator<T> implements ObjectInstantiator<T> {
    private static Method newInstanceMethod;
    private final ObjectStreamClass objectStreamClass;

    private static void initialize() {
        if (newInstanceMethod == null) {
            try {
                newInstanceMethod = ObjectStreamClass.class.getDeclaredMethod("newInstance");
                newInstanceMethod.setAccessible(true);
            } catch (RuntimeException ex) {
                throw new ObjenesisException(ex);
            } catch (NoSuchMethodException ex) {
                throw new ObjenesisException(ex);
            }
        }
    }

    public ObjectStreamInstantiator(Class<T> clazz) {
        initialize();
        // ObjectStreamClass.lookup returns null for a class that does not implement Serializable.
        // Invoking the method on that null descriptor then throws, and newInstance reports this as
        // ObjenesisException.
        objectStreamClass = ObjectStreamClass.lookup(clazz);
    }

    @Override
    public T newInstance() {
        try {
            return (T) newInstanceMethod.invoke(objectStreamClass);
        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }
}
