/*
 * Wraps a downstream subscriber so that a stored action runs once the stream ends, by either
 * completion or error, while values pass through unchanged. The untyped call casts its argument to
 * Subscriber and delegates to the typed call, which builds the wrapper.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;

import rx.functions.Action0;

/**
 * 操作停止之后的回调
 */
public final class OperatorDoAfterTerminate<T> implements Observable.Operator {

    final Action0 onTerminate;

    @Override
    public Object call(Object subscriber)
    {
        return call((Subscriber) subscriber);
    }

    public OperatorDoAfterTerminate(Action0 onTerminate)
    {
        this.onTerminate = onTerminate;
    }

    public Subscriber<? super T> call(Subscriber<? super T> s)
    {
        // Passing s to the Subscriber constructor links the wrapper to it, so both share one
        // subscription.
        return new Subscriber<T>(s)
        {
            @Override
            public void onNext(T t) {
                s.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                try
                {
                    s.onError(e);
                }
                finally
                {
                    // The finally block runs the action only after s has been told of the error,
                    // and runs it even if s.onError throws.
                    onTerminate.call();
                }
            }

            @Override
            public void onCompleted() {
                try
                {
                    s.onCompleted();
                }
                finally
                {
                    onTerminate.call();
                }
            }
        };
    }
}
