/*
 * A swipe-to-refresh container that builds its list through createListView, adds it as content and
 * appends an inflated load-more footer row. A pull runs the internal onRefreshListener, which
 * allows one refresh per refreshInterval (5000 ms) before calling
 * PullRefreshListener.onPullStartToRefresh. Reaching the bottom in onScroll, or tapping the footer
 * after a failure, runs loadMoreListener, which calls onPullEndToRefresh. Callers close each cycle
 * with refreshComplete/finishRefresh or finishLoadMore; these set hasMore and the footer state
 * that shouldLoadMore checks before starting the next load. Scroll state also pauses and resumes
 * image loading, and an optional intercept mode reports taps that move no more than 10 px.
 */
package com.quavivik.android.uikit.swiperefresh;

import com.quavivik.hsview.swiperefresh.DisableSwipeRefreshLayout;

import app.core.Logger2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.android.uikit.R;
import com.quavivik.imagerequest.HJImageLoader;

import common.ImageRequestManager;
import core.ScrollHelper;
import app.core.Logger;

public abstract class SwipeRefreshAdapterViewBase<L extends ListView> extends DisableSwipeRefreshLayout implements
		AbsListView.OnScrollListener, DisableSwipeRefreshLayout.QuickReturnViewClickListener, View.OnClickListener {
	/**
	 * Movement threshold in pixels for onInterceptTouchEvent. A shift above 10 on either axis
	 * between down and the current event marks the gesture as a move rather than a tap.
	 */
	private static final int moveThreshold = 10;
	private static final String logTag = "SwipeRefreshAdapterViewBase";
	private L listView;
	private TextView loadMoreText;
	private View loadMoreProgress;
	private View loadMoreView;
	private View footerView;
	/**
	 * Measured once in initView, before the footer is attached. scrollToFirstVisible adds it to
	 * the scroll offset.
	 */
	private int footerHeight;
	private PullRefreshListener refreshListener;
	private AbsListView.OnScrollListener scrollListener;
	private boolean isLoadmoreable;
	/**
	 * Set true in onScroll when an automatic load starts and cleared 500 ms after finishLoadMore.
	 * Scroll events that arrive while the list is still at the bottom cannot start a second load
	 * in the meantime.
	 */
	private boolean isLoadingMore;
	private boolean hasMore;
	private boolean isAutoHideLoadmoreView;
	private boolean isInterceptTouchClick;
	private boolean isMove;
	private InterceptTouchClickListener interceptTouchClickListener;
	/**
	 * Starts at 0, so the first pull always passes the interval check in onRefreshListener.
	 */
	protected long lastRefreshTime;
	private boolean logEnabled = true;
	private int activePointerId;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Minimum gap in milliseconds between two pull refreshes that reach the PullRefreshListener.
	 */
	protected final long refreshInterval = 5000;

	public SwipeRefreshAdapterViewBase(Context context, AttributeSet attr) {
		super(context, attr);
		// initView must run before the styled attributes are read. The divider setters below
		// delegate to listView, which initView creates.
		initView();
		TypedArray a = context.obtainStyledAttributes(attr, R.styleable.SwipeRefreshAdapterView, 0, 0);
		try {
			boolean headerDividersEnabled = a.getBoolean(R.styleable.SwipeRefreshAdapterView_headerDividersEnabled,
					false);
			boolean footerDividersEnabled = a.getBoolean(R.styleable.SwipeRefreshAdapterView_footerDividersEnabled,
					false);
			setHeaderDividersEnabled(headerDividersEnabled);
			setFooterDividersEnabled(footerDividersEnabled);
			Drawable divider = a.getDrawable(R.styleable.SwipeRefreshAdapterView_swipeDivider);
			if (null != divider) {
				setDivider(divider);
			}
			int dividerHeight = a.getDimensionPixelSize(R.styleable.SwipeRefreshAdapterView_dividerHeight, 0);
			setDividerHeight(dividerHeight);
		} finally {
			a.recycle();
		}
		// The listener fields are initialised after super() returns and before this body runs, so
		// both are non-null here.
		bindListeners();
	}

	public SwipeRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	private void bindListeners() {
		setOnRefreshListener(onRefreshListener);
		setOnLoadMoreListener(loadMoreListener);
	}

	/**
	 * Called once from initView while the base constructor runs, which is before any subclass
	 * field initialisers. Implementations must not depend on their own fields.
	 */
	protected abstract L createListView();

	public L getListView() {
		return listView;
	}

	public void setDividerHeight(int dividerHeight) {
		listView.setDividerHeight(dividerHeight);
	}

	public void setDivider(Drawable divider) {
		listView.setDivider(divider);
	}

	public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
		listView.setHeaderDividersEnabled(headerDividersEnabled);
	}

	public void setFooterDividersEnabled(boolean footerDividersEnabled) {
		listView.setFooterDividersEnabled(footerDividersEnabled);
	}

	private void initView() {
		setColorSchemeResources(R.color.loading_color, R.color.loading_color);
		listView = createListView();
		listView.setOverScrollMode(OVER_SCROLL_NEVER);
		addContentView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setQuickReturnViewMode(QuickReturnViewMode.SHOW_SCROLL);
		setQuickReturnViewClickListener(this);
		// The list is passed as the parent so the footer gets suitable layout params, but
		// attachToRoot is false. addFooterView attaches it below.
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_refresh_listview_loadmore, listView,
				false);
		loadMoreView = footerView.findViewById(R.id.pull_refresh_load_more);
		loadMoreText = (TextView) footerView.findViewById(R.id.main_card_load_more_text);
		loadMoreProgress = footerView.findViewById(R.id.main_card_load_more_progress);
		// The footer is measured by hand because it has not been laid out yet. Without this,
		// getMeasuredHeight would return 0.
		measureFooter(footerView);
		footerHeight = footerView.getMeasuredHeight();
		listView.addFooterView(footerView);
		setRefreshable(true);
		// Load-more starts off, and the footer content stays hidden until a caller enables it.
		setLoadmoreable(false);
		// The list's own scroll listener is always this object. External listeners are kept
		// through setOnScrollListener and forwarded to.
		listView.setOnScrollListener(this);
		loadMoreView.setOnClickListener(this);
	}

	@Override
	public boolean isPullEnabled() {
		return true;
	}

	@Override
	public void scrollToTop(View view) {
		listView.setSelection(0);
	}

	/**
	 * Measures a detached view. A positive layout height is used exactly (for example 120 gives
	 * EXACTLY 120). MATCH_PARENT or WRAP_CONTENT gives UNSPECIFIED, so the footer takes its
	 * natural height.
	 */
	private void measureFooter(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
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
	 * Only the inner load-more view is shown or hidden. The footer row itself stays in the list.
	 */
	public void setLoadmoreable(boolean loadmoreable) {
		this.isLoadmoreable = loadmoreable;
		loadMoreView.setVisibility(isLoadmoreable ? VISIBLE : GONE);
	}

	/**
	 * Replaces the default listener, which forwards to onPullEndToRefresh. With null,
	 * shouldLoadMore is always false and footer taps do nothing.
	 */
	public void setOnLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void refreshComplete(boolean hasMore) {
		finishRefresh(hasMore, true);
	}

	/**
	 * With updateTime false, only the spinner stops. lastRefreshTime, hasMore and the footer stay
	 * as they were; the rate-limited path in onRefreshListener relies on this.
	 */
	public void finishRefresh(boolean hasMore, boolean updateTime) {
		if (updateTime) {
			lastRefreshTime = System.currentTimeMillis();
		}
		setRefreshing(false);
		if (updateTime) {
			this.hasMore = hasMore;
			// With more data the footer shows the loading label, ready for the next automatic
			// load. Otherwise it shows no-more-data, or hides when auto-hide is on.
			updateLoadMoreView(hasMore ? LoadMoreState.LOADING : LoadMoreState.LOADING_COMPLETE);
		}
	}

	/**
	 * On failure the footer enters LOADING_FAILED. It becomes tappable for a retry, and
	 * shouldLoadMore refuses automatic loads until a later call changes the state.
	 */
	public void finishLoadMore(boolean hasMore, boolean success) {
		this.hasMore = hasMore;
		updateLoadMoreView(success ? (hasMore ? LoadMoreState.LOADING : LoadMoreState.LOADING_COMPLETE)
				: LoadMoreState.LOADING_FAILED);
		// let the footer update before the next load more may start
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoadingMore = false;
			}
		}, 500);

	}

	public void setOnRefreshListener(PullRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Read by shouldLoadMore to block automatic loading after a failure.
	 */
	private LoadMoreState loadMoreState = LoadMoreState.LOADING;

	enum LoadMoreState {
		LOADING, LOADING_FAILED, LOADING_COMPLETE
	}

	/**
	 * The state is recorded even when load-more is disabled, so a LOADING_FAILED state still
	 * blocks shouldLoadMore later.
	 */
	private void updateLoadMoreView(LoadMoreState state) {
		this.loadMoreState = state;
		if (!isLoadmoreable) {
			loadMoreView.setVisibility(GONE);
			return;
		}
		switch (state) {
		case LOADING:
			// Disabled so that taps do nothing while loading. Only the failed state enables the
			// view and its onClick retry.
			loadMoreView.setEnabled(false);
			loadMoreView.setVisibility(VISIBLE);
			loadMoreProgress.setVisibility(VISIBLE);
			loadMoreText.setText(R.string.pull_to_refresh_footer_refreshing_label);
			break;
		case LOADING_FAILED:
			loadMoreView.setEnabled(true);
			loadMoreView.setVisibility(VISIBLE);
			loadMoreProgress.setVisibility(GONE);
			loadMoreText.setText(R.string.loading_failed_click);
			break;
		case LOADING_COMPLETE:
			loadMoreView.setEnabled(false);
			if (isAutoHideLoadmoreView) {
				loadMoreView.setVisibility(GONE);
			} else {
				loadMoreView.setVisibility(VISIBLE);
				loadMoreProgress.setVisibility(GONE);
				loadMoreText.setText(R.string.no_more_data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the first visible position and moves it by its current top plus the footer height. For
	 * example, a top of -30 with a footer of 60 gives an offset of 30.
	 */
	private void scrollToFirstVisible() {
		View firstVisibleView = listView.getChildAt(0);
		int offset = firstVisibleView.getTop() + (footerHeight);
		listView.smoothScrollToPositionFromTop(listView.getFirstVisiblePosition(), offset);
	}

	/**
	 * Stores a secondary listener. Every onScroll and onScrollStateChanged is forwarded to it
	 * after this class's own handling.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		this.scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image requests pause while the user drags or the list flings, and resume only when
		// scrolling goes idle.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			HJImageLoader.resume();
			ImageRequestManager.getInstance().resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			HJImageLoader.pause();
			ImageRequestManager.getInstance().pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			HJImageLoader.pause();
			ImageRequestManager.getInstance().pause();
			break;
		default:
			break;
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Exclusive end index. For example, first 10 and count 5 give 15, which equals
		// totalItemCount, including the footer, once the footer row is in view.
		int lastVisibleItem = firstVisibleItem + visibleItemCount;
		log("onScroll firstVisibleItem = " + firstVisibleItem + " visibleItemCount = " + visibleItemCount);
		// Requires the adapter to hold more rows than just the footers. A list containing only the
		// footer never triggers load-more.
		if (listView.getAdapter() != null && listView.getAdapter().getCount() > (listView).getFooterViewsCount()) {
			log("lastVisibleItem : totalItemCount " + lastVisibleItem + "/" + totalItemCount);
			if (shouldLoadMore() && lastVisibleItem == totalItemCount) {
				isLoadingMore = true;
				log("start load more");
				loadMoreListener.onLoadMore();
			}
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// update quickReturn view visibility
		if (isQuickReturnViewEnabled()) {
			// The quick-return view shows once the list has scrolled at least the threshold, and
			// is set invisible otherwise.
			boolean top = ScrollHelper.getScrollY(view) >= getQuickReturnThreshold();
			int visible = top ? VISIBLE : INVISIBLE;
			setQuickReturnViewVisibility(visible, true);
		}
	}

	/**
	 * True when the last laid-out child's bottom is within the list height, meaning the last row
	 * is fully shown. Returns false when no child is laid out.
	 */
	private boolean isListAtBottom() {
		if (listView == null || listView.getChildCount() < 1 || listView.getChildAt(listView.getChildCount() - 1) == null) {
			return false;
		}
		boolean isBottom = listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight();
		log("is bottom = " + isBottom);
		return isBottom;
	}

	/**
	 * Every condition must hold: load-more enabled, more data expected, a listener set, no load in
	 * flight, the list at the bottom and no unresolved failure.
	 */
	private boolean shouldLoadMore() {
		boolean isNeedLoadMore = isLoadmoreable && hasMore && loadMoreListener != null && !isLoadingMore
				&& isListAtBottom() && loadMoreState != LoadMoreState.LOADING_FAILED;
		log("mLoadmoreable = " + isLoadmoreable);
		log("mIsLoadingMore = " + isLoadingMore);
		log("mHasMore = " + hasMore);
		log("isNeedLoadMore = " + isNeedLoadMore);
		return isNeedLoadMore;
	}

	private void log(String msg) {
		if (logEnabled) {
			Logger.d(logTag, msg);
		}
	}

	public interface LoadMoreListener {
		public void onLoadMore();
	}

	public interface PullRefreshListener {
		public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView);

		public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView);
	}

	public interface InterceptTouchClickListener {
		public void onInterceptTouchClick();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setIsAutoHideLoadmoreView(boolean isAutoHideLoadmoreView) {
		this.isAutoHideLoadmoreView = isAutoHideLoadmoreView;
	}

	/**
	 * Fires for the footer, which is only enabled in LOADING_FAILED. This calls the listener
	 * directly, without setting isLoadingMore.
	 */
	@Override
	public void onClick(View v) {
		if (loadMoreListener != null) {

			loadMoreListener.onLoadMore();
		}
	}

	public void setInterceptTouchClick(boolean isInterceptTouchClick) {
		this.isInterceptTouchClick = isInterceptTouchClick;
	}

	/**
	 * When intercept mode is on, a gesture that never moves past the threshold is consumed on
	 * ACTION_UP and reported to the InterceptTouchClickListener. Returning true keeps children
	 * from receiving that click.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (isInterceptTouchClick) {
			final int action = event.getAction();

			switch (action & MotionEvent.ACTION_MASK) {
			// Down falls through to the move check, where both differences are 0, so isMove stays
			// as the last UP or CANCEL left it.
			case MotionEvent.ACTION_DOWN:
				activePointerId = MotionEventCompat.getPointerId(event, 0);
				touchDownX = getMotionEventX(event, activePointerId);
				touchDownY = getMotionEventY(event, activePointerId);
				// falls through to the move check
			case MotionEvent.ACTION_MOVE:
				// For example, down at y 100 and a move to y 115 gives 15, which is above 10, so
				// the gesture counts as a move.
				final float touchDiffY = Math.abs(getMotionEventY(event, activePointerId) - touchDownY);
				final float touchDiffX = Math.abs(getMotionEventX(event, activePointerId) - touchDownX);
				if (touchDiffY > moveThreshold || touchDiffX > moveThreshold) {
					isMove = true;
				}
				Logger.d(logTag, "ACTION_MOVE mIsMove = " + isMove);
				break;
			case MotionEvent.ACTION_UP:
				if (!isMove) {
					isMove = false;
					notifyInterceptTouchClick();
					return true;
				}
				// falls through to reset the move state
			case MotionEvent.ACTION_CANCEL:
				// Resets the move flag for the next gesture, then lets the refresh layout decide
				// on interception.
				isMove = false;
				return super.onInterceptTouchEvent(event);
			default:
				return super.onInterceptTouchEvent(event);
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	public void setInterceptTouchClickListener(InterceptTouchClickListener listener) {
		this.interceptTouchClickListener = listener;
	}

	private void notifyInterceptTouchClick() {
		if (interceptTouchClickListener != null) {
			interceptTouchClickListener.onInterceptTouchClick();
		}
	}

	/**
	 * Rate-limits pulls. For example, a pull 3000 ms after the last completed refresh is under
	 * 5000, so the listener is not called and the spinner is stopped 2000 ms later through
	 * finishRefresh(hasMore, false).
	 */
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (refreshListener != null) {
				if (System.currentTimeMillis() - lastRefreshTime < refreshInterval) {
					Logger.w(logTag,
							"刷新过于频繁， 稍后再试, 当前刷新时间保护间隔 = " + refreshInterval);
					postDelayed(new Runnable() {

						@Override
						public void run() {
							finishRefresh(hasMore, false);

						}
					}, 2000);
					return;
				}
				refreshListener.onPullStartToRefresh(SwipeRefreshAdapterViewBase.this);
			}
		}
	};

	/**
	 * Default load-more action, used by both onScroll and the footer retry. It maps load-more onto
	 * the refresh listener's pull-end callback.
	 */
	private LoadMoreListener loadMoreListener = new LoadMoreListener() {

		@Override
		public void onLoadMore() {
			if (refreshListener != null) {
				refreshListener.onPullEndToRefresh(SwipeRefreshAdapterViewBase.this);
			}
		}
	};
}
