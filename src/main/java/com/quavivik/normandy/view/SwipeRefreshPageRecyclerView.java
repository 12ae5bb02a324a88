/*
 * Wraps a swipe-refresh recycler view with paging: pull-to-refresh and load-more gestures are
 * forwarded to a PageLoadListener, and the caller answers with setPageData for a first or
 * refreshed page or with appendPage for later pages. A PageHelper holds the total count, offset
 * and loaded count, and its load-complete state decides whether load more stays enabled. The items
 * list is shared with the adapter, so setAdapter must run before the data methods, because they
 * call the adapter directly.
 */
package com.quavivik.normandy.view;

import app.core.BaseListAdapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.quavivik.normandy.R;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerView;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase;

import java.util.ArrayList;
import java.util.List;

import app.core.ListUtils;
import common.PageHelper;
import app.core.ToastUtils;

public class SwipeRefreshPageRecyclerView<Item> extends SwipeRefreshRecyclerView {

    private static final String TAG = "PageListView";

    /**
     * Receives the refresh and load-more requests; while it is null, both gestures do nothing.
     */
    private SwipeRefreshPageRecyclerView.PageLoadListener pageListener;
    protected SwipeRefreshRecyclerViewBase.BaseListAdapter<Item> adapter;
    /**
     * Shared with the adapter: setAdapter either hands this list to an adapter without data or
     * replaces it with the adapter's own list, so changes made here are what the adapter shows.
     */
    protected List<Item> items = new ArrayList<>();
    private PageHelper pageHelper;

    public enum LoadDataType {
        INIT, REFRESH, LOAD_MORE;
    }

    /**
     * 下拉刷新回调
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (pageListener != null) {
                pageListener.onRefreshRequested(SwipeRefreshPageRecyclerView.this);
            }
        }
    };

    /**
     * 上拉加载更多回调
     */
    private SwipeRefreshRecyclerViewBase.OnLoadMoreListener loadMoreListener = new SwipeRefreshRecyclerViewBase.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            if (pageListener != null) {
                pageListener.onLoadMoreRequested(SwipeRefreshPageRecyclerView.this);
            }
        }
    };

    public SwipeRefreshPageRecyclerView(Context context) {
        super(context);
        initialize();
    }

    public SwipeRefreshPageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    /**
     * Called from both constructors so that the helper exists and both gesture listeners are
     * attached before any paging setter runs.
     */
    private void initialize() {
        pageHelper = new PageHelper();
        setOnRefreshListener(refreshListener);
        setOnLoadMoreListener(loadMoreListener);
    }

    public void setTotalCount(int totalCount) {
        pageHelper.setTotalCount(totalCount);
    }

    public void setCurrentOffset(int currentOffset) {
        pageHelper.setCurrentOffset(currentOffset);
    }

    public void setPageSize(int pageSize) {
        pageHelper.setPageSize(pageSize);
    }

    public int getTotalCount() {
        return pageHelper.getTotalCount();
    }

    public int getCurrentOffset() {
        return pageHelper.getCurrentOffset();
    }

    public int getLoadedCount() {
        return pageHelper.getLoadedCount();
    }

    public boolean isLoadComplete() {
        return pageHelper.isLoadComplete();
    }

    @Override
    public void setAdapter(SwipeRefreshRecyclerViewBase.BaseListAdapter adapter) {
        super.setAdapter(adapter);
        if (!(adapter instanceof SwipeRefreshRecyclerViewBase.BaseListAdapter)) {
            throw new ClassCastException("adapter is not instance of BaseListAdapter");
        }
        // Adopts whichever list already exists so the view and the adapter keep one list; an
        // adapter that already has data keeps it.
        this.adapter = adapter;
        if (this.adapter.getData() == null) {
            this.adapter.setData(items);
        } else {
            this.items = this.adapter.getData();
        }
    }

    public int getAdapterItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    public List<Item> getItems() {
        return items;
    }

    public void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with a first or refreshed page; updateCount becomes the total and
     * the offset becomes the new list size, so 20 items with updateCount 57 give offset 20 and
     * total 57. A null or empty list only clears the items and leaves the counts, refresh state
     * and load-more flags as they were.
     */
    public void setPageData(List<Item> newData, int updateCount) {
        if (ListUtils.isEmpty(newData)) {
            items.clear();
            notifyAdapterChanged();
        } else {
            // Skips the copy when the caller passed the shared list itself, because clearing it
            // first would also empty the source.
            if (items != newData) {
                items.clear();
                items.addAll(newData);
            }
            pageHelper.setTotalCount(updateCount);
            setCurrentOffset(items.size());
            adapter.setData(items);
            adapter.notifyDataSetChanged();
            if (isRefreshing()) {
                setRefreshing(false);
            }
            // Load more stays enabled while the total is at least the offset; in the example
            // above, 57 >= 20 keeps it on.
            setLoadmoreable(getTotalCount()  >= getCurrentOffset());
            setHasLoadMore(!isLoadComplete());
        }

    }

    public void setOnRefreshListener(SwipeRefreshPageRecyclerView.PageLoadListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface PageLoadListener {
        void onRefreshRequested(SwipeRefreshPageRecyclerView pageListView);

        void onLoadMoreRequested(SwipeRefreshPageRecyclerView pageListView);
    }

    /**
     * Adds a later page at the end; a null or empty page, or a page arriving after loading is
     * complete, adds nothing.
     */
    public void appendPage(List<Item> page) {
        if (page == null || page.isEmpty()) {
            if (pageHelper.isLoadComplete()) {
                ToastUtils.show(R.string.no_more_data);
                finishLoadMore(false, true);
            }
            return;
        }

        if (pageHelper.isLoadComplete()) {
            ToastUtils.show(R.string.no_more_data);
            finishLoadMore(false, true);
            return;
        }
        items.addAll(page);

        // The insert position is worked out after adding, as the adapter's count minus the page
        // size; with 20 shown and a page of 10, the range starts at 20.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - page.size(), page.size());
        pageHelper.addLoadedCount(page.size());
        finishLoadMore(!pageHelper.isLoadComplete(), true);
    }

    public void addItem(final Item item) {
        if (item == null) {
            return;
        }
        // Sets the total to one more than the loaded count before counting the item, so with 30
        // loaded, both the total and the loaded count become 31.
        pageHelper.setTotalCount(pageHelper.getLoadedCount() + 1);
        pageHelper.addLoadedCount(1);
        items.add(item);
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
    }
}
