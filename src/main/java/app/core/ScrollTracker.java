/*
 * Each scroll event of a swipe-refresh list is turned into a distance by ScrollPositionCalc and
 * reported to a value listener, then passed on to an optional second scroll listener; state
 * changes go only to that second listener.
 */
package app.core;

import android.view.View;
import android.widget.AbsListView;

import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;

/**
 * Reports the scroll distance of a list that starts with a header of {@link #headerHeight} pixels.
 */
public class ScrollTracker {

    /**
     * Read on every scroll rather than copied at binding, so setting it later changes both the
     * computed distance and the reported maximum.
     */
    public int headerHeight;

    public static ScrollTracker create() {
        return new ScrollTracker();
    }

    /**
     * Every scroll of the list reports its distance to the listener, with the header height as
     * the max value; the scroll listener passed last, when not null, is told as well. The header
     * view is the listener's to move.
     */
    public void bindSwipeRefresh(SwipeRefreshAdapterViewBase<?> refreshView, View headerView,
                                 final OnValueChangedListener listener,
                                 final AbsListView.OnScrollListener scrollListener) {
        refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // listener is called with no null check, so it must not be null; the header height
                // is both an input to the calculation and the reported maximum.
                listener.onScrollChanged(ScrollPositionCalc.calculateScrollY(view, headerHeight), headerHeight, false);
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }
}
