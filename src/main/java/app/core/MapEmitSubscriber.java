/*
 * Relays one source subscription back to a window callback: each item and the completion both call
 * emit with the timestamp given at construction, and errors go to the callback's onError.
 */
package app.core;

class MapEmitSubscriber extends Subscriber2
{

    final WindowedOperator.WindowCallback callback;
    final MapSourceFactory factory;
    final Long timestamp;

    MapEmitSubscriber(MapSourceFactory mapsourcefactory, WindowedOperator.WindowCallback windowcallback, Long timestamp)
    {
        super();
        factory = mapsourcefactory;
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
