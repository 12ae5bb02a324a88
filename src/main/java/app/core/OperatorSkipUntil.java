/*
 * An RxJava 1 operator that drops the source's values until another observable emits its first
 * value. It then forwards values to a serialized child, because the two sources can signal from
 * different threads.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OperatorSkipUntil<T, U> implements Observable.Operator<T, T> {
   final Observable<U> other;

   public OperatorSkipUntil(Observable<U> other) {
      this.other = other;
   }

   public Subscriber<? super T> liftSkipUntil(Subscriber<? super T> child) {
      final SerializedSubscriber<T> serialized = new SerializedSubscriber(child);
      final AtomicBoolean gate = new AtomicBoolean();
      // Opens the gate on the first value of the other observable.
      Subscriber<U> other = new Subscriber<U>() {
         @Override
         public void onNext(U t) {
            gate.set(true);
            this.unsubscribe();
         }

         @Override
         public void onError(Throwable e) {
            // An error from the other observable ends the whole stream.
            serialized.onError(e);
            serialized.unsubscribe();
         }

         @Override
         public void onCompleted() {
            this.unsubscribe();
         }
      };
      // Added to the child so the other subscription is cancelled when the child unsubscribes.
      child.add(other);
      // Subscribed before the source wrapper is returned, so the gate may already be open when the
      // first source value arrives.
      this.other.unsafeSubscribe(other);
      return new Subscriber<T>(child) {
         @Override
         public void onNext(T t) {
            if(gate.get()) {
               serialized.onNext(t);
            } else {
               // Each dropped value is replaced by a request for one more, so backpressured
               // sources do not stall while the gate is closed.
               this.request(1L);
            }

         }

         @Override
         public void onError(Throwable e) {
            serialized.onError(e);
            this.unsubscribe();
         }

         @Override
         public void onCompleted() {
            serialized.onCompleted();
            this.unsubscribe();
         }
      };
   }

   @Override
   public Subscriber<? super T> call(Subscriber<? super T> child) {
      return this.liftSkipUntil(child);
   }
}
