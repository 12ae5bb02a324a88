package app.core;

public class NullInstantiator<T> implements Instantiator<T> {

    public NullInstantiator(final Class<T> type) {
        // nop
    }

    @Override
    public T newInstance() {
        return null;
    }

}
