/*
 * Gives the pull-to-refresh base a plain RecyclerView, adds one scroll listener that can be
 * replaced, and adds a call that ends a load of the next page.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of plain RecyclerView.
 */
public class SwipeRefreshRecyclerView extends SwipeRefreshRecyclerViewBase<RecyclerView> {

    private RecyclerView.OnScrollListener scrollListener;

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        // The attributes go to the outer layout; the inner list is made from the context alone.
        return new RecyclerView(context);
    }

    /** Replaces the scroll listener set before. */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Removing the old listener first keeps at most one listener from this method attached;
        // passing null only removes it.
        if (scrollListener != null) {
            getRecyclerView().removeOnScrollListener(scrollListener);
        }
        scrollListener = listener;
        if (listener != null) {
            getRecyclerView().addOnScrollListener(listener);
        }
    }

    /** Ends a load of the next page; whether more pages are left. */
    public void finishLoadMore(boolean hasMore, boolean success) {
        // Through setHasLoadMore this clears the loading flag, so the next scroll to the end can
        // ask again.
        setHasLoadMore(hasMore);
    }
}
