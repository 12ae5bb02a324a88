/*
 * Shows a pull-to-refresh, load-more list whose rows come from an item list shared with a
 * BaseListAdapter, while a PageState tracks total count, current offset, page size and loaded
 * count. The constructors wire the swipe and load-more callbacks. setAdapter must be called before
 * setData, appendData, addItem or notifyDataChanged, because those use the adapter without a null
 * check. setData replaces the whole list on a first load or refresh and recomputes the load-more
 * flags, appendData adds one page and ends the load-more state, and addItem appends a single row.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.quavivik.normandy.R;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.ListUtils;
import common.LoadMoreListener;
import common.PageState;
import common.RefreshListener;
import app.core.ToastUtil;

public class SwipeRefreshPageListView<Item> extends SwipeRefreshListView {
    private static final String TAG4 = "PageListView";
    private PageState pageState;
    /**
     * load state
     */
    public enum LoadState {
        INIT,
        REFRESH,
        LOAD_MORE,
    }

    /**
     * Rows shown by the list. After setAdapter this is the same list object the adapter holds, so
     * changes here appear after a notify.
     */
    protected List<Item> items = new ArrayList<>();
    protected BaseListAdapter<Item> adapter;


    public static SwipeRefreshPageListView.PullRefreshListener getRefreshListener(SwipeRefreshPageListView list) {
        return list.refreshListener;
    }

    private SwipeRefreshPageListView.PullRefreshListener refreshListener;

    public interface PullRefreshListener {
        void onPullStartToRefresh(SwipeRefreshPageListView refreshView);
        void onPullEndToRefresh(SwipeRefreshPageListView refreshView);
    }
    public SwipeRefreshPageListView(Context context) {
        super(context);
        init2();
    }
    public SwipeRefreshPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    public void init() {
        setRefreshing(false);
    }

    private void init2() {
        pageState = new PageState();
        // The argument is a SwipeRefreshLayout.OnRefreshListener, so this resolves to the
        // inherited overload and not to the PullRefreshListener one declared below. The field
        // initializers have already run, so the listener is not null here.
        setOnRefreshListener(onRefreshListener);
        setOnLoadMoreListener(loadMoreListener2);
    }

    public void setTotalCount(int total) {
        this.pageState.setTotalCount(total);
    }

    public void setCurrentOffset(int offset) {
        this.pageState.setCurrentOffset(offset);
    }

    public void setPageSize(int size) {
        this.pageState.setPageSize(size);
    }

    /**
     * Returns the total count from PageState, which setData compares with the current offset.
     */
    public int scrollToFooter() {
        return pageState.getTotalCount();
    }

    public int getFooterCount() {
        return pageState.getCurrentOffset();
    }

    public int isAtBottom() {
        return pageState.getLoadedCount();
    }

    /**
     * True when PageState reports the last page, so setData negates it to mean that more data
     * remains.
     */
    public boolean canLoadMore() {
        return pageState.isLastPage();
    }

    /**
     * The adapter is attached to the inner list view before the type check, so a
     * non-BaseListAdapter is already attached when the ClassCastException is thrown.
     */
    public void setAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
        if (adapter instanceof BaseListAdapter) {
            this.adapter = (BaseListAdapter) adapter;
            // An adapter without data receives this view's items, otherwise this view adopts the
            // adapter's list, so both sides then share one list.
            if (this.adapter.getData() == null) {
                this.adapter.setData(items);
            } else {
                items = this.adapter.getData();
            }
        } else {
            throw new ClassCastException("adapter is not instance of BaseListAdapter");
        }
    }

    public ListAdapter getAdapter() {
        return getListView().getAdapter();
    }

    public int getItemCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public List<Item> getItems() {
        return items;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setData(List<Item> data, int total) {
        // Null or empty data only clears the rows. PageState, the refreshing indicator and the
        // load-more flags are left unchanged.
        if (ListUtils.isEmpty(data)) {
            items.clear();
            notifyDataChanged();
            return;
        }

        // Skips the copy when the caller passes the list from getItems, since clearing it first
        // would also empty the source.
        if (items != data) {
            items.clear();
            items.addAll(data);
        }

        pageState.setTotalCount(total);
        setCurrentOffset(items.size());
        adapter.setData(items);
        adapter.notifyDataSetChanged();
        if (this.isRefreshing()) {
            this.setRefreshing(false);
        }
        // Load-more stays enabled while total is at least the offset. For example, total 45 with
        // 20 rows loaded gives offset 20, so it stays enabled.
        setLoadmoreable(scrollToFooter() >= getFooterCount());
        setHasLoadMore(!canLoadMore());
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new RefreshListener(
            this);

    /**
     * Only records the listener for the static getter. It does not replace the swipe callback
     * installed by the constructor.
     */
    public void setOnRefreshListener(SwipeRefreshPageListView.PullRefreshListener listener) {
        refreshListener = listener;
    }


    private SwipeRefreshAdapterViewBase.OnLoadMoreListener loadMoreListener2 = new LoadMoreListener(
            this);

    public void appendData(List<Item> data) {
        // An empty page returns without calling finishLoadMore unless PageState is on the last
        // page. Rows that arrive when it is already on the last page are dropped.
        if (data == null || data.isEmpty()) {
            if (pageState.isLastPage()) {
                ToastUtil.showToast(R.string.no_more_data);
                finishLoadMore(false,true);
            }
            return;
        }

        if (pageState.isLastPage()) {
            ToastUtil.showToast(R.string.no_more_data);
            finishLoadMore(false,true);
            return;
        }

        items.addAll(data);
        adapter.notifyDataSetChanged();
        pageState.addLoadedCount(data.size());
        finishLoadMore(!pageState.isLastPage(),true);
    }

    public void addItem(Item item) {
        if (item == null) {
            return;
        }
        // Total is set to the loaded count plus one before the increment, so both end equal. For
        // example, 10 loaded gives total 11 and loaded 11.
        pageState.setTotalCount(pageState.getLoadedCount() + 1);
        pageState.addLoadedCount(1);
        items.add(item);
        adapter.notifyDataSetChanged();
    }

}
