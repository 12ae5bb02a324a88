package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OperatorSkipUntil<T, U> implements Observable2.Operator<T, T> {
   final Observable2<U> other;

   public OperatorSkipUntil(Observable2<U> other) {
      this.other = other;
   }

   public Subscriber2<? super T> liftSkipUntil(Subscriber2<? super T> child) {
      // Both the trigger and the source emit to the child, so the calls are serialized.
      final SerializedSubscriber<T> serialized = new SerializedSubscriber(child);
      final AtomicBoolean gate = new AtomicBoolean();
      // Opens the gate on the first value of the other observable.
      Subscriber2<U> other = new Subscriber2<U>() {
         @Override
         public void onNext(U t) {
            gate.set(true);
            // After the first value the gate stays open and the trigger is no longer needed.
            this.unsubscribe();
         }

         @Override
         public void onError(Throwable e) {
            // An error from the trigger ends the whole stream.
            serialized.onError(e);
            serialized.unsubscribe();
         }

         @Override
         public void onCompleted() {
            // If the trigger completes with no value, the gate stays closed and every value is
            // dropped.
            this.unsubscribe();
         }
      };
      // Tying the trigger to the child stops it when the child unsubscribes.
      child.add(other);
      this.other.unsafeSubscribe(other);
      return new Subscriber2<T>(child) {
         @Override
         public void onNext(T t) {
            if(gate.get()) {
               serialized.onNext(t);
            } else {
               // Each dropped value is replaced by requesting one more, so backpressured upstreams
               // keep flowing.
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
   public Subscriber2<? super T> call(Subscriber2<? super T> child) {
      return this.liftSkipUntil(child);
   }
}
