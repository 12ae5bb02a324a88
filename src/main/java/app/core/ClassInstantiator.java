/*
 * Creates each instance by calling Class.newInstance on the stored type, so the type needs a
 * no-argument constructor. Any exception from that call is rethrown wrapped in ObjenesisException.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

import org.objenesis.ObjenesisException;

public class ClassInstantiator<T> implements ObjectInstantiator<T> {

    private final Class<T> type;

    public ClassInstantiator(final Class<T> type) {
        this.type = type;
    }

    @Override
    public T newInstance() {
        try {
            return type.newInstance();
        }
        catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }

}
