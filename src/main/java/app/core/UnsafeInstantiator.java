/*
 * Objenesis instantiator that allocates objects without running any constructor, through
 * sun.misc.Unsafe.allocateInstance. The Unsafe instance is read reflectively from its private
 * static field theUnsafe on the first construction and cached in a static field shared by every
 * instance. Lookup or allocation failures are thrown as ObjenesisException.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

import java.lang.reflect.Field;

import org.objenesis.ObjenesisException;

import sun.misc.Unsafe;

public class UnsafeInstantiator<T> implements ObjectInstantiator<T> {

    private final Class<T> type;
    private static Unsafe unsafe;

    public UnsafeInstantiator(final Class<T> type) {
        if (unsafe == null) {
            Field theUnsafe;
            try {
                theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            } catch (NoSuchFieldException e) {
                throw new ObjenesisException(e);
            }
            theUnsafe.setAccessible(true);
            try {
                // theUnsafe is a static field, so it is read with a null receiver.
                unsafe = (Unsafe) theUnsafe.get((Object) null);
            } catch (IllegalAccessException e) {
                throw new ObjenesisException(e);
            }
        }
        this.type = type;
    }

    @Override
    public T newInstance() {
        try {
            // allocateInstance throws InstantiationException for types such as interfaces or
            // abstract classes, which is rethrown wrapped.
            return type.cast(unsafe.allocateInstance(type));
        } catch (InstantiationException e) {
            throw new ObjenesisException(e);
        }
    }

}
