/*
 * Re-emits, once the source completes, only the items that arrived within a time window before
 * completion, optionally capped to the newest count items. Each item is wrapped and queued with
 * its arrival time from the scheduler; every arrival trims the queue by count and then by age. On
 * completion a final trim runs, a completion marker is queued and the emitter drains the queue to
 * the subscriber.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import rx.internal.operators.NotificationLite;

public final class OperatorTakeLastTimed<T> implements Observable.Operator<T, T> {
    private final long timeWindowMillis;
    private final int count;
    private final Scheduler scheduler;

    /**
     * @param timeWindowMillis
     *            time span window, in {@code unit}
     */
    public OperatorTakeLastTimed(long timeWindowMillis, TimeUnit unit,
            Scheduler scheduler) {
        this.timeWindowMillis = unit.toMillis(timeWindowMillis);
        this.scheduler = scheduler;
        // -1 disables the count limit, because trimBefore only applies it when count is at least
        // 0.
        this.count = -1;
    }

    /**
     * @param count
     *            counter to limit items count
     * @param timeWindowMillis
     *            time span for actual messages, in {@code unit}
     */
    public OperatorTakeLastTimed(int count, long timeWindowMillis, TimeUnit unit,
            Scheduler scheduler) {
        // Zero is allowed and leaves nothing buffered, so only completion is delivered.
        if (count < 0) {
            throw new IndexOutOfBoundsException("count could not be negative");
        }
        this.timeWindowMillis = unit.toMillis(timeWindowMillis);
        this.scheduler = scheduler;
        this.count = count;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> subscriber) {
        // Two parallel queues: buffer holds wrapped items, timestampBuffer their arrival times;
        // every removal pops both so they stay aligned.
        final Deque<Object> buffer = new ArrayDeque<Object>();
        final Deque<Long> timestampBuffer = new ArrayDeque<Long>();
        final NotificationLite<T> notificationLite = NotificationLite.instance();

        final TakeLastTimedEmitter<T> emitter = new TakeLastTimedEmitter<T>(notificationLite, buffer, subscriber);
        // no backpressure up to the moment of completion
        subscriber.setProducer(emitter);

        return new Subscriber<T>(subscriber) {
            protected void trimBefore(long now) {
                // Example: count 2 with three queued items drops the oldest one, leaving two.
                while (count >= 0 && buffer.size() > count) {
                    timestampBuffer.pollFirst();
                    buffer.pollFirst();
                }
                // Example: window 1000 ms, now 5000 drops items stamped 3900 but keeps those
                // stamped 4000, since the test is strictly less than 4000.
                while (!buffer.isEmpty() && timestampBuffer.peekFirst() < (now - timeWindowMillis)) {
                    timestampBuffer.pollFirst();
                    buffer.pollFirst();
                }
            }

            @Override
            public void onStart() {
                // Accepts everything upstream; the queue stays bounded only by the trimming.
                request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(T args) {
                long now = scheduler.now();
                timestampBuffer.add(now);
                buffer.add(notificationLite.next(args));
                trimBefore(now);
            }

            @Override
            public void onError(Throwable e) {
                // Buffered items are discarded and the error goes straight to the subscriber.
                timestampBuffer.clear();
                buffer.clear();
                subscriber.onError(e);
            }

            @Override
            public void onCompleted() {
                // Trims against completion time so items that aged out during a quiet gap are
                // dropped.
                trimBefore(scheduler.now());
                timestampBuffer.clear();
                // The completion marker goes after the surviving items, and times are no longer
                // needed.
                buffer.offer(notificationLite.completed());
                emitter.drain();
            }
        };
    }
}
