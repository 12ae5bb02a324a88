package app.core;

import org.objenesis.instantiator.ObjectInstantiator;

/**
 * getInstance returns an object directly, while getProvider returns an Instantiator that produces
 * T.
 */
public interface ServiceLocator {

    /**
     * Gets instance.
     *
     * @param <T>      the type parameter
     * @param clazz the clazz
     * @return the instance
     */
    <T> T getInstance(Class<T> clazz);

    /**
     * Gets provider.
     *
     * @param <T>      the type parameter
     * @param clazz the clazz
     * @return the provider
     */
    <T> ObjectInstantiator<T> getProvider(Class<T> clazz);
}
