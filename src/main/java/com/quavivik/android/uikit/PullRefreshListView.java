/*
 * A ListView with a pull-to-refresh header row and a load-more footer row. dispatchTouchEvent
 * records where the finger went down, sets the arrow's frame level while it moves and decides on
 * ACTION_UP whether to refresh. onScroll, which the view registers for itself, moves refreshState
 * between pull and release while the user drags at the top, and keeps the header hidden by
 * selecting row 1. Callers must call onRefreshComplete and onLoadMoreComplete to return to idle. A
 * listener passed to setOnScrollListener is wrapped and gets every callback after the internal
 * handling.
 */
package com.quavivik.android.uikit;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import o.DelayedRefreshRunnable;
import app.core.Logger;
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	public interface OnLoadMoreListener{
		public void onLoadMore();
	}
	
	private static final String TAG = "PullRefreshListView";
	private View headerContainer;
	private OnRefreshListener onRefreshListener;
	/**
	 * Set when a fling reaches row 0, so that later fling callbacks keep re-selecting row 1 until
	 * the scroll goes idle; every touch event also clears it.
	 */
	private boolean flingPending;
	/**
	 * 放刷新view的容器
	 */
	private RelativeLayout headerView;
	/**
	 * 加载更多
	 */
	private View footerView;
	/**
	 * 是否在刷新数据
	 */
	private boolean refreshing;
	/**
	 * refresh view原始顶部padding,用于动态修改顶部padding后恢复用
	 */
	private int originalTopPadding;
	/**
	 * 刷新view的高度
	 */
	private int refreshHeight;
	/**
	 * 触发刷新的阀值，为了降低刷新触发的敏感度，于refresh的高度加了一个固定高度
	 */
	private int refreshThreshold;
	/**
	 * Y of the last ACTION_DOWN, the baseline for the pull distance in handleHistoricalMove.
	 */
	private int touchDownY;
	/**
	 * 刷新icon？
	 */
	private ImageView arrowImage;
	/**
	 * 可以刷新
	 */
	private boolean pullRefreshable;
	/**
	 * 刷新级别list drawable，根据滑动距离拼帧
	 */
	private LevelListDrawable arrowDrawable;
	/**
	 * 刷新loading动画
	 */
	private AnimationDrawable loadingDrawable;
	private LayoutInflater layoutInflater;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * Holds one of the STATE_ constants below, starting at STATE_RESET.
	 */
	private int refreshState;
	/**
	 * 重置
	 */
	private static final int STATE_RESET = 1;
	/**
	 * 释放
	 */
	private static final int STATE_RELEASE = 2;
	/**
	 * 下拉
	 */
	private static final int STATE_PULL = 3;
	/**
	 * 刷新中
	 */
	private static final int STATE_REFRESHING = 4;

	private int scrollState;
	private boolean debug = false;
	private boolean loadMoreEnabled;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Blocks repeat onLoadMore calls until onLoadMoreComplete clears it.
	 */
	private boolean loadingMore;
	private int footerHeight;
	private boolean hasMore;

	public PullRefreshListView(Context context) {
		this(context, null);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 关闭系统默认的Over Drag 效果
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this list as parent but without attaching gives the header and footer
		// list layout params before they are added as header and footer views.
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (RelativeLayout)layoutInflater.inflate(R.layout.pull_refresh_listview_header, this, false);
		headerContainer = headerView.findViewById(R.id.pull_to_refresh_header_container);
		arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);

		loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_color_android_looper);
		arrowDrawable = (LevelListDrawable) arrowImage.getDrawable();
		arrowDrawable.setLevel(0);
		
		arrowImage.setMinimumHeight(50);
		
		originalTopPadding = headerView.getPaddingTop();
		refreshState = STATE_RESET;
		
		/**
		 * 加载更多view
		 */
		footerView = layoutInflater.inflate(R.layout.pull_refresh_listview_loadmore, this, false);
		
		// The rows are measured by hand so their heights are known in the constructor, before any
		// layout pass.
		measureView(headerView);
		measureView(footerView);
		
		refreshHeight = headerView.getMeasuredHeight();
		refreshThreshold = refreshHeight + 20;
		footerHeight = footerView.getMeasuredHeight();
		
		Log.d(TAG, "mRefreshViewHeight = " + refreshHeight);
		
		// pullRefreshable starts false, so this call passes the same-value guard and adds the
		// header; setLoadmoreable(false) returns at once, so there is no footer and hasMore stays
		// false.
		setPullRefreshable(true);
		setLoadmoreable(false);
		
		//　设置列表滚动监听
		super.setOnScrollListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Row 0 is the header, so it is scrolled out of sight whenever the view is attached or
		// gets new data.
		selectHeaderItem();
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		selectHeaderItem();
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		this.onRefreshListener = onRefreshListener;
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
		this.onLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int eventY = (int) ev.getY();
		
		// Any touch, even a move, cancels the re-selection that a fling has started.
		flingPending = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchDownY = eventY;
				break;
			}
			case MotionEvent.ACTION_UP: {
	
				// Turns the scroll bar back on after a pull has turned it off.
				if (!isVerticalScrollBarEnabled()) {
					setVerticalScrollBarEnabled(true);
				}
				
				
				log("ACTION_UP getFirstVisiblePosition = " + getFirstVisiblePosition());
				
				// 处理header view
				if ((getFirstVisiblePosition() == 0) && (refreshState != STATE_REFRESHING) && pullRefreshable) {
					
					log("ACTION_UP getBottom = " + headerView.getBottom() + " getTop = " + headerView.getTop());
					
					// A refresh starts only if onScroll set STATE_PULL, meaning the whole header
					// was shown during the drag; for example, with refreshHeight 100 a header
					// bottom of 120 refreshes, while a bottom of 60 resets it and hides it again.
					if (((headerView.getBottom() >= refreshHeight) || headerView.getTop() >= 0) && (refreshState == STATE_PULL)) {
						
						refreshState = STATE_REFRESHING;
						startRefreshing();
						notifyRefresh();
						
					} else if ((headerView.getBottom() < refreshHeight) || (headerView.getTop() <= 0)) {
						resetHeader();
						selectHeaderItem();
					}
				}
				
				// Lifting the finger on the last adapter row also tries a load, besides the check
				// in onScroll; loadingMore is set first so the scroll callbacks don't fire a
				// second load.
				if(getAdapter() != null && getLastVisiblePosition() == (getAdapter().getCount() - 1)){
					if(isNeedLoadMore()){
						loadingMore = true;
						onLoadMoreListener.onLoadMore();
					}
				}
	
				break;
			}
			case MotionEvent.ACTION_MOVE: {
	
				handleHistoricalMove(ev);
				
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	
	}

	private void handleHistoricalMove(MotionEvent ev) {
		
		final int historySize = ev.getHistorySize();
		for (int historyIndex = 0; historyIndex < historySize; ++historyIndex) {

			// Walks the batched samples of this move, each measured against touchDownY.
			int eventY = (int) ev.getHistoricalY(historyIndex);
			final int pullDistance = eventY - touchDownY;

			// Frames start after four fifths of the header height, one per 16 px, clamped to
			// 0..15; with refreshHeight 100, a pull of 80 gives 0, 96 gives 1 and 400 gives 15.
			int level = Math.min(15, Math.max(0, (pullDistance - ((4 * refreshHeight) / 5)) / 16));
			arrowImage.setImageLevel(level);

			if (pullDistance > refreshHeight) {
				if (isVerticalFadingEdgeEnabled()) {
					setVerticalScrollBarEnabled(false);
				}
				
				final int topPadding = (int) (((pullDistance - refreshHeight) / 1.7));
				log("topPadding = " + topPadding); 
			}

		}

	}

	private void resetHeaderPadding() {
		log("resetHeaderPadding mRefreshOriginalTopPadding = " + originalTopPadding);
		// Restores the top padding captured in init and keeps the other sides.
		headerView.setPadding(headerView.getPaddingLeft(), originalTopPadding, headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	private void resetHeader() {
		log("resetHeader mRefreshState = " + refreshState);

		// Only a non-reset state is undone, so repeat calls don't stop the animation or swap
		// drawables again.
		if (refreshState != STATE_RESET) {
			refreshState = STATE_RESET;
			resetHeaderPadding();
			loadingDrawable.stop();
			arrowImage.setBackgroundDrawable(null);
			arrowImage.setImageDrawable(arrowDrawable);
		}
	}
	
	private void checkNeedRefreshView(){
		
		boolean canScrollVertical = canScrollVertically(1);
		log("checkNeedRefreshView canScrollVertically down = " + canScrollVertical);
		log("checkNeedRefreshView getAdapter().getCount() = " + getAdapter().getCount());
		
	}
	
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The width is unconstrained; the height is exact for a fixed positive layout height and
		// otherwise unspecified, so a wrap-content row reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void scrollToLoadMorePosition() {
		// Keeps the first visible position but moves its top offset down by footerHeight; for
		// example, a top of -30 and a footer of 60 scroll to an offset of 30.
		int top = getChildAt(0).getTop() + footerHeight; 
		smoothScrollToPositionFromTop(getFirstVisiblePosition(), top);
	}
	
	/**
	 * 隐藏表头，selection设为1，使表头处于不可见状态
	 */
	private void selectHeaderItem() {
		if (pullRefreshable) {
			// This applies only with a header, since otherwise position 1 would be a data row.
			setSelection(1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// One past the last visible row, so it equals totalItemCount when the last row shows.
		int lastPosition = firstVisibleItem + visibleItemCount;
		
		log("onScroll firstVisibleItem = " + firstVisibleItem + " visibleItemCount = " + visibleItemCount);
		log("onScroll mCurrentScrollState = " + scrollState + "  mPullRefreshable = " + pullRefreshable);
		
		//　处理刷新header view
		if (pullRefreshable) {
			if ((scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {
				if (refreshState != STATE_REFRESHING) {
					
					log("SCROLL_STATE_TOUCH_SCROLL");
					
					if (firstVisibleItem == 0) {
						// During a drag at the top, the header's bottom reaching refreshHeight or
						// its top being at or below the list top means pull, and less than that
						// means release; leaving row 0 resets it.
						if (((headerView.getBottom() >= refreshHeight) || (headerView.getTop() >= 0)) && (refreshState != STATE_PULL)) {
							refreshState = STATE_PULL;
						} else if ((headerView.getBottom() < refreshHeight) && (refreshState != STATE_RELEASE)) {
							refreshState = STATE_RELEASE;
						}
					} else {
						resetHeader();
					}
				}
			} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				&& firstVisibleItem == 0
				&& refreshState != STATE_REFRESHING
				&& !refreshing) {
				
				log("SCROLL_STATE_FLING   0  != REFRESHING ");
				selectHeaderItem();
				flingPending = true;
				
			} else if (flingPending 
				&& scrollState == OnScrollListener.SCROLL_STATE_FLING
				&& !refreshing) {
				
				log("SCROLL_STATE_FLING  ");
				selectHeaderItem();
				
			} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& ((firstVisibleItem == 1) || (firstVisibleItem == 0))
				&& refreshState != STATE_REFRESHING) {

				Logger.info(TAG, "SCROLL_STATE_IDLE  ");
				if (totalItemCount > lastPosition) {
					if (headerContainer.getVisibility() == View.GONE ) {
						headerContainer.setVisibility(View.VISIBLE);
						selectHeaderItem();
					}
				}
			}

		}
		//　处理加载更多
		if(getAdapter() != null && getAdapter().getCount() > getExtraViewCount()){
			log("lastVisibleItem : totalItemCount " + lastPosition + "/" + totalItemCount); 
			if(isNeedLoadMore()){
				if(lastPosition == totalItemCount){
					loadingMore = true;
					log("start load more");
					onLoadMoreListener.onLoadMore();
				}
			}
			
		}
		
		// The wrapped listener is told only after the internal handling.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
		
	}
	
	private int getExtraViewCount(){
		int extraViewCount = 0;
		if(pullRefreshable){
			extraViewCount++;
		}
		if(loadMoreEnabled){
			extraViewCount++;
		}
		return extraViewCount;
		
	}
	
	private boolean isBottom(){
		// True when the last child's bottom lies within the list's height.
		boolean isBottom = getChildAt(getChildCount() - 1).getBottom() <= getHeight();
		log("is bottom = " + isBottom); 
		return isBottom;
	}
	
	private boolean isNeedLoadMore(){
		// Loads only if enabled, more data remains, a listener is set, no load is in flight and
		// the list is at its bottom.
		boolean isNeed = loadMoreEnabled && hasMore && onLoadMoreListener != null && !loadingMore && isBottom();
		log("isNeedLoadMore = " + isNeed); 
		return isNeed;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Going idle ends any fling re-selection.
			flingPending = false;
			
			checkNeedRefreshView();
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Public, so a caller can show the loading state without a pull; it does not call the
	 * listener, which notifyRefresh does.
	 */
	public void startRefreshing() {
		resetHeaderPadding();

		/**
		 * 在arrowImage设置loading帧动画前需要先把它上次设置的drawable 设置为空，
		 * 否则当arrowImage肖率设置背景为帧动画又被设置为null，会显示正确帧动画最后一帧，
		 * 导致得到帧动画始终显示的是正确动画的最后一帧
		 */
		arrowImage.setImageDrawable(null);
		arrowImage.setBackgroundDrawable(loadingDrawable);
		loadingDrawable.start();
		refreshState = STATE_REFRESHING;
		
	}

	/**
	 * 通知刷新，自定一刷新是调用
	 */
	public void notifyRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * 设置是否可以下拉刷新
	 */
	public void setPullRefreshable(boolean pullRefreshable) {
		// A same-value call does nothing, so the header is never added twice.
		if (pullRefreshable == this.pullRefreshable) {
			return;
		}

		this.pullRefreshable = pullRefreshable;
		if (this.pullRefreshable) {
			addHeaderView(headerView);
			// The header's content stays hidden until onScroll finds the list longer than its
			// visible rows.
			headerContainer.setVisibility(GONE);
		} else {
			removeHeaderView(headerView);
		}
	}
	
	/**
	 * 完成刷新，传入的文字不使用
	 */
	public void onRefreshCompleteWithText(CharSequence charSequence) {
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		resetHeader();

		log("onRefreshComplete getFirstVisiblePosition = " + getFirstVisiblePosition());

		// Only if the header is on screen: refreshing is set, which stops the fling handling in
		// onScroll, the list slides to row 1 over 200 ms, and a DelayedRefreshRunnable is posted
		// for 205 ms later.
		if ((getFirstVisiblePosition() == 0) && pullRefreshable) {
			refreshing = true;
			postDelayed(new DelayedRefreshRunnable(this), 205);
			smoothScrollToPositionFromTop(1, 0, 200);
		}

	}

	/**
	 * Static setter for the refreshing flag that returns the new value.
	 */
	public static boolean setRefreshing(PullRefreshListView relativeLayout, boolean b) {
		return relativeLayout.refreshing = b;
	}

	public boolean isRefreshing() {
		// This reads refreshState, not the refreshing field set by onRefreshComplete.
		return refreshState == STATE_REFRESHING;
	}

	public boolean isResetState() {
		return refreshState == STATE_RESET;
	}

	public int getRefreshHeight() {
		return refreshHeight;
	}

	public void setLoadmoreable(boolean loadmoreable){
		if(loadmoreable == loadMoreEnabled){
			return;
		}
		loadMoreEnabled = loadmoreable;
		if(loadMoreEnabled){
			addFooterView(footerView);
		}else{
			removeFooterView(footerView);
		}
		// Enabling load-more starts with more data available; disabling it clears hasMore.
		setHasLoadMore(loadMoreEnabled);
		
	}
	
	public void setHasLoadMore(boolean hasMore){
		this.hasMore = hasMore;
		if(loadMoreEnabled){
			// The load-more content in the footer is hidden when no data remains.
			footerView.findViewById(R.id.pull_refresh_load_more).setVisibility(this.hasMore?VISIBLE:GONE);
		}
	}
	
	public void onLoadMoreComplete(boolean hasMore, boolean keepPostion){
		// Clearing loadingMore lets the next reach of the bottom start a load; when more data
		// remains and the position isn't kept, the list scrolls by the footer height.
		loadingMore = false;
		setHasLoadMore(hasMore);
		if(hasMore && !keepPostion){
			scrollToLoadMorePosition();
		}
	}
	
	
	private void log(String message) {
		// Nothing is logged unless debug is true.
		if (debug) {
			Logger.debug(TAG, message);
		}
	}
}
