/*
 * Creates instances by invoking BaseInstantiator's shared newObject method on the stub stream,
 * passing the target class and the supertype from ClassHelper.getSuperType. Any reflective or cast
 * failure is wrapped in ObjenesisException.
 */
package app.core;

import org.objenesis.ObjenesisException;

public class NewObjectInstantiator<T> extends BaseInstantiator<T> {
    private Class<? super T> superType;

    public NewObjectInstantiator(Class<T> type) {
        super(type);
        superType = ClassHelper.getSuperType(type);
    }

    @Override
    public T newInstance() {
        try {
            return type.cast(newObjectMethod.invoke(stubStream, type, superType));
        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }
}
