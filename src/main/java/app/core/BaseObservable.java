package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.core.u2d1u1da5;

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
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Remove observer */
    public void removeObserver(OBSERVER observer) {
        observers.remove(observer);
    }

    /** Post '{@link Observer2#onItems(Object[])}' message to all observers */
    protected void dispatchItems(final T... items) {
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

    public static interface Stoppable {

        boolean isAvailable();

    }

    @u2d1u1da5
    public abstract void saveAll(final ChunkCallback<T> callback);

    @u2d1u1da5
    public abstract void refresh();

    @u2d1u1da5
    public abstract void refreshAfter(long timestamp);

    @u2d1u1da5
    public abstract void refreshMatching(DownloadQuery query);

    @u2d1u1da5
    public abstract void refreshMatchingAsync(DownloadQuery query, ChunkCallback<T> callback);

    @u2d1u1da5
    public abstract void loadSince(final long timestamp, final ArrayCallback<T> callback);

    @u2d1u1da5
    public abstract void update(ChunkCallback<T> callback);

    @u2d1u1da5
    public abstract void remove(ChunkCallback<T> callback);

    @u2d1u1da5
    public abstract void loadAll();

    @u2d1u1da5
    public abstract void loadMatching(DownloadQuery query);

    @u2d1u1da5
    public abstract void loadMatchingAsync(DownloadQuery query, ArrayCallback<T> callback);

    @u2d1u1da5
    public abstract void loadByIds(ArrayCallback<T> callback, long... ids);

    @u2d1u1da5
    public abstract void saveItems(BatchCallback<T> batch, T... items);

    @u2d1u1da5
    public abstract void saveItem(T item, BatchCallback<T> batch);

    @u2d1u1da5
    public abstract void cancelAll();

    @u2d1u1da5
    public abstract void removeBefore(long timestamp);

    public interface ArrayCallback<Data> {

        boolean onItemsResult(int resultCode, Data[] list);

    }

    public interface Observer2<Data> {
        @u2d1u1da5
        void onItems(Data[] items);

        @u2d1u1da5
        void onItem(Data item);

    }

    public interface ChunkCallback<Data> {

        boolean onChunk(int refreshed, Data[] chunk);
    }

    public interface BatchCallback<Data> {

        boolean onBatch(int refreshed, Data[] chunk);

    }

}
