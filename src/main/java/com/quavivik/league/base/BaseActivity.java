/*
 * Base screen for the app's activities: it supplies the shared action-bar layout and its views,
 * keeps each instance registered with BaseApplication until onDestroy, and reports pause and
 * resume to BiManager. Every touch goes to a swipe listener before normal dispatch, and a right
 * swipe ends in swipeRight, which finishes the screen by default. Helpers add a double-press exit,
 * hiding the soft keyboard, and a watcher that tells a SoftInputListener when a given view's
 * height gap to its root view suggests the keyboard opened or closed.
 */
package com.quavivik.league.base;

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

import com.quavivik.android.common.activity.AbsActionBarActivity;
import com.quavivik.android.common.app.BaseApplication;
import com.quavivik.league.R;

import common.BiManager;
import common.AccountManager;
import app.core.ToastUtils;
import common.SwipeTouchListener;

public class BaseActivity extends AbsActionBarActivity {
    private static final String TAG = "BaseActivity";
    // 支持左滑返回手势
    protected boolean mIsSupportSwipeBack = true;
    protected boolean mIsSupportSoftWindowListener = false;
    // 两次按返回键退出时间间隔
    private long lastBackPressTime;

    /**
     * Fed every MotionEvent by dispatchTouchEvent while mIsSupportSwipeBack is true; a right swipe
     * goes through swipeRight, so subclasses change the reaction by overriding that method.
     */
    protected SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance in the application-wide activity list; onResume adds it again
        // and onDestroy removes it.
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so the back view's click handler is rebound each time;
        // layouts without an action_bar_back view are left alone.
        initBackButton();
        if (mIsSupportSoftWindowListener) {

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
        return R.layout.action_bar_activity_layout;
    }

    @Override
    protected AbsActionBarActivity.ActionBarHolder onCreateActionBar() {
        // Arguments follow the order the ActionBarHolder constructor takes; an id missing from the
        // layout gives null for that slot.
        return new AbsActionBarActivity.ActionBarHolder(findViewById(R.id.base_action_bar),
                (ViewGroup) findViewById(R.id.base_action_bar_custom),
                (ViewGroup) findViewById(R.id.base_action_bar_right_custom),
                (ImageView) findViewById(R.id.base_action_bar_back_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon_2),
                (ProgressBar) findViewById(R.id.base_action_bar_action_progress_bar),
                (TextView) findViewById(R.id.base_action_bar_action_txt),
                (TextView) findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view),
                findViewById(R.id.base_action_bar_bottom_line), findViewById(R.id.action_bar_shadow),
                (TextView) findViewById(R.id.base_action_bar_left_title));
    }

    private void initBackButton() {
        View backButton = findViewById(R.id.action_bar_back);
        if (null != backButton) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going through onBackPressed keeps any subclass override, such as one that
                    // sets a result before finishing.
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handling runs first; the up arrow (android.R.id.home) then finishes the screen,
        // and true is returned for every item.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseBI();
    }

    public void onPauseBI() {
        BiManager.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeBI();
        BaseApplication.getInstance().addActivity(this);
    }

    protected void onResumeBI() {
        BiManager.getInstance().onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsSupportSwipeBack) {
            // The swipe listener only observes; super.dispatchTouchEvent still runs, so child
            // views get every touch whether or not a swipe is seen.
            onSwipeTouchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSupportSwipeBack(boolean support) {
        mIsSupportSwipeBack = support;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityWithOutAnim(Intent intent) {
        // A negative request code makes the framework start the activity without delivering a
        // result, as startActivity does.
        super.startActivityForResult(intent, -1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }


    public void swipeRight() {
        finish();
    }

    /**
     * Exit on a second back press within two seconds. Example: lastBackPressTime is 0 and a press
     * comes at 10000 ms; 10000 > 2000, so a toast shows and 10000 is stored. A press at 11500
     * gives 1500, not over 2000, so the screen finishes with result code 21202 and the account is
     * logged out; a press exactly 2000 ms later also exits.
     */
    protected void confirmExitApp() {
        boolean isQuick = false;
        long timeCurPressed = System.currentTimeMillis();
        if (timeCurPressed - lastBackPressTime > 2 * 1000) {
            isQuick = true;
        }

        if (isQuick) {
            ToastUtils.showToast(R.string.double_click_exit_app);
            lastBackPressTime = timeCurPressed;
        } else {
            setResult(21202);
            finish();
            AccountManager.getInstance().logout();
        }
    }

    public void onHideSoftInput() {
        // Needs a focused view attached to a window, because hideSoftInputFromWindow takes its
        // window token; HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
        if (null != getCurrentFocus() && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


                                    /*---------------键盘监听----------------*/


    public interface SoftInputListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private SoftInputListener softInputListener;

    private int lastKeyboardHeight = 0;

    /**
     * Attaches the watcher 500 ms later through a Handler on the calling thread's looper; each
     * call adds another layout listener.
     */
    protected void setOnSoftInputWindowListener(final View currentView,
                                                final SoftInputListener listener) {
        softInputListener = listener;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerKeyboardListener(currentView, listener);
            }
        }, 500);
    }

    private void registerKeyboardListener(final View currentView, final SoftInputListener listener) {
        final Handler handler = new Handler();
        currentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        handler.removeMessages(0);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int heightDiff = currentView.getRootView().getHeight()
                                        - currentView.getHeight();
                                // Example: root 1920 px and view 1100 px give a gap of 820, over
                                // 150, so onKeyboardShown fires and 820 is stored; a later gap of
                                // 815 differs by 5, under 10, and is ignored. A gap of 150 or less
                                // calls onKeyboardHidden, and while the stored gap is 0 the change
                                // check is skipped.
                                if (lastKeyboardHeight > 0 && Math.abs(
                                        lastKeyboardHeight - heightDiff) < 10) {
                                    return;
                                }
                                lastKeyboardHeight = heightDiff;
                                if (heightDiff > 150) {
                                    if (listener != null) {
                                        listener.onKeyboardShown();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onKeyboardHidden();
                                    }
                                }
                            }
                        }, 100);
                    }
                });
    }

}
