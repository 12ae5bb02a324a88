/*
 * Mirrors the source until the other observable emits an item or terminates, then completes or
 * errors the child and cancels both subscriptions.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;

public final class OperatorTakeUntil<T, E> implements Observable.Operator<T, T> {
    private final Observable<? extends E> other;

    public OperatorTakeUntil(Observable<? extends E> other){
        this.other = other;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        // Serializes calls, because main and so may signal from different threads.
        final SerializedSubscriber<T> serial = new SerializedSubscriber<T>(child, false);

        final Subscriber<T> main = new Subscriber<T>(serial, false) {
            @Override
            public void onNext(T t) {
                serial.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    serial.onError(e);
                } finally {
                    // Unsubscribing in finally cancels the other observable's subscription even if
                    // the child's handler throws.
                    serial.unsubscribe();
                }
            }

            @Override
            public void onCompleted() {
                try {
                    serial.onCompleted();
                } finally {
                    serial.unsubscribe();
                }
            }
        };

        Subscriber<E> so = new Subscriber<E>() {

            @Override
            public void onCompleted() {
                main.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                main.onError(e);
            }

            @Override
            public void onStart() {
                request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(E e) {
                // The first item from the other stream ends the output; its value is ignored.
                onCompleted();
            }
        };

        // Both inner subscribers hang off serial, which the child owns, so unsubscribing the child
        // cancels them.
        serial.add(main);
        serial.add(so);

        child.add(serial);

        // The other stream is subscribed before main is returned, so it can end the output before
        // the source emits.
        other.subscribe(so);

        return main;
    }
}
