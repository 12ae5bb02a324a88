package app.core;

import rx.functions.Action0;

/**
 * 操作停止之后的回调
 */
public final class OperatorDoAfterTerminate<T> implements Observable2.OnSubscribe {

    final Action0 onTerminate;

    @Override
    public Object call(Object o1)
    {
        return call((Subscriber2) o1);
    }

    public OperatorDoAfterTerminate(Action0 onTerminate)
    {
        this.onTerminate = onTerminate;
    }

    public Subscriber2<? super T> call(Subscriber2<? super T> s)
    {
        // onTerminate runs in finally, after the downstream terminal call, even if downstream
        // throws. If onTerminate also throws, its exception replaces downstream's.
        return new Subscriber2<T>(s)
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
