/*
 * Combines each source item with the most recent item of a second observable, and drops source
 * items that arrive before the second has emitted anything. Both subscribers share one reference
 * holding that latest value and one serialized downstream, so an error from either side ends the
 * chain.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;

import java.util.concurrent.atomic.AtomicReference;

public final class OperatorWithLatestFrom<T, U, R> implements Observable.Operator<R, T> {
    static final Object NO_VALUE = new Object();
    final Function2<? super T, ? super U, ? extends R> combiner;
    final Observable<? extends U> other;

    public OperatorWithLatestFrom(Observable<? extends U> other, Function2<? super T, ? super U, ? extends R> combiner) {
        this.other = other;
        this.combiner = combiner;
    }

    public Subscriber<? super T> call(Subscriber<? super R> child) {
        SerializedSubscriber<R> s = new SerializedSubscriber(child, false);
        child.add(s);
        // NO_VALUE marks that the other stream has not emitted yet; using a sentinel lets null be
        // a valid latest value.
        final AtomicReference<Object> latest = new AtomicReference(NO_VALUE);
        Subscriber<T> result = new Subscriber<T>(s, true) {
            public void onNext(T t) {
                Object u = latest.get();
                if (u != OperatorWithLatestFrom.NO_VALUE) {
                    try {
                        s.onNext(OperatorWithLatestFrom.this.combiner.apply(t, (U) u));
                    } catch (Throwable e) {
                        onError(e);
                    }
                }
            }

            public void onError(Throwable e) {
                s.onError(e);
                s.unsubscribe();
            }

            public void onCompleted() {
                s.onCompleted();
                s.unsubscribe();
            }
        };
        Subscriber<U> otherSubscriber = new Subscriber<U>() {
            public void onNext(U t) {
                latest.set(t);
            }

            public void onError(Throwable e) {
                s.onError(e);
                s.unsubscribe();
            }

            public void onCompleted() {
                // Completion of the other stream ends the output only if it never emitted;
                // otherwise its last value keeps serving the source.
                if (latest.get() == OperatorWithLatestFrom.NO_VALUE) {
                    s.onCompleted();
                    s.unsubscribe();
                }
            }
        };
        s.add(result);
        s.add(otherSubscriber);
        // The other stream is subscribed here, before result is returned and attached to the
        // source, so it gets the first chance to supply a value.
        this.other.subscribe(otherSubscriber);
        return result;
    }
}
