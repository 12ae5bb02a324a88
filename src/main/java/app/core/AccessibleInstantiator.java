/*
 * Reuses the parent's constructor lookup and, when one was found, makes that constructor callable
 * regardless of its access modifier.
 */
package app.core;

public class AccessibleInstantiator<T> extends ConstructorInstantiator<T> {

    public AccessibleInstantiator(final Class<T> type) {
        super(type);
        if (constructor != null) {
            constructor.setAccessible(true);
        }
    }

}
