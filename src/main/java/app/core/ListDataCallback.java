/*
 * Drives a SwipeRefreshPageListView from the results of list requests. onRequestSuccess and
 * onRequestFail forward to the overridable onSuccess and onError. Those cast the data to Data and
 * call handleSuccess or handleError, which first run HSAPICallback's own handling and then update
 * the list for the load type fixed at construction.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

public class ListDataCallback<Data extends BaseRequestListData> extends HSAPICallback {

    protected SwipeRefreshPageListView listView;

    protected LoadDataType loadType;

    @Override
    public void onRequestStart() {
        onStart();
    }

    @Override
    public void onRequestSuccess(AbsRequestData data, int totalTime, boolean isCache) {
        onSuccess(data, totalTime, isCache);
    }

    @Override
    public boolean onRequestFail(AbsRequestData data, int responseCode) {
        return onError(data, responseCode);
    }

    public void onStart() {
    }

    public void onSuccess(AbsRequestData data, int totalTime, boolean isCache) {
        // The cast to Data is unchecked, so it erases to BaseRequestListData. Data of another type
        // fails here with ClassCastException.
        handleSuccess((Data) data, totalTime, isCache);
    }

    public boolean onError(AbsRequestData data, int responseCode) {
        return handleError((Data) data, responseCode);
    }

    public ListDataCallback(Context context, SwipeRefreshPageListView listView,
            LoadDataType loadType) {
        this.listView = listView;
        this.loadType = loadType;
    }

    public void handleSuccess(Data data, int totalTime, boolean isCache) {
        super.onRequestSuccess(data, totalTime, isCache);
        // INIT has no break. A cached INIT result sets the list refreshing and then falls into
        // REFRESH, so INIT and REFRESH both replace the data and the total count, while LOAD_MORE
        // appends. A null loadType throws NullPointerException at this switch.
        switch (loadType) {
            case INIT:
                if (isCache) {
                    listView.setRefreshing(true);
                }
            case REFRESH:
                listView.refreshData(data.getDatas(), data.getTotalCount());
                break;
            case LOAD_MORE:
                listView.appendData(data.getDatas());
                break;
            default:
                break;
        }
    }

    public boolean handleError(Data data, int responseCode) {
        super.onRequestFail(data, responseCode);
        // Only REFRESH and LOAD_MORE close their indicator. An INIT failure leaves the list
        // untouched. The method returns true whatever the code.
        switch (loadType) {
            case REFRESH:
                listView.finishRefresh(true, false);
                break;
            case LOAD_MORE:
                listView.finishLoadMore(true, false);
                break;
            default:
                break;
        }
        return true;
    }

}
