/*
 * Base for instantiators that create objects through ObjectInputStream's private newObject method,
 * reached by reflection. The first constructor call looks that method up, makes it accessible and
 * builds one stub stream to call it on. Both are kept in static fields shared by every subclass,
 * whose newInstance implementations use them. Any failure during this setup is rethrown as
 * ObjenesisException.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;

import org.objenesis.ObjenesisException;

public abstract class BaseInstantiator<T> implements ObjectInstantiator<T> {
    static ObjectInputStream stubStream;
    static Method newObjectMethod = null;
    protected final Class<T> type;

    private static void initialize() {
        // Setup runs only while newObjectMethod is still null, so later constructions reuse the
        // method and stub found the first time.
        if (newObjectMethod == null) {
            try {
                newObjectMethod = ObjectInputStream.class.getDeclaredMethod("newObject", Class.class, Class.class);
                newObjectMethod.setAccessible(true);
                stubStream = new StubObjectInputStream();
            } catch (RuntimeException ex) {
                throw new ObjenesisException(ex);
            } catch (NoSuchMethodException ex) {
                throw new ObjenesisException(ex);
            } catch (IOException ex) {
                throw new ObjenesisException(ex);
            }
        }
    }

    public BaseInstantiator(Class<T> type) {
        this.type = type;
        initialize();
    }

    @Override
    public abstract T newInstance();


    // Stream instance used only as the receiver of the reflective newObject call
    static class StubObjectInputStream extends ObjectInputStream {
        /**
         * The empty body implicitly calls ObjectInputStream's protected no-argument constructor,
         * which sets up no underlying stream and can throw IOException.
         */
        public StubObjectInputStream() throws IOException {
        
        }
    }
}
