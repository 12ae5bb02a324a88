/*
 * One callback is built per request and keeps the load type of that request, and every branch keys
 * off it. LOAD_MORE works on the end of the list, and any other type works on the whole list,
 * including the total count on success.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

/**
 * Puts a page of an answer in a page list: a first load or a refresh replaces the rows, a next page
 * is added after them. A failure ends the list's refresh or load-more and shows the server's message.
 */
public class PageDataCallback<D extends BaseRequestListData> extends HSAPICallback<D> {

    private final Context context;
    protected final SwipeRefreshPageListView listView;
    private final SwipeRefreshPageListView.LoadDataType loadType;

    public PageDataCallback(Context context, SwipeRefreshPageListView listView,
                            SwipeRefreshPageListView.LoadDataType loadType) {
        this.context = context;
        this.listView = listView;
        this.loadType = loadType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(D data, int httpStatus, boolean fromCache) {
        if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
            listView.appendData(data.getDatas());
        } else {
            listView.setData(data.getDatas(), data.getTotalCount());
        }
    }

    @Override
    public boolean onRequestFail(D data, int httpStatus) {
        if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
            listView.finishLoadMore(true, false);
        } else {
            listView.finishRefresh(!listView.isLastPage(), false);
        }
        // The toast appears only when rows are already on screen and an answer came back; an empty
        // list, or a null answer, gets no toast.
        if (listView.getDataCount() > 0 && data != null) {
            ToastUtils3.showToast(context, data.getMessage());
        }
        return true;
    }
}
