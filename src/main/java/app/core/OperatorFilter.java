/*
 * Passes downstream only the values for which the predicate returns true, while completion and
 * errors go straight through. The untyped call casts its argument to Subscriber and delegates to
 * the typed call, which builds the wrapper.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;

import rx.functions.Func1;

import rx.exceptions.OnErrorThrowable;

/**
 * 将满足 Predicate的值返回
 */
public final class OperatorFilter<T> implements Observable.Operator {

    private final Func1<? super T, Boolean> predicate;

    @Override
    public Object call(Object subscriber)
    {
        return call((Subscriber) subscriber);
    }

    public OperatorFilter(Func1<? super T, Boolean> predicate)
    {
        this.predicate = predicate;
    }

    public Subscriber<? super T> call(Subscriber<? super T> s)
    {
        return new Subscriber<T>(s)
        {
            @Override
            public void onCompleted() {
                s.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                s.onError(e);
            }

            @Override
            public void onNext(T t) {
                try
                {
                    // If the predicate returns null, unboxing throws a NullPointerException, which
                    // the catch below turns into an error.
                    if(predicate.call(t))
                    {
                        s.onNext(t);
                    }
                    else
                    {
                        // A rejected value asks upstream for one more, so the number of items the
                        // downstream requested is still delivered despite the drop.
                        request(1L);
                    }
                }
                catch (Throwable e)
                {
                    // A predicate exception reaches the downstream as an error that carries the
                    // failing value as its last cause.
                    s.onError(OnErrorThrowable.addValueAsLastCause(e, t));
                }
            }
        };
    }
}
