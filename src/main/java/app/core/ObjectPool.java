/*
 * Reuses objects through a queue: borrow takes one or builds one with create, and release puts it
 * back. A periodic worker tops up or trims the queue, and close stops that worker.
 */
package app.core;

import rx.functions.Action0;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public abstract class ObjectPool<T> {
    private Queue<T> pool;
    private final int maxSize;
    private Scheduler.Worker evictionSubscription;

    protected abstract T create();

    public ObjectPool() {
        // Minimum 0, maximum 0 and a 67-second period, so each run empties the queue.
        this(0, 0, 67L);
    }

    private ObjectPool(final int minSize, final int maxSize, long period) {
        this.maxSize = maxSize;
        // Creates the queue, so it must run before the periodic task can read pool.
        prefill(minSize);
        evictionSubscription = Schedulers.getInstance().createWorker();
        evictionSubscription.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                int size = pool.size();
                // Below minSize, the task adds maxSize - size objects. Above maxSize, it polls off
                // the excess, so size 5 with maxSize 2 drops 3.
                if (size < minSize) {
                    int sizeToBeAdded = maxSize - size;
                    for (int i = 0; i < sizeToBeAdded; i++) {
                        pool.add(create());
                    }
                } else if (size > maxSize) {
                    int sizeToBeRemoved = size - maxSize;
                    for (int i = 0; i < sizeToBeRemoved; i++) {
                        pool.poll();
                    }
                }
            }
        }, period, period, TimeUnit.SECONDS);
    }

    public T borrow() {
        T object = pool.poll();
        return object == null ? create() : object;
    }

    public void release(T objectToBeReleased) {
        // Null is skipped because borrow reads a null poll result as an empty pool.
        if (objectToBeReleased == null) return ;
        pool.offer(objectToBeReleased);
    }

    public void close() {
        evictionSubscription.unsubscribe();
    }

    private void prefill(int size) {
        // Uses a BoundedQueue sized to at least 1024 when UnsafeAccess is available, and otherwise
        // an unbounded ConcurrentLinkedQueue.
        if (UnsafeAccess.isAvailable()) {
            pool = new BoundedQueue<T>(Math.max(maxSize, 1024));
        } else {
            pool = new ConcurrentLinkedQueue<T>();
        }
        for (int i = 0; i < size; i++) {
            pool.add(create());
        }
    }
}
