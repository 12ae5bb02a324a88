/*
 * Builds the throttle source for a windowed operator: applyThrottle calls the supplier for a fresh
 * observable and subscribes a ThrottleEmitSubscriber that signals the window callback under the
 * given timestamp.
 */
package app.core;

import rx.functions.Func0;

class ThrottleSourceFactory
    implements WindowedOperator.Func3
{

    final Func0 throttleSource;

    ThrottleSourceFactory(Func0 func0)
    {
        throttleSource = func0;
    }

    @Override
    public Object call(Object callback, Object timestamp, Object worker)
    {
        return applyThrottle((WindowedOperator.WindowCallback)callback, (Long)timestamp, (Scheduler.Worker)worker);
    }

    public Subscription applyThrottle(WindowedOperator.WindowCallback windowcallback, Long timestamp, Scheduler.Worker worker)
    {
label0:
        {
            // With no supplier, or when the supplier throws (after the error is reported and
            // passed to the callback), Subscriptions.ॱ() is returned instead of a subscription.
            if (throttleSource == null)
                break label0;
            Observable2 observable2;
            try
            {
                observable2 = (Observable2)throttleSource.call();
            }
            catch (Throwable throwable)
            {
                ErrorLogger.report(throwable);
                windowcallback.onError(throwable);
                return Subscriptions.ॱ();
            }
            return observable2.subscribe(new ThrottleEmitSubscriber(this, windowcallback, timestamp));
        }
        return Subscriptions.ॱ();
    }
}
