/*
 * Implements the Objenesis instantiator contract but ignores the given type and always returns
 * null from newInstance.
 */
package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

public class NullInstantiator<T> implements ObjectInstantiator<T> {

    public NullInstantiator(final Class<T> type) {
        // nop
    }

    @Override
    public T newInstance() {
        return null;
    }

}
