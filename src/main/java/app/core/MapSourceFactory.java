/*
 * Builds per-item sources for a windowed operator: call unpacks its four untyped arguments, and
 * applyMap turns the value into an observable through the mapper and subscribes a
 * MapEmitSubscriber that reports to the window callback under the given timestamp.
 */
package app.core;

import rx.functions.Func1;

class MapSourceFactory
    implements WindowedOperator.Func4
{

    final Func1 mapper;

    MapSourceFactory(Func1 func1)
    {
        mapper = func1;
    }

    @Override
    public Object call(Object callback, Object timestamp, Object value, Object worker)
    {
        return applyMap((WindowedOperator.WindowCallback)callback, (Long)timestamp, value, (Scheduler.Worker)worker);
    }

    public Subscription applyMap(WindowedOperator.WindowCallback windowcallback, Long timestamp, Object value, Scheduler.Worker worker)
    {
        Observable2 observable2;
        try
        {
            observable2 = (Observable2)mapper.call(value);
        }
        catch (Throwable throwable)
        {
            ErrorLogger.report(throwable);
            windowcallback.onError(throwable);
            return Subscriptions.ॱ();
        }
        return observable2.subscribe(new MapEmitSubscriber(this, windowcallback, timestamp));
    }
}
