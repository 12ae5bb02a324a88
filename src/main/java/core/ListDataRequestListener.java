/*
 * A list request callback that sends each page into one of two branches. A page with items goes to
 * onSuccess, and an empty or missing item list goes to onEmpty. Both branches reach the base
 * class's handleSuccess. The end of the request is passed on as onFinish.
 */
package core;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import app.core.ListUtils2;
import app.core.StatusListCallback;

/**
 * A page of a list shown on the list and its status view, with the empty page and the end of
 * the request as their own steps: onSuccess for a page with items, onEmpty for one without,
 * then onFinish.
 */
public class ListDataRequestListener<T extends BaseRequestListData> extends StatusListCallback<T> {

    public ListDataRequestListener(Context context, SwipeRefreshPageListView listView,
            SwipeRefreshPageListView.LoadDataType loadType, DataRequestView statusView) {
        super(context, listView, loadType, statusView);
    }

    @Override
    public void onSuccess(AbsRequestData data, int code, boolean isCache) {
        // The cast is unchecked, so the listener must only be used for requests whose data is of
        // type T.
        T result = (T) data;
        if (ListUtils2.isEmpty(result.getDatas())) {
            onEmpty(result, code);
        } else {
            onSuccess(result, code, isCache);
        }
    }

    public void onSuccess(T data, int code, boolean isCache) {
        handleSuccess(data, code, isCache);
    }

    public boolean onEmpty(T data, int code) {
        // An empty page is never treated as cached, and the true return value reports it as
        // handled.
        handleSuccess(data, code, false);
        return true;
    }

    @Override
    public void onRequestFinish() {
        onFinish();
    }

    /**
     * This does nothing unless a subclass overrides it.
     */
    public void onFinish() {
    }
}
