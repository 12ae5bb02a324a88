/*
 * A top-level name for ShareTask that adds nothing; ShareTask keeps the parameter and passes it to
 * doInBackground.
 */
package app.core;

/**
 * A task for {@link AsyncTaskRunner#execute(Runnable)}: {@link #doInBackground} runs in the
 * background, {@link #onPostExecute} on the main thread.
 */
public abstract class BackgroundTask<P, R> extends AsyncTaskRunner.ShareTask<P, R> {

    public BackgroundTask(P param) {
        super(param);
    }
}
