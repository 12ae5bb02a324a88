/*
 * Adapts the typed HSAPICallback to a StatusListCallback. Every lifecycle call (start, success,
 * fail and finish) is passed on unchanged with its arguments, so all list and status handling
 * lives in the wrapped object. The constructor builds that object from the page's context, list
 * view, load type and status view.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

/**
 * Typed list callback of the subtask API: hands each answer to a StatusListCallback, which fills the
 * list and shows the loading, no-data and error states.
 */
public class SubTaskListCallback<D extends BaseRequestListData> extends HSAPICallback<D> {

    private final StatusListCallback<D> listCallback;

    public SubTaskListCallback(Context context, SwipeRefreshPageListView listView, LoadDataType loadType,
            DataRequestView statusView) {
        listCallback = new StatusListCallback<D>(context, listView, loadType, statusView);
    }

    @Override
    public void onRequestStart() {
        listCallback.onRequestStart();
    }

    @Override
    public void onRequestSuccess(D data, int statusCode, boolean isUpdate) {
        listCallback.onRequestSuccess(data, statusCode, isUpdate);
    }

    @Override
    public boolean onRequestFail(D data, int statusCode) {
        // Returns the wrapped callback's answer as is, so whatever it decides about the failure
        // holds for this callback too.
        return listCallback.onRequestFail(data, statusCode);
    }

    @Override
    public void onRequestFinish() {
        listCallback.onRequestFinish();
    }
}
