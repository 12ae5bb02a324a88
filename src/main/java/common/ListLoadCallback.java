/*
 * Bridges a paged list request to a SwipeRefreshPageListView. The load type, fixed at
 * construction, decides whether rows replace or extend the list. onRequestSuccess works out the
 * page offset and whether more rows remain, then calls onSuccess. onRequestFail passes to
 * onFailed. Subclasses override onStart, onSuccess or onFailed, and need to call super to keep the
 * list updated.
 */
package common;

import android.app.Activity;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.List;

import app.core.HSAPICallback;

/**
 * Fills a page list view with one page of a list request: a first load or a refresh replaces the
 * rows, a load-more adds them. Subclasses hear of the start, the page (its offset and whether
 * more pages follow) and a failure.
 */
public abstract class ListLoadCallback<T extends BaseRequestListData> extends HSAPICallback<T> {
    private final Activity activity;
    private final SwipeRefreshPageListView listView;
    private final SwipeRefreshPageListView.LoadDataType type;

    public ListLoadCallback(Activity activity, SwipeRefreshPageListView<?> listView, SwipeRefreshPageListView.LoadDataType type) {
        this.activity = activity;
        this.listView = listView;
        this.type = type;
    }

    public void onStart() {
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(T result, int offset, boolean hasMore) {
        List datas = result.getDatas();
        // Load-more adds the page after the current rows. A first load or refresh replaces the
        // rows and passes the server's total count.
        if (type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
            listView.appendData(datas);
        } else {
            listView.setData(datas, result.getTotalCount());
        }
    }

    public boolean onFailed(T result, int errCode) {
        // On failure the view gets no rows: appendData(null) for load-more, onDataLoaded
        // otherwise. No error is shown here.
        if (type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
            listView.appendData(null);
        } else {
            listView.onDataLoaded();
        }
        // Returns false. Subclasses that take over the failure return their own value.
        return false;
    }

    @Override
    public void onRequestStart() {
        onStart();
    }

    @Override
    public void onRequestSuccess(T data, int httpStatus) {
        // No list update once the activity is gone or finishing, so a late answer does not touch a
        // dead screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A first load or refresh always starts at 0. Load-more starts at the view's current
        // offset, read before the new rows are appended.
        int offset = type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? listView.getCurrentOffset() : 0;
        List datas = data.getDatas();
        int count = datas == null ? 0 : datas.size();
        // Example: offset 20, 10 rows, total 35 gives 30 < 35, so more follow. With total 30 there
        // are none. A null row list counts as 0 rows.
        onSuccess(data, offset, offset + count < data.getTotalCount());
    }

    @Override
    public boolean onRequestFail(T data, int httpStatus) {
        return onFailed(data, httpStatus);
    }
}
