package app.core;

import rx.Observable;

/**
 * This implementation passes through the onXXX methods unmodified.
 */
public abstract class PassthroughHooks {
    /**
     * Returns the given on-subscribe function unchanged.
     * <p>
     * Override this to wrap/modify {@code f} such as for debugging.
     *
     * @param <T> of type of objects
     * @param f the on-subscribe function
     * @return the on-subscribe function to be used
     */
    public <T> Observable.OnSubscribe<T> onSingleCreate(final Observable.OnSubscribe<T> f) {
        // The class is abstract yet has no abstract methods, so a subclass is needed even to get
        // these pass-through defaults.
        return f;
    }

    /**
     * Returns the given on-subscribe function of an observable unchanged.
     * <p>
     * Override this to wrap/modify {@code f} such as for debugging.
     *
     * @param <T> of type of objects
     * @param instance the observable
     * @param f the on-subscribe function
     * @return the on-subscribe function to be used
     */
    public <T> Observable.OnSubscribe<T> onObservableCreate(Observable<? extends T> instance,
            final Observable.OnSubscribe<T> f) {
        // The observable instance is ignored by default; only f is returned.
        return f;
    }
    /**
     * Returns the given {@link Subscription} unchanged.
     * <p>
     * Override this to wrap or modify the subscription.
     *
     * @param <T> of type of objects
     * @param f the subscription
     * @return {@link Subscription} f to be used
     */
    public <T> Subscription onCompletableCreate(final Subscription f) {
        // Returns the same subscription object, not a copy.
        return f;
    }

    /**
     * Returns the given throwable unchanged.
     * <p>
     * Override this to modify the Throwable.
     */
    public <T> Throwable onThrowable(Throwable e) {
        // Returns the same throwable, so callers see the original error.
        return e;
    }

    /**
     * Returns the operator unchanged; override this to wrap or replace operators.
     */
    public <T, R> Observable.Operator<? extends R, ? super T> onOperator(Observable.Operator<? extends R, ? super T> operator) {
        return operator;
    }
}
