/*
 * Pairs each upstream item with the next element of an iterable, emits the zipper's result
 * downstream, and completes as soon as the iterable runs out. The iterator is created once per
 * subscription in wrapSubscriber and then advanced only by onNext of the returned subscriber.
 */
package app.core;

import java.util.Iterator;

/**
 * Zips up the source observable with an iterable.
 * 
 * @param <T1>
 *            the first type
 * @param <T2>
 *            the iterable type
 * @param <R>
 *            the result type
 */
public final class ZipWithIterable<T1, T2, R> implements Observable2.Operator {
    final Iterable<? extends T2> source;

    final Function2<? super T1, ? super T2, ? extends R> zipper;

    @Override
    public Object call(Object v1) {
        return wrapSubscriber((Subscriber2) v1);
    }

    public ZipWithIterable(Iterable<? extends T2> source,
            Function2<? super T1, ? super T2, ? extends R> zipper) {
        this.source = source;
        this.zipper = zipper;
    }

    public Subscriber2<? super T1> wrapSubscriber(final Subscriber2<? super R> child) {
        final Iterator<? extends T2> it = source.iterator();
        try {
            // An empty iterable completes downstream at once and returns a subscriber that ignores
            // the source.
            if (!it.hasNext()) {
                child.onCompleted();
                return Subscribers.empty();
            }
        } catch (Throwable ex) {
            child.onError(ex);
        }
        final Subscriber2<T1> parent = new Subscriber2<T1>(child) {

            /** Guard termination. */
            boolean done;

            // Reached either from upstream or from the iterable running out; done lets only the
            // first of these reach downstream.
            @Override
            public void onCompleted() {
                if (done) {
                    return;
                }
                done = true;
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T1 t) {
                if (done) {
                    return;
                }
                try {
                    // Example: source items a, b, c with a two-element iterable emit two results
                    // and then complete, so c is dropped by the done check.
                    child.onNext(zipper.apply(t, it.next()));

                    if (!it.hasNext()) {
                        onCompleted();
                    }
                } catch (Throwable ex) {
                    // A throw from the zipper or the iterator becomes an error downstream.
                    onError(ex);
                }
            }

        };

        return parent;
    }
}
