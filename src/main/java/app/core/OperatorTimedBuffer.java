/*
 * An RxJava 1 operator that holds each value with the time it arrived and passes it on only once
 * it is older than the set span. There is no timer, so values are only released when a later value
 * or completion arrives.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;

import rx.Scheduler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

public class OperatorTimedBuffer<T> implements Observable.Operator<T, T> {
   private final Scheduler scheduler;
   private final long spanMillis;

   public OperatorTimedBuffer(long span, TimeUnit unit, Scheduler scheduler) {
      // The span is stored in milliseconds to match scheduler.now().
      this.spanMillis = unit.toMillis(span);
      this.scheduler = scheduler;
   }

   public Subscriber<? super T> liftBuffered(final Subscriber<? super T> subscriber) {
      return new Subscriber<T>(subscriber) {
         private Deque<TimedValue<T>> buffer = new ArrayDeque();

         // Emits every buffered value that is older than the time span.
         private void drain(long time) {
            // With a span of 1000 and values at 0 and 500, a value at 1200 gives threshold 200:
            // the 0 entry is sent and the 500 entry stays.
            long threshold = time - OperatorTimedBuffer.this.spanMillis;

            while(!this.buffer.isEmpty()) {
               TimedValue<T> first = (TimedValue)this.buffer.getFirst();
               // Entries are in arrival order, so the first one not older than the span ends the
               // loop.
               if(first.getTime() >= threshold) {
                  break;
               }

               this.buffer.removeFirst();
               subscriber.onNext(first.getValue());
            }

         }

         @Override
         public void onNext(T value) {
            long time = OperatorTimedBuffer.this.scheduler.now();
            // Older entries are released before the new value is queued, so order is kept.
            this.drain(time);
            this.buffer.offerLast(new TimedValue(time, value));
         }

         @Override
         public void onError(Throwable e) {
            // Buffered values are not sent on error.
            subscriber.onError(e);
         }

         @Override
         public void onCompleted() {
            long time = OperatorTimedBuffer.this.scheduler.now();
            // Only entries already older than the span are sent before completion; newer ones stay
            // in the deque.
            this.drain(time);
            subscriber.onCompleted();
         }
      };
   }

   @Override
   public Subscriber<? super T> call(Subscriber<? super T> subscriber) {
      return this.liftBuffered(subscriber);
   }
}
