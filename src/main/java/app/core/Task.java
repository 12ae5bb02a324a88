/*
 * A Runnable that computes a result from its fixed parameter in run, then hands that result to
 * AsyncTaskRunner.postRunnable for the post step.
 */
package app.core;

/**
 * Work on a parameter done in the background, its result handed back on the main thread; run
 * it with AsyncTaskRunner.execute. Subclasses override onDoInBackground and
 * onPostExecuteForeground, or the shorter doInBackground and onSuccess.
 */
public abstract class Task<P, R> implements Runnable {
    private final P param;

    public Task(P param) {
        this.param = param;
    }

    protected R onDoInBackground(P param) {
        return doInBackground(param);
    }

    protected R doInBackground(P param) {
        // With neither background method overridden, onSuccess receives null.
        return null;
    }

    protected void onPostExecuteForeground(R result) {
        onSuccess(result);
    }

    protected void onSuccess(R result) {
    }

    /**
     * Final, so the two-step order always holds. If the background step throws, nothing is posted.
     */
    @Override
    public final void run() {
        final R result = onDoInBackground(param);
        AsyncTaskRunner.postRunnable(new Runnable() {
            @Override
            public void run() {
                onPostExecuteForeground(result);
            }
        });
    }
}
