package app.core;

import rx.functions.Action1;

import rx.functions.Action0;

import rx.exceptions.OnErrorNotImplementedException;

/**
 * A helper class which consists of utility methods for creating various
 * Subscribers based on {@link Action0} and {@link Action1} instances.
 */
public final class Subscribers {

    /**
     * Throwing here means even a reflective call cannot create an instance; the class only holds
     * static factories.
     */
    private Subscribers() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Returns a {@code Subscriber2} instance whose methods all do nothing.
     * @param <T> the value type
     * @return a {@code Subscriber2} instance whose methods all do nothing
     */
    public static <T> Subscriber2<T> empty() {
        // Every call builds a new forwarding wrapper around the shared observer instance rather
        // than returning one shared subscriber.
        return wrapObserver(EmptyObserver.<T>instance());
    }

    // wraps the observer in a subscriber that forwards every event to it
    public static <T> Subscriber2<T> wrapObserver(final Observer2<? super T> observer) {
        // The observer is not checked for null here, so a null one fails with NullPointerException
        // on its first event, not at creation.
        return new Subscriber2<T>() {
            @Override public void onCompleted() {
                observer.onCompleted();
            }
            @Override public void onError(Throwable e) {
                observer.onError(e);
            }
            @Override public void onNext(T t) {
                observer.onNext(t);
            }
        };
    }
    /**
     * Creates a {@code Subscriber2} instance that passes each value to {@code onNext}, ignores
     * the completed state and throws an OnErrorNotImplementedException on error.
     * @param <T> the element type
     * @param onNext the action called for an onNext value
     * @return the subscriber
     */
    public static final <T> Subscriber2<T> forNext(final Action1<? super T> onNext) {
        // Argument checks run before the subscriber is built, so a missing callback fails at
        // creation rather than on the first event.
        if (onNext == null) {
            throw new IllegalArgumentException("onNext can not be null");
        }
        return new Subscriber2<T>() {
            // Completion is deliberately ignored; the only callback this subscriber runs is
            // onNext.
            @Override
            public final void onCompleted() {
            }

            @Override
            public final void onError(Throwable e) {
                // With no error callback, the error is thrown back to whoever signalled it,
                // wrapped, so it is never silently dropped.
                throw new OnErrorNotImplementedException(e);
            }

            @Override
            public final void onNext(T t) {
                onNext.call(t);
            }
        };
    }

    /**
     * Creates a {@code Subscriber2} instance that ignores the oncompleted state but handles onerror
     * states and the onnext values.
     * @param <T> the element type
     * @param onNext the action called for an onNext value
     * @param onError the action called for an onError state
     * @return the subscriber
     */
    public static final <T> Subscriber2<T> forNextAndError(final Action1<? super T> onNext, final Action1<Throwable> onError) {
        if (onNext == null) {
            throw new IllegalArgumentException("onNext can not be null");
        }
        if (onError == null) {
            throw new IllegalArgumentException("onError can not be null");
        }
        return new Subscriber2<T>() {
            // Completion is ignored; only values and errors reach the given actions.
            @Override
            public final void onCompleted() {
            }

            @Override
            public final void onError(Throwable e) {
                onError.call(e);
            }

            @Override
            public final void onNext(T t) {
                onNext.call(t);
            }
        };
    }

    /**
     * Creates a {@code Subscriber2} instance and ensures each callback handler is non-null.
     * @param <T> the element type
     * @param onNext the action called for an onNext value
     * @param onError the action called for an onError state
     * @param onComplete the action called for an onComplete state
     * @return the subscriber
     */
    public static final <T> Subscriber2<T> forAll(final Action1<? super T> onNext, final Action1<Throwable> onError,
            final Action0 onComplete) {
        // Checks run in parameter order, so with several nulls the message names the first one.
        if (onNext == null) {
            throw new IllegalArgumentException("onNext can not be null");
        }
        if (onError == null) {
            throw new IllegalArgumentException("onError can not be null");
        }
        if (onComplete == null) {
            throw new IllegalArgumentException("onComplete can not be null");
        }
        return new Subscriber2<T>() {
            @Override
            public final void onCompleted() {
                onComplete.call();
            }

            @Override
            public final void onError(Throwable e) {
                onError.call(e);
            }

            @Override
            public final void onNext(T t) {
                onNext.call(t);
            }
        };
    }

    /**
     * Creates a subscriber built on the given one that forwards every event to it.
     * @param <T> An element type.
     * @param subscriber A delegating subscriber instance.
     * @return a new subscriber that wraps the provided instance.
     */
    @Experimental
    public static <T> Subscriber2<T> wrapSubscriber(final Subscriber2<? super T> subscriber) {
        // The wrapper adds no checks; each event goes straight to the given subscriber, which is
        // also handed to the superclass constructor.
        return new Subscriber2<T>(subscriber) {
            @Override public void onCompleted() {
                subscriber.onCompleted();
            }
            @Override public void onError(Throwable e) {
                subscriber.onError(e);
            }
            @Override public void onNext(T t) {
                subscriber.onNext(t);
            }
        };
    }
}
