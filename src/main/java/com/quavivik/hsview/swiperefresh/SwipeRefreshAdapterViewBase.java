/*
 * Wraps a list view made by the subclass in the pull-to-refresh layout and adds paging on top. A
 * pull calls the refresh listeners through one wrapper set on the layout. Scrolling to the footer
 * calls startLoadMore, which marks a load as running and tells the load-more listeners. The screen
 * then ends each load with finishRefresh or finishLoadMore. Four flags shared by these methods
 * decide both the footer's look and whether another load may start. A separate tap-interception
 * mode can turn a tap on the list into one listener call.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hsview.R;

/**
 * A list that refreshes when pulled down and asks for more when scrolled to its end. The list
 * view is made by the subclass. A list with load-more on shows a footer: loading, no more data,
 * or failed (tap to retry).
 */
public abstract class SwipeRefreshAdapterViewBase<T extends AbsListView> extends DisableSwipeRefreshLayout
        implements AbsListView.OnScrollListener {

    public interface OnPullRefreshListener {
        /** Pulled down at the top: reload from the start. */
        void onPullStartToRefresh(SwipeRefreshAdapterViewBase<?> refreshView);

        /** Scrolled to the end: load the next page. */
        void onPullEndToRefresh(SwipeRefreshAdapterViewBase<?> refreshView);
    }

    public interface OnRefreshListener2 extends OnPullRefreshListener {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnInterceptTouchClickListener {
        void onInterceptTouchClick();
    }

    /** Touches that move more than this many pixels on an axis are no tap. */
    private static final int TOUCH_MOVE_THRESHOLD = 10;

    private final T refreshableView;
    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final TextView footerText;

    private OnRefreshListener refreshListener;
    private OnPullRefreshListener pullRefreshListener;
    private OnLoadMoreListener loadMoreListener;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * loadmoreable shows the footer, hasMore and loadMoreFailed pick its text and spinner, and
     * isLoadingMore stops repeat loads while one is running.
     */
    private boolean loadmoreable;
    private boolean hasMore = true;
    private boolean loadMoreFailed;
    private boolean isLoadingMore;

    /**
     * State of one tap gesture; it is only read while interceptTouchClick is on.
     */
    private boolean interceptTouchClick;
    private OnInterceptTouchClickListener interceptTouchClickListener;
    private float downX;
    private float downY;
    private boolean isMove;

    public SwipeRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public SwipeRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setOverScrollMode(OVER_SCROLL_NEVER);
        addRefreshableView(refreshableView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        // 12 dp turned into pixels: on a density-2 screen the padding is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerText.setPadding(padding, 0, 0, 0);
        footerView.addView(footerProgress);
        footerView.addView(footerText);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed load is retried by a tap.
                if (loadMoreFailed && !isLoadingMore) {
                    startLoadMore();
                }
            }
        });
        // Only a ListView (an ExpandableListView too) can hold the footer; other list views get
        // none, so their loading state is never shown.
        if (refreshableView instanceof ListView) {
            ((ListView) refreshableView).addFooterView(footerView, null, false);
        }
        // The view is its own scroll listener and forwards each event to the one set with
        // setOnScrollListener, so that listener never replaces the load-more check.
        refreshableView.setOnScrollListener(this);

        // This is the layout's only refresh listener. The overridden setOnRefreshListener keeps
        // the screen's listener in a field instead, and this wrapper calls it and the pull
        // listener on each pull.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                if (pullRefreshListener != null) {
                    pullRefreshListener.onPullStartToRefresh(SwipeRefreshAdapterViewBase.this);
                }
            }
        });
        // Starts with the footer hidden; a subclass turns it on once a full page has come.
        setLoadmoreable(false);
    }

    /** Makes the list view; called from the constructor, before the subclass's fields are set. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public T getListView() {
        return refreshableView;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setDivider(Drawable divider) {
        if (refreshableView instanceof ListView) {
            ((ListView) refreshableView).setDivider(divider);
        }
    }

    public void setDividerHeight(int height) {
        if (refreshableView instanceof ListView) {
            ((ListView) refreshableView).setDividerHeight(height);
        }
    }

    public void setLoadmoreable(boolean loadmoreable) {
        this.loadmoreable = loadmoreable;
        updateFooter();
    }

    /** Ends a pull refresh; with success false only the spinner stops. */
    public void finishRefresh(boolean hasMore, boolean success) {
        // A failed refresh leaves hasMore and the failed flag as they were, so the footer keeps
        // what the last successful load left.
        setRefreshing(false);
        if (success) {
            this.hasMore = hasMore;
            loadMoreFailed = false;
            updateFooter();
        }
    }

    /** Ends a load of the next page; a failed load leaves the footer to retry on a tap. */
    public void finishLoadMore(boolean hasMore, boolean success) {
        this.hasMore = hasMore;
        // A failed load shows the failed text with no spinner, and a tap on the footer retries it.
        loadMoreFailed = !success;
        updateFooter();
        // Cleared a moment later, so the scrolling that new rows cause starts no second load.
        refreshableView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For 500 ms after the call, footer taps and scroll-triggered loads are both still
                // ignored.
                isLoadingMore = false;
            }
        }, 500);
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    /** Stops a running pull refresh; the load-more state stays as it was. */
    public void stopRefresh(boolean success) {
        finishRefresh(hasMore, success);
    }

    public void onRefreshComplete(boolean hasMore, boolean success) {
        finishRefresh(hasMore, success);
    }

    public void onLoadMoreComplete(boolean hasMore, boolean success) {
        finishLoadMore(hasMore, success);
    }

    /** Ends whichever load ran, a refresh or a next page. */
    public void onLoadFinished(boolean hasMore, boolean success) {
        // Stops the refresh spinner and sets the footer as for a next page, so one callback serves
        // both kinds of load.
        setRefreshing(false);
        finishLoadMore(hasMore, success);
    }

    public void onLoadComplete(boolean hasMore) {
        onLoadFinished(hasMore, true);
    }

    public void onLoadFailed(boolean hasMore, boolean success) {
        onLoadFinished(hasMore, success);
    }

    private void updateFooter() {
        // There are three footer states. Failed shows the failed text with no spinner, more to
        // load shows the loading text with a spinner, and otherwise the no-more text shows alone.
        // The footer is hidden entirely while load-more is off.
        footerView.setVisibility(loadmoreable ? VISIBLE : GONE);
        footerProgress.setVisibility(hasMore && !loadMoreFailed ? VISIBLE : GONE);
        footerText.setText(loadMoreFailed ? R.string.hsview_load_more_failed
                : hasMore ? R.string.hsview_load_more_loading : R.string.hsview_load_more_complete);
    }

    private void startLoadMore() {
        // Set before calling out, so onScroll calls made while the listeners run cannot start a
        // second load.
        isLoadingMore = true;
        loadMoreFailed = false;
        updateFooter();
        // Both listener kinds are told; a screen that set both gets two calls per page.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
        if (pullRefreshListener != null) {
            pullRefreshListener.onPullEndToRefresh(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for once the last row, the footer, is on screen, and only when
        // the list holds rows of its own.
        int extraViews = view instanceof ListView
                ? ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount() : 0;
        // A list holding only its footer (adapter count 1, one footer view) has no rows, so an
        // empty list asks for nothing.
        boolean hasRows = view.getAdapter() != null && view.getAdapter().getCount() > extraViews;
        // With 20 rows plus the footer, totalItemCount is 21; first visible 12 plus 9 visible
        // gives 21, so the load starts. It waits while a pull refresh runs and while a failed or
        // running load is pending.
        if (loadmoreable && hasMore && !loadMoreFailed && !isLoadingMore && !isRefreshing() && hasRows
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && (loadMoreListener != null || pullRefreshListener != null)) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** When on, a tap on the list goes to the listener instead of the rows. */
    public void setInterceptTouchClick(boolean interceptTouchClick) {
        this.interceptTouchClick = interceptTouchClick;
    }

    public void setInterceptTouchClickListener(OnInterceptTouchClickListener listener) {
        interceptTouchClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchClick) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    isMove = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move of over 10 pixels on either axis, for example 11 px to the right,
                    // makes the gesture a drag, not a tap; the threshold is in raw pixels, not dp.
                    if (Math.abs(ev.getX() - downX) > TOUCH_MOVE_THRESHOLD
                            || Math.abs(ev.getY() - downY) > TOUCH_MOVE_THRESHOLD) {
                        isMove = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Returning true takes the gesture from the list, so the rows get a cancel
                    // instead of the up and no row click fires.
                    if (!isMove) {
                        if (interceptTouchClickListener != null) {
                            interceptTouchClickListener.onInterceptTouchClick();
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Down and move events still go on to the layout, so pulling to refresh works while tap
        // interception is on.
        return super.onInterceptTouchEvent(ev);
    }
}
