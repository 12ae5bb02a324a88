/*
 * Bridges Observer2 to named handlers: onItems passes the whole array to handleProgress, and
 * onItem passes one item to handleStatus. Subclasses override only the handlers they need.
 */
package app.core;

/**
 * A DownloadManager observer with empty handlers: the list of downloads refreshed goes to
 * handleProgress, one download whose state changed to handleStatus, and the bytes of one running
 * download to onProgress. All are called on the main thread.
 */
public abstract class DownloadProgressAdapter<T> implements BaseObservable.Observer2<T> {

    @Override
    public void onItems(T[] items) {
        handleProgress(items);
    }

    @Override
    public void onItem(T item) {
        handleStatus(item);
    }

    public void handleProgress(T[] items) {
    }

    public void handleStatus(T item) {
    }

    public void onProgress(long taskId, long downloadedBytes, long totalBytes) {
    }
}
