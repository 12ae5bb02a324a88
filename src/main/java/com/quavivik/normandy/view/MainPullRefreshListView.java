/*
 * A ListView that adds two header rows, a placeholder and a pull indicator, and selects row 1 so
 * both stay hidden until the user drags down at the top of the list. Touch events and the view's
 * own scroll callbacks move a four-state machine: reset, pull, release and refreshing. Releasing
 * in the release state swaps the level image for a looping animation and calls the refresh
 * listener. The caller then has to call onRefreshComplete or completeRefresh to return to reset
 * and scroll back to row 1. Scroll events go on to the listener given to setOnScrollListener,
 * because the view keeps itself as the real scroll listener.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.content.res.Resources;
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

import com.quavivik.normandy.R;

import app.core.Logger2;

public class MainPullRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	private boolean logEnabled = false;

	/**
	 * Reset means idle with the header hidden, pull means the placeholder is partly shown, and
	 * release means it has been pulled far enough; refreshing lasts until onRefreshComplete.
	 */
	private static final int STATE_RESET = 1;
	private static final int STATE_PULL = 2;
	private static final int STATE_RELEASE = 3;
	private static final int STATE_REFRESHING = 4;

	private int mRefreshState;

	private RelativeLayout mRefreshHeader;
	private ImageView refreshImage;

	private OnScrollListener scrollListener;
	private OnRefreshListener refreshListener;

	private LayoutInflater mLayoutInflater;

	private AnimationDrawable mLoadingAnimation;
	private LevelListDrawable mLevelListDrawable;
	/**
	 * This is set once in init; the thresholds in onScroll, dispatchTouchEvent and
	 * updatePullHeight all compare against it.
	 */
	private int mRefreshViewHeight;
	private int mRefreshOriginalTopPadding;

	private View mRefreshPlaceholderView;

	/**
	 * This is the Y of the last ACTION_DOWN, and updatePullHeight measures the pull distance from
	 * it.
	 */
	private int mStartY;

	/**
	 * This is the last state passed to onScrollStateChanged; onScroll uses it to tell a finger
	 * drag from a fling.
	 */
	private int mScrollState;

	private static final String TAG = "MainPullRefreshListView";

	public MainPullRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public MainPullRefreshListView(Context context) {
		this(context, null);
	}

	public MainPullRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {

		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// init first refresh placeholder view
		mRefreshPlaceholderView = mLayoutInflater.inflate(
				R.layout.main_view_header_placeholder, this, false);

		mRefreshHeader = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.main_pull_to_refresh_header, this, false);
		refreshImage = (ImageView) mRefreshHeader
				.findViewById(R.id.pull_to_refresh_image);

		Resources res = context.getResources();
		// The casts only succeed if these resources really are an animation list and a level list;
		// otherwise they throw ClassCastException.
		mLoadingAnimation = (AnimationDrawable) res
				.getDrawable(R.drawable.loading_color_android_looper);

		mLevelListDrawable = (LevelListDrawable) refreshImage.getDrawable();

		mLevelListDrawable.setLevel(0);
		refreshImage.setMinimumHeight(50);

		mRefreshOriginalTopPadding = mRefreshPlaceholderView.getPaddingTop();

		mRefreshState = STATE_RESET;

		// Adding the placeholder first makes it position 0 and the indicator position 1, so
		// setSelection(1) scrolls the placeholder out of view.
		addHeaderView(mRefreshPlaceholderView);

		addHeaderView(mRefreshHeader);

		// This registers through super, because the override below only stores the caller's
		// listener.
		super.setOnScrollListener(this);

		// measure the height
		measureView(mRefreshPlaceholderView);
		// The height is measured before any layout pass, so it comes from the layout's own
		// content; for example, a measured 120 gives 100.
		mRefreshViewHeight = mRefreshPlaceholderView.getMeasuredHeight() - 20;
		log("mRefreshViewHeight = " + mRefreshViewHeight);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		setSelection(1); // default pre select to first item
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		setSelection(1); // default pre select to first item
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		refreshListener = onRefreshListener;
	}

	/**
	 * This is set when a fling reaches position 0, so that later fling callbacks keep snapping
	 * back to row 1; every touch event and an idle scroll state clear it.
	 */
	private boolean selectionPending;

	public void setLastUpdated(CharSequence lastUpdated) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int y = (int) ev.getY();
		selectionPending = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = y;
			break;
		case MotionEvent.ACTION_UP:

			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}

			log("ACTION_UP getFirstVisiblePosition = "
					+ getFirstVisiblePosition());
			if (getFirstVisiblePosition() == 0 && mRefreshState != STATE_REFRESHING) {
				log("ACTION_UP getBottom = "
						+ mRefreshPlaceholderView.getBottom() + " getTop = "
						+ mRefreshPlaceholderView.getTop());
				// Refreshing starts only if onScroll has already moved the state to release and
				// the placeholder is still on screen far enough.
				if ((mRefreshPlaceholderView.getBottom() >= mRefreshViewHeight || mRefreshPlaceholderView
						.getTop() >= 0)
						&& mRefreshState == STATE_RELEASE) {
					// released while the header is shown: start refreshing
					mRefreshState = STATE_REFRESHING;
					startRefreshing();
					dispatchRefresh();
				} else if (mRefreshPlaceholderView.getBottom() >= mRefreshViewHeight
						&& mRefreshPlaceholderView.getTop() > 0) {
					// header pulled fully down: keep the current position
				} else {
					// The header was pulled only partway, so the view resets it and hides it again
					// by selecting row 1.
					resetHeader();
					Logger2.log("MainPullRefreshListView", "dispatchTouchEvent setSelection 1");
					setSelection(1);
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			updatePullHeight(ev);
			break;

		}

		return super.dispatchTouchEvent(ev);
	}

	private void updatePullHeight(MotionEvent ev) {
		/*
		 * Updates the level of the refresh indicator image from the pull
		 * distance.
		 */
		int historySize = ev.getHistorySize();
		
		for (int i = 0; i < historySize; i++) {
			int historyY = (int) ev.getHistoricalY(i);
			int delta = historyY - mStartY;

			// The pull beyond four fifths of the header height is mapped to one level per 8 px.
			// With a height of 100 and a delta of 160, (160 - 80) / 8 gives level 10. Levels of 15
			// and above cycle through 15..30; for example, a delta of 400 gives 40, and (40 - 15)
			// % 16 + 15 gives 24.
			int level = Math.max(0, (delta - mRefreshViewHeight * 4 / 5) / 8);
			int actualDelta = (level < 15) ? level : ((level - 15) % 16 + 15);

			refreshImage.setImageLevel(actualDelta);

			if (delta > mRefreshViewHeight + 20) {
				// The scrollbar is hidden once the pull passes the height plus 20, and ACTION_UP
				// turns it back on.
				if (isVerticalFadingEdgeEnabled()) {
					setVerticalScrollBarEnabled(false);
				}

				int topPadding = (int) ((delta - mRefreshViewHeight - 20) / 1.7);
				log("topPadding = " + topPadding);
			}
		}
	}

	private void resetHeaderPadding() {
		log("resetHeaderPadding mRefreshOriginalTopPadding = "
				+ mRefreshOriginalTopPadding);
		mRefreshPlaceholderView.setPadding(
				mRefreshPlaceholderView.getPaddingLeft(),
				mRefreshOriginalTopPadding,
				mRefreshPlaceholderView.getPaddingRight(),
				mRefreshPlaceholderView.getPaddingBottom());
	}

	private void resetHeader() {
		log("resetHeader mRefreshState = " + mRefreshState);
		// The guard keeps a repeated call in the reset state from stopping the animation or
		// resetting the padding again.
		if (mRefreshState != STATE_RESET) {
			mRefreshState = STATE_RESET;

			resetHeaderPadding();

			mLoadingAnimation.stop();
			refreshImage.setBackgroundDrawable(null);
			refreshImage.setImageDrawable(mLevelListDrawable);

		}
	}

	/**
	 * With header views added, ListView.getAdapter returns the wrapping adapter, so this count
	 * includes the two headers. The inner placeholder view shows only when the list can still
	 * scroll down and that count is above 3.
	 */
	private void checkNeedRefreshView() {
		log("checkNeedRefreshView canScrollVertically down = "
				+ canScrollVertically(1));

		log("checkNeedRefreshView getAdapter().getCount() = "
				+ getAdapter().getCount());

		View inflaterView = mRefreshPlaceholderView
				.findViewById(R.id.place_holder_inflater);

		if (canScrollVertically(1) && getAdapter().getCount() > 3) {
			inflaterView.setVisibility(View.VISIBLE);
		} else {
			inflaterView.setVisibility(View.GONE);
		}

	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is the unspecified mode, so the width is not limited by the list,
		// which may not be laid out yet.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; wrap or match values fall back to
		// unspecified, so the child reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec
					.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		log("onScroll firstVisibleItem = " + firstVisibleItem
				+ " visibleItemCount = " + visibleItemCount);

		// During a finger drag at the top, the state moves as follows, taking a height of 100 for
		// the example. A bottom of 110 with a top of -10 gives pull. A bottom of 125 gives
		// release. From release, dropping back below 120 returns to pull.
		if (mScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& mRefreshState != STATE_REFRESHING) {
			if (firstVisibleItem == 0) {
				if (((mRefreshPlaceholderView.getBottom() < mRefreshViewHeight + 20) && (mRefreshPlaceholderView
						.getTop() < 0))
						|| mRefreshState == STATE_RELEASE) {
					if (mRefreshPlaceholderView.getBottom() < mRefreshViewHeight + 20
							&& mRefreshState != STATE_PULL) {
						mRefreshState = STATE_PULL;
					}
				} else {
					mRefreshState = STATE_RELEASE;
				}

			} else {
				// Once the user has scrolled past the headers, any pull state is dropped.
				resetHeader();
			}
		} else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING
				&& firstVisibleItem == 0 && mRefreshState != STATE_REFRESHING) {

			// A fling that reaches the top snaps to row 1, so a fling never shows the header;
			// selectionPending keeps this snapping on until the scroll goes idle.
			setSelection(1);
			log("onScroll setSelection 1  00000 = ");
			selectionPending = true;
		} else if (selectionPending
				&& mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
			log("onScroll setSelection 1 11111 = ");
			setSelection(1);
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		// When scrolling stops, the view clears the fling snap and checks again whether the
		// placeholder content should show.
		if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			selectionPending = false;
			checkNeedRefreshView();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * This sets the state itself, so code can show the animation without a touch; it does not
	 * notify the listener, which dispatchRefresh does.
	 */
	public void startRefreshing() {
		resetHeaderPadding();
		refreshImage.setImageDrawable(null);
		refreshImage.setBackgroundDrawable(mLoadingAnimation);
		mLoadingAnimation.start();

		mRefreshState = STATE_REFRESHING;
	}

	/**
	 * Invoke the {@link OnRefreshListener} callback if one is set. This method
	 * can be invoked programmatically so that the refreshing can be set in
	 * motion within code.
	 */
	public void dispatchRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void completeRefresh(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onRefreshComplete();
	}

	/**
	 * Resets the list to a normal state after a refresh.
	 */
	public void onRefreshComplete() {
		resetHeader();
		checkNeedRefreshView();

		log("onRefreshComplete getFirstVisiblePosition = "
				+ getFirstVisiblePosition());
		// The view scrolls back only while the header is still visible, bringing row 1 smoothly to
		// the top edge.
		if (getFirstVisiblePosition() == 0) {
			smoothScrollToPositionFromTop(1, 0);
		}
	}

	/**
	 * Returns whether the list is in the refreshing state or not.
	 * 
	 * @return True if refreshing.
	 */
	public boolean isRefreshing() {
		return mRefreshState == STATE_REFRESHING;
	}

	public boolean isResetState() {
		return mRefreshState == STATE_RESET;
	}

	public int getRefreshViewHeight() {
		return mRefreshViewHeight;
	}

	/**
	 * Interface definition for a callback to be invoked when list should be
	 * refreshed.
	 */
	public interface OnRefreshListener {
		/**
		 * Called when the list should be refreshed.
		 * <p>
		 * A call to {@link MainPullRefreshListView#onRefreshComplete()} is
		 * expected to indicate that the refresh has completed.
		 */
		public void onRefresh();
	}

	/**
	 * Output goes to Log.d only when logEnabled is true, and it starts as false.
	 */
	private void log(String msg) {
		if (logEnabled) {
			Log.d(TAG, msg);
		}
	}

}
