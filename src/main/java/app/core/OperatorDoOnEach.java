/*
 * Intercepts each signal of a stream, reports it first to a side observer and then forwards it to
 * the downstream subscriber. A per-subscription finished flag drops any signal after the stream
 * has ended. Any exception thrown by the side observer is turned into an error for the downstream.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;
import rx.Observer;

import rx.exceptions.OnErrorThrowable;

/**
 * 拦截操作，将值回调到指定的观察者
 */
public class OperatorDoOnEach<T> implements Observable.Operator {

    private final Observer<? super T> observer;

    /**
     * This is the untyped entry point. It casts to Subscriber, so any other argument throws
     * ClassCastException.
     */
    @Override
    public Object call(Object subscriber)
    {
        return call((Subscriber) subscriber);
    }

    public OperatorDoOnEach(Observer<? super T> observer)
    {
        this.observer = observer;
    }

    public Subscriber<? super T> call(Subscriber<? super T> s)
    {
        return new Subscriber<T>(s)
        {
            /**
             * 流程是否完成
             */
            private boolean finished = false;

            @Override
            public void onCompleted()
            {
                if(finished)
                    return;

                try
                {
                    // If the side observer throws on completion, the stream ends with that error
                    // instead; finished stays false until onError sets it, so the error is not
                    // dropped.
                    observer.onCompleted();
                }
                catch (Throwable e)
                {
                    onError(e);
                    return;
                }

                finished = true;

                s.onCompleted();
            }

            @Override
            public void onError(Throwable e)
            {
                // Every error is logged, even one that is then dropped because the stream has
                // already finished.
                ErrorLogger.log(e);

                if(finished)
                    return;

                finished = true;

                try
                {
                    observer.onError(e);
                }
                catch (Throwable error)
                {
                    // If the side observer fails while handling the error, the downstream receives
                    // that new exception instead of the original.
                    s.onError(error);
                    return;
                }

                s.onError(e);
            }

            @Override
            public void onNext(T args)
            {
                if(finished)
                    return;

                try
                {
                    observer.onNext(args);
                }
                catch (Throwable e)
                {
                    // The failing value is attached as the last cause, and onError marks the
                    // stream finished, so later values are ignored.
                    onError(OnErrorThrowable.addValueAsLastCause(e, args));
                    return;
                }

                s.onNext(args);
            }
        };
    }
}
