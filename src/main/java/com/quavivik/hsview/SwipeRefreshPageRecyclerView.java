/*
 * Uses a HeaderFooterRecyclerView as the list in a swipe-refresh container. A single two-method
 * listener is mapped onto the container's refresh and load-more callbacks. The nested enum names
 * the two kinds of loading, refresh and load more.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase;

/**
 * A paged list with header and footer rows: pulling down asks for a refresh, reaching the end
 * asks for the next page.
 */
public class SwipeRefreshPageRecyclerView<T> extends SwipeRefreshRecyclerViewBase<HeaderFooterRecyclerView> {

    public enum LoadDataType {
        REFRESH,
        LOAD_MORE
    }

    public interface OnRefreshListener2 {
        void onPullEndToRefresh(SwipeRefreshPageRecyclerView<?> refreshView);

        void onPullStartToRefresh(SwipeRefreshPageRecyclerView<?> refreshView);
    }

    public SwipeRefreshPageRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRefreshPageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderFooterRecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        return new HeaderFooterRecyclerView(context, attrs);
    }

    /**
     * Pull-down goes to onPullStartToRefresh and reaching the end goes to onPullEndToRefresh. The
     * listener is called without a null check, so it must not be null.
     */
    public void setOnRefreshListener(final OnRefreshListener2 listener) {
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onPullStartToRefresh(SwipeRefreshPageRecyclerView.this);
            }
        });
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onPullEndToRefresh(SwipeRefreshPageRecyclerView.this);
            }
        });
    }
}
