package com.quavivik.hsbase.activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.view.View;

import com.quavivik.hsbase.R;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase;
import com.quavivik.hsview.SwipeRefreshPageRecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.core.KotlinMetadata;
import app.core.RefreshRecyclerView;

@KotlinMetadata(bv = {1, 1, 1}, d2 = {"Lcom/quavivik/hsbase/activity/BaseRecyclerViewActivity;", "T", "Lcom/quavivik/hsbase/activity/HSBaseActivity;", "Lcom/quavivik/hsbase/interfaces/IBaseRefreshRecyclerViewComponent;", "()V", "mRecyclerView", "Lcom/quavivik/hsrecycleview/HeaderFooterRecyclerView;", "getMRecyclerView", "()Lcom/quavivik/hsrecycleview/HeaderFooterRecyclerView;", "setMRecyclerView", "(Lcom/quavivik/hsrecycleview/HeaderFooterRecyclerView;)V", "mSwipeRefreshPageRecyclerView", "Lcom/quavivik/hsview/SwipeRefreshPageRecyclerView;", "getMSwipeRefreshPageRecyclerView", "()Lcom/quavivik/hsview/SwipeRefreshPageRecyclerView;", "setMSwipeRefreshPageRecyclerView", "(Lcom/quavivik/hsview/SwipeRefreshPageRecyclerView;)V", "mSwipeRefreshRecyclerViewAdapter", "Lcom/quavivik/hsrecycleview/SwipeRefreshRecyclerViewBase$LoadingMoreAdapter;", "getMSwipeRefreshRecyclerViewAdapter", "()Lcom/quavivik/hsrecycleview/SwipeRefreshRecyclerViewBase$LoadingMoreAdapter;", "setMSwipeRefreshRecyclerViewAdapter", "(Lcom/quavivik/hsrecycleview/SwipeRefreshRecyclerViewBase$LoadingMoreAdapter;)V", "ensureRecyclerView", "", "isWithActionBar", "", "onContentChanged", "HSBase-compileReleaseKotlin"}, k = 1, d1 = "\08\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\b&\u0018\0*\u0004\b\0\u0010\u00012\u00020\u00022\b\u0012\u0004\u0012\u0002H\u00010\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0017\u001a\u00020\u0018H\u0016J\b\u0010\u0019\u001a\u00020\u001aH\u0014J\b\u0010\u001b\u001a\u00020\u0018H\u0016R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\"\u0010\u000b\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\fX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\"\u0010\u0011\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\u0012X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016\u00a8\u0006\u001c", mv = {1, 0, 0})
public abstract class BaseRecyclerViewActivity<T> extends HSBaseActivity implements RefreshRecyclerView<T> {
    @Nullable
    private HeaderFooterRecyclerView mRecyclerView;
    @Nullable
    private SwipeRefreshPageRecyclerView<T> mSwipeRefreshPageRecyclerView;
    @Nullable
    private SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> mSwipeRefreshRecyclerViewAdapter;

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    @Override
    @Nullable
    public SwipeRefreshPageRecyclerView<T> getSwipeRefreshPageRecyclerView() {
        return RefreshRecyclerView.DefaultImpls.getSwipeRefreshPageRecyclerView(this);
    }

    @Override
    public void setupRefreshRecyclerView(@Nullable View view) {
        RefreshRecyclerView.DefaultImpls.setupRefreshRecyclerView(this, view);
    }

    @Override
    public void setDataList(@NotNull List<? extends T> data) {
        Intrinsics.checkParameterIsNotNull(data, "dataList");
        RefreshRecyclerView.DefaultImpls.setDataList(this, data);
    }

    @Override
    public void setRefreshEnable(boolean isRefreshEnable) {
        RefreshRecyclerView.DefaultImpls.setRefreshEnable(this, isRefreshEnable);
    }

    @Override
    public void setLoadMoreEnable(boolean isLoadMoreEnable) {
        RefreshRecyclerView.DefaultImpls.setLoadMoreEnable(this, isLoadMoreEnable);
    }

    @Override
    public void onPullEndToRefresh(@Nullable SwipeRefreshPageRecyclerView<?> view) {
        RefreshRecyclerView.DefaultImpls.onPullEndToRefresh(this, view);
    }

    @Override
    public void onPullStartToRefresh(@Nullable SwipeRefreshPageRecyclerView<?> view) {
        RefreshRecyclerView.DefaultImpls.onPullStartToRefresh(this, view);
    }

    @Override
    @Nullable
    public HeaderFooterRecyclerView getRecyclerView() {
        return RefreshRecyclerView.DefaultImpls.getRecyclerView(this);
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
    public void setMRecyclerView(@Nullable HeaderFooterRecyclerView headerFooterRecyclerView) {
        this.mRecyclerView = headerFooterRecyclerView;
    }

    @Override
    @Nullable
    public SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> getMSwipeRefreshRecyclerViewAdapter() {
        return this.mSwipeRefreshRecyclerViewAdapter;
    }

    @Override
    public void setMSwipeRefreshRecyclerViewAdapter(@Nullable SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> loadingMoreAdapter) {
        this.mSwipeRefreshRecyclerViewAdapter = loadingMoreAdapter;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setupRefreshRecyclerView(findViewById(android.R.id.content));
    }

    @Override
    public void ensureRecyclerView() {
        if (getMRecyclerView() != null) {
            return;
        }
        setContentView(R.layout.activity_sample_recyclerview);
    }
}
