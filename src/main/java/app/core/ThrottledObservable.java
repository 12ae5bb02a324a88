/*
 * Configures the windowed operator with a throttle factory from func0, a map factory from func1,
 * the source observable and the scheduler from Schedulers.ˋ().
 */
package app.core;

import rx.functions.Func0;
import rx.functions.Func1;

public class ThrottledObservable<T, U, V> extends WindowedOperator<T>
{

    public ThrottledObservable(Func0<? extends Observable2<U>> func0, Func1<? super T, ? extends Observable2<V>> func1, Observable2<? extends T> observable2)
    {
        super(new ThrottleSourceFactory(func0), new MapSourceFactory(func1), observable2, Schedulers.ˋ());
    }
}
