/*
 * Adds a DataRequestView status display on top of ListDataCallback's list updates. onStart may
 * show loading. After the list is updated, the success and error handlers choose the no-data,
 * success or error status from the list's item count. A null statusView leaves only the list
 * handling.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

public class StatusListCallback<Data extends BaseRequestListData> extends ListDataCallback {

    private DataRequestView statusView;

    @Override
    public void onSuccess(AbsRequestData data, int totalTime, boolean isCache) {
        handleSuccess((Data) data, totalTime, isCache);
    }

    @Override
    public boolean onError(AbsRequestData data, int responseCode) {
        return handleError((Data) data, responseCode);
    }

    public StatusListCallback(Context context, SwipeRefreshPageListView listView,
            LoadDataType loadType, DataRequestView statusView) {
        super(context, listView, loadType);
        this.statusView = statusView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (statusView != null) {
            // Loading shows only on the first load of an empty list, so refreshes and page loads
            // keep the current items on screen.
            if (loadType == LoadDataType.INIT && listView.getDataCount() <= 0) {
                statusView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
            }
        }
    }

    @Override
    public void handleSuccess(BaseRequestListData data, int totalTime, boolean isCache) {
        // The list update runs first, so getDataCount below sees the items just loaded. For
        // example, a refresh that returns 0 items leaves a count of 0 and shows no data.
        super.handleSuccess((Data) data, totalTime, isCache);
        if (statusView != null) {
            // Page loads leave the status unchanged. Any other load shows no data at a count of 0
            // or below and success otherwise.
            if (loadType != LoadDataType.LOAD_MORE) {
                if (listView.getDataCount() <= 0) {
                    statusView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    statusView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
            }
        }
    }

    @Override
    public boolean handleError(BaseRequestListData data, int responseCode) {
        super.handleError((Data) data, responseCode);
        if (statusView != null) {
            // This check applies to every load type. If items are already shown, an error keeps
            // the success status so those items stay visible, and only an empty list shows the
            // error.
            if (listView.getDataCount() <= 0) {
                statusView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
            } else {
                statusView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
            }
        }

        return true;
    }

}
