/*
 * Keeps a list of observers and delivers item notifications to them by posting a runnable to a
 * handler on the main looper, so dispatchItems and dispatchItem return at once and observers run
 * later on the UI thread. Subclasses call those two protected methods, and the abstract load,
 * refresh, save and remove operations, each marked UiThread, report through the nested callback
 * interfaces. The observer list is shared between registration calls and the posted runnables. It
 * must not be changed from another thread or from inside an observer callback while a dispatch
 * iterates it.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import android.support.annotation.UiThread;

/**
 * Data observable whose observers are notified on the main thread
 */
public abstract class BaseObservable<T, OBSERVER extends BaseObservable.Observer2> {
    /** UI thread handler for all observers messages dispatching */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /** All observers list */
    protected List<OBSERVER> observers = new ArrayList<OBSERVER>();

    /**
     * 清除所有的 Observer 对象
     */
    public void clearObservers() {
        observers.clear();
    }

    /** Add observer */
    public void addObserver(OBSERVER observer) {
        // Null observers and duplicates (by equals) are ignored, so each registered observer is
        // notified once per dispatch.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Remove observer */
    public void removeObserver(OBSERVER observer) {
        // Removing an observer that was never added does nothing. A posted runnable reads the list
        // when it runs, so a removal before then already stops delivery.
        observers.remove(observer);
    }

    /** Post '{@link Observer2#onItems(Object[])}' message to all observers */
    protected void dispatchItems(final T... items) {
        // The varargs array is captured by reference, so changes the caller makes to it before the
        // runnable runs are seen by observers.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                for (OBSERVER observer : observers) {
                    observer.onItems(items);
                }
            }

        });
    }

    /** Post '{@link Observer2#onItem(Object)}' message to all observers */
    protected void dispatchItem(final T item) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                for (OBSERVER observer : observers) {
                    observer.onItem(item);
                }
            }

        });
    }

    /**
     * Lets an operation ask whether its owner can still accept results; nothing in this class
     * calls it.
     */
    public static interface Stoppable {

        boolean isAvailable();

    }

    @UiThread
    public abstract void saveAll(final ChunkCallback<T> callback);

    @UiThread
    public abstract void refresh();

    @UiThread
    public abstract void refreshAfter(long timestamp);

    @UiThread
    public abstract void refreshMatching(DownloadQuery query);

    @UiThread
    public abstract void refreshMatchingAsync(DownloadQuery query, ChunkCallback<T> callback);

    @UiThread
    public abstract void loadSince(final long timestamp, final ArrayCallback<T> callback);

    @UiThread
    public abstract void update(ChunkCallback<T> callback);

    @UiThread
    public abstract void remove(ChunkCallback<T> callback);

    @UiThread
    public abstract void loadAll();

    @UiThread
    public abstract void loadMatching(DownloadQuery query);

    @UiThread
    public abstract void loadMatchingAsync(DownloadQuery query, ArrayCallback<T> callback);

    @UiThread
    public abstract void loadByIds(ArrayCallback<T> callback, long... ids);

    @UiThread
    public abstract void saveItems(BatchCallback<T> batch, T... items);

    @UiThread
    public abstract void saveItem(T item, BatchCallback<T> batch);

    @UiThread
    public abstract void cancelAll();

    @UiThread
    public abstract void removeBefore(long timestamp);

    /**
     * Each callback returns a boolean; what it means is decided by the implementations.
     */
    public interface ArrayCallback<Data> {

        boolean onItemsResult(int resultCode, Data[] list);

    }

    public interface Observer2<Data> {
        @UiThread
        void onItems(Data[] items);

        @UiThread
        void onItem(Data item);

    }

    public interface ChunkCallback<Data> {

        boolean onChunk(int refreshed, Data[] chunk);
    }

    public interface BatchCallback<Data> {

        boolean onBatch(int refreshed, Data[] chunk);

    }

}
