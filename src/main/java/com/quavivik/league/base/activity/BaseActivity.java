/*
 * Supplies a concrete bar-based activity. It always enables the action bar, builds HJActionBar
 * from fixed view ids in its base layout, and places content in base_content. It also reports each
 * pause and resume through ShareReporter and feeds every touch to a swipe listener, so that a
 * right swipe finishes the activity. On top of that it offers a two-press exit confirmation and
 * can notify a listener when the soft keyboard appears or disappears, judged from layout height
 * changes.
 */
package com.quavivik.league.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.league.R;

import app.core.AppContext;
import app.core.ShareReporter;
import app.core.SwipeTouchListener;
import app.core.ToastUtils;

public class BaseActivity extends AbsActionBarActivity {
    private static final String TAG = "BaseActivity";

    private long mExitTime;
    
    protected boolean mIsSupportSwipeBack = true;
    protected boolean mIsSupportSoftWindowListener = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so the back icon's click listener is reattached each time;
        // like the one set in onCreate, it sends back presses.
        init();
        if(mIsSupportSoftWindowListener){
        }
    }

    @Override
    protected boolean isWithActionBar() {
        return true;
    }

    @Override
    protected ViewGroup onLoadContentGroup() {
        return (ViewGroup) findViewById(R.id.base_content);
    }

    @Override
    protected int onLoadLayoutId() {
        return R.layout.league_action_bar_activity_layout;
    }

    @Override
    protected HJActionBar onCreateActionBar() {
        // Maps the base layout's ids to the bar's parts in constructor order; if a required id is
        // missing from the layout, the constructor throws.
        return new HJActionBar(
                findViewById(R.id.base_action_bar),
                (ViewGroup) findViewById(R.id.base_action_bar_custom),
                (ViewGroup) findViewById(R.id.base_action_bar_right_custom),
                (ImageView) findViewById(R.id.base_action_bar_back_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon_2),
                (ProgressBar) findViewById(R.id.base_action_bar_action_progress_bar),
                (TextView) findViewById(R.id.base_action_bar_action_txt),
                (TextView) findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view),
                findViewById(R.id.base_action_bar_bottom_line),
                findViewById(R.id.action_bar_shadow),
                (TextView) findViewById(R.id.base_action_bar_left_title));
    }

    private void init() {
        View logo = findViewById(com.quavivik.league.R.id.base_action_bar_back_icon);
        if (logo != null) {
            logo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity. True is returned for every item, so any selection
        // counts as handled.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Reporting sits in separate hooks so subclasses can replace it without overriding the
        // lifecycle method.
        onPauseBI();
    }
    
    protected void onPauseBI(){
        ShareReporter.INSTANCE.reportPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        onResumeBI();
    }
    
    protected void onResumeBI(){
        ShareReporter.INSTANCE.reportResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The swipe listener sees each event first, but dispatch continues normally, so a swipe
		// does not consume the touch.
		if (mIsSupportSwipeBack) {
			onSwipeTouchListener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
    public void setSupportSwipeBack(boolean isSupportSwipeBack) {
    	mIsSupportSwipeBack = isSupportSwipeBack;
    }
    
	@Override
    public void startActivity(Intent intent) {
		super.startActivity(intent);
    }
	
	public void startActivityWithOutAnim(Intent intent) {
		// Goes straight to the framework, skipping this class's override; a request code of -1
		// means no result comes back.
		super.startActivityForResult(intent, -1);
	}
	
	@Override
    public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
    }
	
	protected SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
			// Only a right swipe has an effect here, through swipeRight.
			swipeRight();
		}
	};

	/**
	 * swipe right 
	 */
	protected void swipeRight() {
		// Default reaction to a right swipe; subclasses can override it to keep the activity open.
		finish();
	}
	
	protected void confirmExitApp() {
    	// The first press shows a hint and records the time; a second press within 2000 ms ends
    	// the activity and broadcasts an exit action. Example: presses at 10000 and 11500 ms exit,
    	// while presses at 10000 and 12500 ms only show the hint twice.
    	if((System.currentTimeMillis() - mExitTime) > 2000){
    		ToastUtils.show(this, R.string.double_click_exit_app);
    		mExitTime = System.currentTimeMillis();
    	}else{
    		setResult(21202);
    		finish();
    		AppContext.getInstance().getContext().sendBroadcast(new Intent("com.quavivik.normandy.ACTION_NEED_EXIT"));
    	}
	}
    
    public interface SoftInputWindowListener{
        public void onSoftInputShow();
        public void onSoftInputHide();
    }
    
    public void onHideSoftInput(){
    	if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); //for hide 
        	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * The listener is attached 500 ms later through a Handler on the calling thread's looper.
     */
    protected void setOnSoftInputWindowListener(final View view,final SoftInputWindowListener listener){
        mOnSoftInputWindowListener = listener;
        // must wait a moment
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addSoftInputWindowListener(view, listener);
            }
        }, 500);
    }
    
    private void addSoftInputWindowListener(final View view,final SoftInputWindowListener listener){
        final Handler handler = new Handler();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Drops pending what-0 messages on this handler and posts a fresh check, so the
                // height is measured 100 ms after layout.
                handler.removeMessages(0);
                // delay 100ms
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The root height minus the given view's height is taken as the keyboard
                        // height. Example: root 1920 and view 1100 give 820, which is above 150,
                        // so onSoftInputShow runs. A later delta of 120 triggers onSoftInputHide,
                        // and a following 115 is ignored as within 10 of 120.
                        int heightDelta = view.getRootView().getHeight() - view.getHeight();
                        // prevent many callBack
                        if (mPreHeightDelta > 0 && (Math.abs(mPreHeightDelta - heightDelta) < 10)) {
                            return;
                        }
                        mPreHeightDelta = heightDelta;
                        if (heightDelta > 150) { // if more than 150 pixels, its probably a keyboard...
                            if (listener != null) {
                                listener.onSoftInputShow();
                            }
                        }else{
                            if (listener != null) {
                                listener.onSoftInputHide();
                            }
                        }
                    }
                }, 100);
            }
        });
    }
    
    private SoftInputWindowListener mOnSoftInputWindowListener;
    /**
     * Last measured delta; starting at 0 lets the first measurement always pass the skip check.
     */
    private int mPreHeightDelta = 0;

}
