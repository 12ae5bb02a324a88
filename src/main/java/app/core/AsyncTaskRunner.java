/*
 * Sends work to AsyncTask's shared thread pool and brings follow-up work back to the main thread
 * through one Handler on the main looper. The two-argument execute and ShareTask keep the same
 * order: the background part runs to its end, and only then is the main-thread part posted. Task
 * and BackgroundTask add nothing to ShareTask.
 */
package app.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the background thread pool and hands results back to the main thread.
 */
public final class AsyncTaskRunner {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AsyncTaskRunner() {
    }

    public static void execute(Runnable task) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    /**
     * Runs {@code task} in the background, then {@code callback} on the main thread.
     */
    public static void execute(final Runnable task, final Runnable callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                // Posted only after task returns; if task throws, callback never runs.
                postRunnable(callback);
            }
        });
    }

    public static void postRunnable(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * A task that turns its parameter into a result in the background and receives the result
     * on the main thread.
     */
    public abstract static class ShareTask<P, R> implements Runnable {

        private final P param;

        public ShareTask(P param) {
            this.param = param;
        }

        protected abstract R doInBackground(P param);

        protected void onPostExecute(R result) {
        }

        @Override
        public final void run() {
            // Runs on whatever thread calls run, normally a pool thread via execute; the result
            // then goes to onPostExecute on the main thread.
            final R result = doInBackground(param);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }
    }

    public abstract static class Task<P, R> extends ShareTask<P, R> {

        public Task(P param) {
            super(param);
        }
    }
}
