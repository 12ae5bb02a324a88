/*
 * Reports back to a window callback for one throttle source: each item and the completion both
 * call emit with the timestamp given at construction, and an error goes to the callback's onError.
 */
package app.core;

class ThrottleEmitSubscriber extends Subscriber2
{

    final WindowedOperator.WindowCallback callback;
    final ThrottleSourceFactory factory;
    final Long timestamp;

    ThrottleEmitSubscriber(ThrottleSourceFactory throttlesourcefactory, WindowedOperator.WindowCallback windowcallback, Long timestamp)
    {
        super();
        factory = throttlesourcefactory;
        callback = windowcallback;
        this.timestamp = timestamp;
    }

    @Override
    public void onCompleted()
    {
        callback.emit(timestamp);
    }

    @Override
    public void onError(Throwable throwable)
    {
        callback.onError(throwable);
    }

    @Override
    public void onNext(Object value)
    {
        callback.emit(timestamp);
    }
}
