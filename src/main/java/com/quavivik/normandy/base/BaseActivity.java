/*
 * Shared activity behaviour built on ActionBarActivity. It registers the activity with the
 * application object on create and resume and unregisters it on destroy, and it reports page start
 * and end to ActionTracker on resume and pause. A rightward swipe or a tap on the action-bar back
 * view leads to onBackPressed. Every touch goes through dispatchTouchEvent, which feeds the swipe
 * listener first while swipe-back is on. It also offers a double-press exit check and a
 * soft-keyboard watcher that compares the root view's height with a given view's height and
 * reports to a SoftInputListener.
 */
package com.quavivik.normandy.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;

import o.ActionTracker;
import o.AccountManager;
import o.DelayedTaskRunner;
import o.SwipeTouchListener;
import o.ToastUtils;

public class BaseActivity extends ActionBarActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Read on every touch in dispatchTouchEvent; when false, swipes no longer reach the swipe
     * listener, so they cannot close the page.
     */
    protected boolean mIsSupportSwipeBack = true;
    protected boolean mIsSupportSoftWindowListener = false;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * confirmExitApp call always shows the toast.
     */
    private long lastBackPressTime;
    private SoftInputListener softInputListener;
    /**
     * Receives each touch from dispatchTouchEvent; a right swipe calls swipeRight, which goes back
     * unless a subclass overrides it.
     */
    public SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
        @Override
        public void onSwipeStart() {
            super.onSwipeStart();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            BaseActivity.this.swipeRight();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuavivikApplication.getInstance().register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The back view is looked up and given a new click listener on every focus change; when
        // the layout has no R.id.action_bar_back, nothing is bound.
        bindBackButton();

        if (mIsSupportSoftWindowListener) {
        }
    }

    private void bindBackButton() {
        View backView = findViewById(R.id.action_bar_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only the home (up) item finishes the activity, yet every item, handled or not, returns
        // true.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseBI();
    }

    public void onPauseBI() {
        ActionTracker.getInstance().pageEnd(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeBI();
        QuavivikApplication.getInstance().register(this);
    }

    protected void onResumeBI() {
        ActionTracker.getInstance().pageStart(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QuavivikApplication.getInstance().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mIsSupportSwipeBack) {
            // The swipe listener sees each event before the views do and its result is ignored, so
            // the normal dispatch below always runs.
            onSwipeTouchListener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setSupportSwipeBack(boolean support) {
        this.mIsSupportSwipeBack = support;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    public void startActivityWithOutAnim(Intent intent) {
        // A negative request code means no result comes back, so this acts as a plain start; it
        // calls the superclass directly, bypassing this class's startActivity and
        // startActivityForResult overrides.
        super.startActivityForResult(intent, -1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void swipeRight() {
        onBackPressed();
    }

    public void confirmExitApp() {
        // Example: with lastBackPressTime at 10000 ms, a press at 11500 is 1500 ms later, not over
        // 2000, so the app exits; a press at 13000 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtils.showToast(R.string.double_click_exit_app);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Result code 21202 is set before finish so the caller's onActivityResult receives it;
            // logout is called after finish is requested.
            setResult(21202);
            finish();
            AccountManager.getInstance().logout();
        }
    }

    public void onHideSoftInput() {
        // Without a focused view that has a window token there is nothing to hide, so the call is
        // skipped.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnSoftInputWindowListener(final View view, final SoftInputListener listener) {
        softInputListener = listener;
        // The layout listener is attached 500 ms later on a new DelayedTaskRunner; each call adds
        // one more listener to the view.
        new DelayedTaskRunner().postDelayed(new Runnable() {
            @Override
            public void run() {
                watchSoftInput(view, listener);
            }
        }, 500);
    }

    private void watchSoftInput(final View view, final SoftInputListener listener) {
        final DelayedTaskRunner taskRunner = new DelayedTaskRunner();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Every layout pass calls cancel(0) on the one runner this listener shares, then
                // posts a new height check 100 ms out.
                taskRunner.cancel(0);
                taskRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Height taken from the root view, i.e. the soft keyboard when it is shown
                        int newkeyboardHeight = view.getRootView().getHeight() - view.getHeight();
                        // A change under 10 px from a known height is ignored; e.g. from 820, a
                        // new gap of 815 returns early, while a gap of 10 goes on and reports
                        // hidden.
                        if (keyboardHeight > 0 && Math.abs(keyboardHeight - newkeyboardHeight) < 10) {
                            return;
                        }
                        keyboardHeight = newkeyboardHeight;
                        // Example: root height 1920 and view height 1100 give a gap of 820, over
                        // 150, so shown fires; a gap of 10 would fire hidden.
                        if (keyboardHeight > 150) {
                            if (listener != null) {
                                listener.onSoftInputShown();
                            }
                        } else {
                            if (listener != null) {
                                listener.onSoftInputHidden();
                            }
                        }
                    }
                }, 100);
            }
        });
    }

    public interface SoftInputListener {
        public void onSoftInputShown();

        public void onSoftInputHidden();
    }

    /**
     * Last measured gap between root and view heights, shared by every watcher in this activity;
     * at 0 the early-return test is skipped, so the first check always reports.
     */
    private int keyboardHeight = 0;
}
