/*
 * Wraps a ScheduledThreadPoolExecutor whose core size is poolSize. Every thread is named
 * TaskWorker and is a daemon when daemon is true, so it does not keep the JVM from exiting.
 */
package app.core;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs BaseTasks off the main thread, at once or after a delay, on a pool of the given size.
 */
public class TaskWorker {

    /** A unit of background work. */
    public abstract static class BaseTask implements Runnable {
    }

    private final ScheduledThreadPoolExecutor executor;

    public TaskWorker(final boolean daemon, int poolSize) {
        executor = new ScheduledThreadPoolExecutor(poolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskWorker");
                thread.setDaemon(daemon);
                return thread;
            }
        });
    }

    public void add(BaseTask task) {
        executor.execute(task);
    }

    public void addDelayed(BaseTask task, long delayMillis) {
        // A delay of zero or less runs the task as soon as a thread is free.
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
