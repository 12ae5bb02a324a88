/*
 * An RxJava 1 operator that drops every value arriving before a set delay has passed since
 * subscription, then passes values through. Errors and completion are always passed on, even
 * during the delay.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;

import rx.Scheduler;

import rx.functions.Action0;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OperatorDelayedStart<T> implements Observable.Operator<T, T> {
   final long delay;
   final Scheduler scheduler;
   final TimeUnit unit;

   public OperatorDelayedStart(long delay, TimeUnit unit, Scheduler scheduler) {
      this.delay = delay;
      this.unit = unit;
      this.scheduler = scheduler;
   }

   public Subscriber<? super T> liftDelayed(final Subscriber<? super T> subscriber) {
      // The worker is added to the subscriber, so unsubscribing cancels the pending timer.
      Scheduler.Worker worker = this.scheduler.createWorker();
      subscriber.add(worker);
      // Set once from the scheduler's thread and read on each onNext, so an atomic flag keeps the
      // change visible across threads.
      final AtomicBoolean started = new AtomicBoolean();
      // Values are dropped until the delay has elapsed.
      worker.schedule(new Action0() {
         @Override
         public void call() {
            started.set(true);
         }
      }, this.delay, this.unit);
      // Built on the child subscriber, so it shares the child's subscription list and
      // unsubscribing either one stops both.
      return new Subscriber<T>(subscriber) {
         @Override
         public void onNext(T t) {
            if(started.get()) {
               subscriber.onNext(t);
            }

         }

         @Override
         public void onError(Throwable e) {
            try {
               subscriber.onError(e);
            } finally {
               // Unsubscribing in finally releases the worker even when the child throws.
               this.unsubscribe();
            }

         }

         @Override
         public void onCompleted() {
            try {
               subscriber.onCompleted();
            } finally {
               this.unsubscribe();
            }

         }
      };
   }

   @Override
   public Subscriber<? super T> call(Subscriber<? super T> subscriber) {
      return this.liftDelayed(subscriber);
   }
}
