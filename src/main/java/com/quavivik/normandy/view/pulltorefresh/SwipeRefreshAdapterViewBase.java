/*
 * Places a ListView, built by the subclass, inside the swipe-refresh wrapper and adds a load-more
 * footer and a back-to-top button that appears on scroll. The class is the list's only scroll
 * listener. onScroll starts a load when the last row is on screen and all load conditions hold;
 * the caller then reports the result through finishLoadMore, which updates the footer and clears
 * the loading flag half a second later. Scroll state also pauses and resumes image loading, and a
 * caller-supplied scroll listener receives every event. An optional tap mode intercepts a touch
 * that never moves more than 10 pixels and reports it as a tap.
 */
package com.quavivik.normandy.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.normandy.R;

import common.ListViewUtils;
import common.LoadPauseHelper;
import common.LoadPauseManager;
import app.core.Logger;
public abstract class SwipeRefreshAdapterViewBase<L extends ListView> extends DisableSwipeRefreshLayout implements
        AbsListView.OnScrollListener, DisableSwipeRefreshLayout.OnQuickReturnClickListener {
    private static final String TAG = "SwipeRefreshAdapterViewBase";

    private L listView;

    private View loadMoreView;

    private boolean debug = false;

    private boolean loadMoreable;

    private AbsListView.OnScrollListener externalScrollListener;

    private OnLoadMoreListener loadMoreListener;

    private boolean hasLoadMore;

    private boolean isLoadingMore;

    private int footerHeight;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public SwipeRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // init must run before the attributes are read, because the divider setters forward to the
        // list it creates. Index 0 is read as a drawable, 1 as a pixel size, and 2 and 3 as
        // booleans defaulting to false. A missing drawable keeps the list's own divider, but a
        // missing size sets the divider height to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRefreshAdapterView, 0, 0);
        try {
            final boolean hasHeaderDivider = a.getBoolean(2, false);
            final boolean hasFooterDivider = a.getBoolean(3, false);

            setHeaderDividersEnabled(hasHeaderDivider);
            setFooterDividersEnabled(hasFooterDivider);
            Drawable d = a.getDrawable(0);
            if (d != null) {
                setDivider(d);
            }
            setDividerHeight(a.getDimensionPixelSize(1, 0));
        } finally {
            a.recycle();
        }
    }

    public SwipeRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public L getListView() {
        return listView;
    }

    /**
     * Sets the height of the divider that will be drawn between each item in the
     * List. Calls through to the encapsulated ListView.
     *
     * @param height - Height of the Divider (will be used for both header and
     *               footer divider if enabled).
     * @see android.widget.ListView#setDividerHeight(int)
     */
    public void setDividerHeight(int height) {
        listView.setDividerHeight(height);
    }

    /**
     * Sets the Drawable that will be drawn between each item in the list. If the
     * drawable does not have an intrinsic height, you should also call
     * {@link #setDividerHeight(int)}. Calls through to the encapsulated
     * ListView.
     *
     * @param divider - The drawable to use.
     * @see android.widget.ListView#setDivider(android.graphics.drawable.Drawable)
     */
    public void setDivider(Drawable divider) {
        listView.setDivider(divider);
    }

    /**
     * Sets whether the ListView will use the Header Dividers. Calls through to
     * the encapsulated ListView.
     *
     * @param headerDividersEnabled - Whether to use Header Dividers.
     * @see android.widget.ListView#setHeaderDividersEnabled(boolean)
     */
    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        listView.setHeaderDividersEnabled(headerDividersEnabled);
    }

    /**
     * Sets whether the ListView will use the Footer Dividers. Calls through to
     * the encapsulated ListView.
     *
     * @param footerDividersEnabled - Whether to use Footer Dividers.
     * @see android.widget.ListView#setFooterDividersEnabled(boolean)
     */
    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        listView.setFooterDividersEnabled(footerDividersEnabled);
    }

    private void init() {
        setColorSchemeResources(R.color.theme_color, R.color.sub_theme_color);

        // createListView runs during base-class construction, before subclass fields are assigned,
        // so implementations must not rely on them.
        listView = createListView();
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        // The list goes into the wrapper first and the button second, so the button draws over the
        // list. isAdapterBased returning true ensures the wrapper exists, which
        // setupQuickReturnView requires.
        addRefreshableView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setupQuickReturnView(QuickReturnViewMode.SHOW_SCROLL);
        // This class handles the button's click by jumping to row 0; the parent's click handler
        // then hides the button with its fade-out.
        setQuickReturnViewClickListener(this);

        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.pull_refresh_listview_loadmore,
                listView, false);
        // The footer is measured once, before it is attached, and its height is kept for
        // scrollToFooter.
        measureView(loadMoreView);
        footerHeight = loadMoreView.getMeasuredHeight();

        // Footer views are counted in the adapter's getCount and in totalItemCount, and onScroll
        // relies on both counts.
        listView.addFooterView(loadMoreView);

        setRefreshable(true);
        setLoadmoreable(false);

        listView.setOnScrollListener(this);
    }

    @Override
    public boolean isAdapterBased() {
        return true;
    }

    @Override
    public void onClick(View view) {
        listView.setSelection(0);
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Width gets no size limit from a parent. A positive layout height is measured exactly;
        // wrap or match lets the child take its natural height.
        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);

    }

    /**
     * 是否可以加载更多
     */
    public void setLoadmoreable(boolean loadmoreable) {
        this.loadMoreable = loadmoreable;
        View loadMoreImg = loadMoreView.findViewById(R.id.pull_refresh_load_more);
        // Only the footer image is toggled here. The progress bar and text change only through
        // setHasLoadMore, and only while load more is enabled.
        loadMoreImg.setVisibility(loadMoreable ? View.VISIBLE : View.GONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * @param isSuccess         是否成功拉取到新的数据
     * @param loadMoreAvailable 当前类型有没有更多的数据
     */
    public void finishLoadMore(boolean isSuccess, boolean loadMoreAvailable) {
        finishLoadMoreDetailed(isSuccess, loadMoreAvailable, false);
    }

    /**
     * @param isSuccess         是否成功拉取到新的数据
     * @param loadMoreAvailable 当前类型有没有更多的数据
     * @param isTopic           话题流的标志，用来区分加载更多时移除View和展示“已经全部加载完成”的时机
     */
    public void finishLoadMoreDetailed(boolean isSuccess, boolean loadMoreAvailable, final boolean isTopic) {
        // The loading flag stays true for 500 ms after this call, so scroll events that arrive
        // while the new rows are laid out cannot start a second load.
        setHasLoadMore(loadMoreAvailable, isTopic);
        // 当请求成功并且没有更多数据时滚动到底部以显示footer
        if (isSuccess && !loadMoreAvailable) {
            scrollToFooter();
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadingMore = false;
            }
        }, 500);
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        setHasLoadMore(hasLoadMore, false);
    }

    public void setHasLoadMore(boolean hasLoadMore, boolean isTopic) {
        this.hasLoadMore = hasLoadMore;
        if (loadMoreable) {
            View loadMoreImg = loadMoreView.findViewById(R.id.pull_refresh_load_more);
            // With load more enabled, more data shows the image, the progress bar and the
            // refreshing label. No more data hides the progress bar and shows the no-more-data
            // text, and topic lists also hide the image. With load more disabled, only hasLoadMore
            // is stored.
            loadMoreImg.setVisibility(!hasLoadMore && isTopic ? View.GONE : View.VISIBLE);
            View loadMoreProgress = loadMoreView.findViewById(R.id.main_card_load_more_progress);
            loadMoreProgress.setVisibility(this.hasLoadMore ? View.VISIBLE : View.GONE);
            TextView loadMoreText = (TextView) loadMoreView.findViewById(R.id.main_card_load_more_text);
            loadMoreText.setText(this.hasLoadMore ?
                    R.string.pull_to_refresh_footer_refreshing_label : R.string.no_more_data);
        }
    }

    private void scrollToFooter() {
        // Example: first child top -30 px, footer 120 px, gives offset -150 for the first visible
        // position.
        int offset = listView.getChildAt(0).getTop() - footerHeight;
        listView.smoothScrollToPositionFromTop(listView.getFirstVisiblePosition(), offset);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.externalScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle resumes both image loaders, while touch scroll and fling pause them. The external
        // listener then receives the state.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
            case OnScrollListener.SCROLL_STATE_FLING:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        LoadPauseHelper.resume();
                        LoadPauseManager.getInstance().resume();
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LoadPauseHelper.pause();
                        LoadPauseManager.getInstance().pause();
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        LoadPauseHelper.pause();
                        LoadPauseManager.getInstance().pause();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastVisibleItem is one past the last visible row, so it equals totalItemCount exactly
        // when the final row, the footer, is on screen, e.g. 5 + 6 visible = 11 of 11.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        logDebug("onScroll firstVisibleItem = " + firstVisibleItem + " visibleItemCount = " + visibleItemCount);
        // The adapter must hold more rows than footer views, so a list showing only its footer
        // never starts a load.
        if (listView.getAdapter() != null
                && listView.getAdapter().getCount() > listView.getFooterViewsCount()) {
            logDebug("lastVisibleItem : totalItemCount " + lastVisibleItem + "/" + totalItemCount);
            if (canLoadMore() && lastVisibleItem == totalItemCount) {
                // Setting the flag before the callback blocks further loads until
                // finishLoadMoreDetailed's delayed reset.
                isLoadingMore = true;
                logDebug("start load more");
                loadMoreListener.onLoadMore();
            }
        }

        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (isShowOnScroll()) {
            // The button shows once the list has scrolled at least three screen heights and hides
            // below that. Repeated requests are ignored, so only real changes animate.
            boolean show = ListViewUtils.getScrollY(view) >= getMaxDragHeight();
            setQuickReturnVisibility(show ? View.VISIBLE : View.INVISIBLE, true);
        }

    }

    private int getFooterCount() {
        int count = 0;
        if (loadMoreable) {
            count++;
        }
        return count;
    }

    private boolean isAtBottom() {
        if (listView == null || listView.getChildCount() < 1 ||
                listView.getChildAt(listView.getChildCount() - 1) == null) {
            return false;
        }
        // The list counts as at the bottom when its last attached child ends at or above the
        // list's bottom edge; e.g. a child bottom of 1200 in a list 1200 high counts.
        boolean isBottom = listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight();
        logDebug("is bottom = " + isBottom);
        return isBottom;
    }

    private boolean canLoadMore() {
        // 可以使用加载更多控件
        // 还有更多的数据可以加载
        // 存在执行加载更多事件的回调
        // 当前没有正在加载更多的数据
        // 到底底部
        boolean isNeedLoadMore = loadMoreable && hasLoadMore && loadMoreListener != null && !isLoadingMore && isAtBottom();
        logDebug("mLoadmoreable = " + loadMoreable);
        logDebug("mIsLoadingMore = " + isLoadingMore);
        logDebug("isNeedLoadMore = " + isNeedLoadMore);
        return isNeedLoadMore;
    }

    private void logDebug(String msg) {
        if (debug) {
            Logger.d(TAG, msg);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * The most a touch may move, in pixels on either axis, and still count as a tap in
     * intercept-tap mode.
     */
    private static final int TOUCH_MOVE_THRESHOLD = 10;

    private boolean interceptTouchClick;
    private OnInterceptTouchClickListener interceptTouchClickListener;

    private float downX;
    private float downY;
    /**
     * Kept apart from the parent's pointer id because the two interception overrides track the
     * gesture separately.
     */
    private int activePointerId2;
    private boolean isMove;

    public void setInterceptTouchClick(boolean interceptTouchClick) {
        this.interceptTouchClick = interceptTouchClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In tap mode, a touch that ends without moving is consumed here and reported to the tap
        // listener. Every other event still reaches the parent's interception below.
        if (interceptTouchClick) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId2 = MotionEventCompat.getPointerId(ev, 0);
                    downY = getMotionY(ev, activePointerId2);
                    downX = getMotionX(ev, activePointerId2);
                    // 继续执行ACTION_MOVE的判断
                case MotionEvent.ACTION_MOVE:
                    float xDiff = Math.abs(getMotionX(ev, activePointerId2) - downX);
                    float yDiff = Math.abs(getMotionY(ev, activePointerId2) - downY);
                    // E.g. down at (100, 200) and a move to (105, 212) gives a yDiff of 12, which
                    // exceeds 10, so the gesture counts as a move and no tap fires.
                    if (xDiff > TOUCH_MOVE_THRESHOLD || yDiff > TOUCH_MOVE_THRESHOLD) {
                        isMove = true;
                    }
                    Logger.d(TAG, "ACTION_MOVE mIsMove = " + isMove);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isMove) {
                        isMove = false;
                        notifyInterceptTouchClick();
                        // Returning true intercepts the gesture, so the list never receives the UP
                        // and performs no item click.
                        return true;
                    }
                    // 发生过移动时按ACTION_CANCEL处理
                case MotionEvent.ACTION_CANCEL:
                    // A moved UP and a CANCEL both reset the move flag for the next gesture.
                    isMove = false;
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnInterceptTouchClickListener {
        void onInterceptTouchClick();
    }

    public void setInterceptTouchClickListener(OnInterceptTouchClickListener interceptTouchClickListener) {
        this.interceptTouchClickListener = interceptTouchClickListener;
    }

    private void notifyInterceptTouchClick() {
        if (interceptTouchClickListener != null) {
            interceptTouchClickListener.onInterceptTouchClick();
        }
    }

    /**
     * Called once from init during construction; the returned list becomes the content of the
     * refresh wrapper.
     */
    protected abstract L createListView();
}
