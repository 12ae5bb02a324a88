/*
 * Gives fragments a swipe-refresh, paged recycler list by implementing RefreshRecyclerView. Each
 * behavioural method forwards to the interface's shared DefaultImpls implementation with this
 * fragment passed in. The fragment itself only stores the recycler view, the paging view and the
 * adapter behind the getM/setM accessors. onCreateView inflates
 * R.layout.activity_sample_recyclerview, and onViewCreated then calls ensureRecyclerView, which
 * runs setupRefreshRecyclerView on the content view while no recycler view is stored yet. loadData
 * is empty for subclasses to fill.
 */
package com.quavivik.hsbase.fragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hsbase.R;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase;
import com.quavivik.hsview.SwipeRefreshPageRecyclerView;

import java.util.List;

import app.core.RefreshRecyclerView;

/**
 * 使用此类需要R文件中包含一个R.layout.activity_sample_recyclerview布局。
 */
public abstract class BaseRecyclerViewFragment<T> extends HSBaseFragment implements RefreshRecyclerView<T> {
    /**
     * Exposed only through the getM/setM accessors below, so code holding the RefreshRecyclerView
     * interface can read and replace these references.
     */
    private SwipeRefreshPageRecyclerView<T> mSwipeRefreshPageRecyclerView;
    private SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> mSwipeRefreshRecyclerViewAdapter;
    private HeaderFooterRecyclerView mRecyclerView;

    @Nullable
    @Override
    public HeaderFooterRecyclerView getRecyclerView() {
        // Goes through the interface's shared implementation rather than returning mRecyclerView
        // directly; each DefaultImpls call below follows the same pattern of passing this fragment
        // as the receiver.
        return RefreshRecyclerView.DefaultImpls.getRecyclerView(this);
    }

    @Nullable
    @Override
    public SwipeRefreshPageRecyclerView<T> getSwipeRefreshPageRecyclerView() {
        return RefreshRecyclerView.DefaultImpls.getSwipeRefreshPageRecyclerView(this);
    }

    @Override
    public void onPullEndToRefresh(@Nullable SwipeRefreshPageRecyclerView<?> swipeRefreshPageRecyclerView) {
        RefreshRecyclerView.DefaultImpls.onPullEndToRefresh(this, swipeRefreshPageRecyclerView);
    }

    @Override
    public void onPullStartToRefresh(@Nullable SwipeRefreshPageRecyclerView<?> swipeRefreshPageRecyclerView) {
        RefreshRecyclerView.DefaultImpls.onPullStartToRefresh(this, swipeRefreshPageRecyclerView);
    }

    @Override
    public void setDataList(@NotNull List<? extends T> dataList) {
        RefreshRecyclerView.DefaultImpls.setDataList(this, dataList);
    }

    @Override
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        RefreshRecyclerView.DefaultImpls.setLoadMoreEnable(this, loadMoreEnable);
    }

    @Override
    public void setRefreshEnable(boolean refreshEnable) {
        RefreshRecyclerView.DefaultImpls.setRefreshEnable(this, refreshEnable);
    }

    @Override
    public void setupRefreshRecyclerView(@Nullable View contentView) {
        RefreshRecyclerView.DefaultImpls.setupRefreshRecyclerView(this, contentView);
    }

    @Override
    @Nullable
    public SwipeRefreshPageRecyclerView<T> getMSwipeRefreshPageRecyclerView() {
        return this.mSwipeRefreshPageRecyclerView;
    }

    @Override
    public void setMSwipeRefreshPageRecyclerView(@Nullable SwipeRefreshPageRecyclerView<T> swipeRefreshPageRecyclerView) {
        this.mSwipeRefreshPageRecyclerView = swipeRefreshPageRecyclerView;
    }

    @Override
    @Nullable
    public HeaderFooterRecyclerView getMRecyclerView() {
        return this.mRecyclerView;
    }

    @Override
    public void setMRecyclerView(@Nullable HeaderFooterRecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Override
    @Nullable
    public SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> getMSwipeRefreshRecyclerViewAdapter() {
        return this.mSwipeRefreshRecyclerViewAdapter;
    }

    @Override
    public void setMSwipeRefreshRecyclerViewAdapter(@Nullable SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> adapter) {
        this.mSwipeRefreshRecyclerViewAdapter = adapter;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets up the list as soon as the view exists; any loadData that super posts runs only
        // after this method has returned, because it is delayed on the same looper.
        this.ensureRecyclerView();
    }

    @Override
    @Nullable
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null inflater leaves the fragment without a content view.
        return inflater != null ? inflater.inflate(R.layout.activity_sample_recyclerview, container, false) : null;
    }

    @Override
    public void ensureRecyclerView() {
        // Skips setup whenever a recycler view is already stored, so repeated calls do nothing.
        if (this.getMRecyclerView() == null) {
            View contentView = this.getView();
            if (contentView == null) {
                // Setup needs the inflated layout, so calling this before onCreateView has
                // produced a view fails here.
                throw new IllegalStateException("Content view not yet created");
            }
            this.setupRefreshRecyclerView(contentView);
        }

    }
}
