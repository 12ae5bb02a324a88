/*
 * Instantiator whose newInstance always throws ObjenesisException; the class passed to its
 * constructor is ignored.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

import org.objenesis.ObjenesisException;

public class FailingInstantiator<T> implements ObjectInstantiator<T> {
    public FailingInstantiator(Class<T> clazz) {
    }

    @Override
    public T newInstance() {
        throw new ObjenesisException("Always failing");
    }
}
