/*
 * Base activity that adds page analytics, swipe-right-to-go-back and soft keyboard show/hide
 * callbacks. onResume and onPause report page start and end through overridable BI hooks. While
 * swipe-back is on, every touch passes through a swipe listener first.
 * setOnSoftInputWindowListener watches a view's height against its root to infer the keyboard
 * state.
 */
package com.quavivik.hsbase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import app.core.AnalyticsTracker;
import app.core.Logger5;
import app.core.SwipeRightCloseListener;
import app.core.WeakHandler2;

/**
 * 基类，带actionbar的情况
 */
public class HSBaseActivity extends ActionBarActivity {

	private static final String TAG = "HSBaseActivity";

	/**
	 * 默认支持弹出手势
	 */
	protected boolean mIsSupportSwipeBack = true;

	/**
	 * 是否支持软键盘监听
	 */
	protected boolean mIsSupportSoftWindowListener = false;
	/**
	 * 设置软键盘监听的接口
	 */
	private SoftInputListener mOnSoftInputWindowListener;

	/**
	 * Receives keyboard state changes from addSoftInputWindowListener; a callback fires only after
	 * the measured height difference has moved by at least 10 px.
	 */
	public interface SoftInputListener {
		public void onSoftInputShown();

		public void onSoftInputHidden();
	}

	/**
	 * The same keyboard callbacks under the names some pages use.
	 */
	public interface OnSoftInputWindowListener {
		void onSoftInputShow();

		void onSoftInputHide();
	}

	@HJMethodLog
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseBI();

	}

	/**
	 * Separate hooks let subclasses change or suppress page tracking without overriding onPause or
	 * onResume.
	 */
	protected void onPauseBI(){
		AnalyticsTracker.getInstance().pageEnd(this);
		Logger5.log("onPauseBI");
	}


	@Override
	protected void onResume() {
		super.onResume();
		onResumeBI();


	}

	protected void onResumeBI(){
		AnalyticsTracker.getInstance().pageStart(this);
		Logger5.log("onResumeBI");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * dispatchTouchEvent hands every touch to this listener; a right swipe ends in swipeRight,
	 * which by default presses back.
	 */
	protected SwipeRightCloseListener onSwipeTouchListener =
			new SwipeRightCloseListener() {
				@Override
				public void onSwipeStart() {
					super.onSwipeStart();
				}

				@Override
				public void onSwipeRight() {
					super.onSwipeRight();
					swipeRight();
				}
			};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, marking it handled, but only the home item closes the page.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The swipe listener only observes the event, which still goes through normal dispatch
		// afterwards.
		if (mIsSupportSwipeBack){
			onSwipeTouchListener.handleTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 是否支持手势
	 *
	 * @param isSupport
	 */
	public void setSupportSwipeBack(boolean isSupport) {
		mIsSupportSwipeBack = isSupport;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	public void startActivityWithOutAnim(Intent intent) {
		// A negative request code makes Android deliver no result, as with a plain startActivity.
		super.startActivityForResult(intent, -1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	protected void swipeRight() {
		onBackPressed();
	}

	/**
	 * 隐藏软键盘
	 */
	public void onHideSoftInput() {

		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Last height difference that was acted on, shared by every detector set up in this activity;
	 * 0 means none yet.
	 */
	private int mPreHeightDelta = 0;

	/**
	 * 设置软键盘状态变化监听
	 */
	protected void setOnSoftInputWindowListener(final View view, final SoftInputListener listener) {
		mOnSoftInputWindowListener = listener;
		// The listener field is set at once, while registration on the view is deferred by 500 ms.
		new WeakHandler2().postDelayed(new Runnable() {
			@Override
			public void run() {
				addSoftInputWindowListener(view, listener);
			}
		}, 500);

	}

	/**
	 * Adapts the OnSoftInputWindowListener names onto SoftInputListener, so both go through the
	 * same detector.
	 */
	protected void setOnSoftInputWindowListener(final View view, final OnSoftInputWindowListener listener) {
		setOnSoftInputWindowListener(view, new SoftInputListener() {
			@Override
			public void onSoftInputShown() {
				listener.onSoftInputShow();
			}

			@Override
			public void onSoftInputHidden() {
				listener.onSoftInputHide();
			}
		});
	}

	private void addSoftInputWindowListener(final View view, final SoftInputListener listener) {
		// 布局变化延迟 200ms 处理，只取最后一次
		final WeakHandler2 handler = new WeakHandler2();
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				handler.removeMessages(0);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Space the view lacks compared with the root; for example, a root of 1920
						// and a view of 1100 give 820.
						int heightDelta = view.getRootView().getHeight() - view.getHeight();
						// Once a value is stored, small changes are skipped: after 820, a new 815
						// differs by 5 and is ignored, while 20 differs by 800 and is handled.
						if (mPreHeightDelta > 0 && Math.abs(mPreHeightDelta - heightDelta) < 10) {
							return;
						}
						mPreHeightDelta = heightDelta;
						// More than 150 px counts as the keyboard being shown, so 820 reports
						// shown and 20 reports hidden.
						boolean isSoftInputShown = heightDelta > 150;
						if (isSoftInputShown) {// 展开
							if (listener != null) {
								listener.onSoftInputShown();
							}
						} else {// 隐藏
							if (listener != null) {
								listener.onSoftInputHidden();
							}
						}
					}
				}, 200);
			}
		});
	}

}
