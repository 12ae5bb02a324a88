/*
 * Objenesis instantiator that creates objects without running any constructor, by reflectively
 * calling safeAllocObject on JRockit's jrockit.vm.MemSystem class. The method is looked up on the
 * first construction and kept in a static field shared by all instances. On a JVM without that
 * class, the constructor throws ObjenesisException.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

import java.lang.reflect.Method;

import org.objenesis.ObjenesisException;

public class JRockitInstantiator<T> implements ObjectInstantiator<T> {

    private static Method allocMethod = null;
    private final Class<T> type;

    private static void ensureAllocMethod() {
        // The lookup runs only while nothing is cached, so later instances reuse the same Method.
        if (allocMethod == null) {
            try {
                allocMethod = Class.forName("jrockit.vm.MemSystem").getDeclaredMethod("safeAllocObject", new Class[]{Class.class});
                allocMethod.setAccessible(true);
            } catch (RuntimeException e) {
                throw new ObjenesisException(e);
            } catch (ClassNotFoundException e) {
                throw new ObjenesisException(e);
            } catch (NoSuchMethodException e) {
                throw new ObjenesisException(e);
            }
        }
    }

    public JRockitInstantiator(Class<T> type) {
        ensureAllocMethod();
        this.type = type;
    }

    @Override
    public T newInstance() {
        try {
            // The target is static, so it is invoked with a null receiver; the cast checks that
            // the result really is of the requested type.
            return type.cast(allocMethod.invoke(null, new Object[]{this.type}));
        } catch (Exception e) {
            // Every reflective failure, including an exception thrown inside the call, reaches
            // callers as ObjenesisException.
            throw new ObjenesisException(e);
        }
    }
}
