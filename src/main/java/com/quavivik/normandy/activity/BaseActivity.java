/*
 * Adds app-wide behaviour on top of ActionBarActivity: each instance registers itself with the
 * application's activity list, reports page pause and resume to the event tracker, and feeds
 * touches to a swipe listener for swipe-back. The back key, the home menu item and swipeRight all
 * just finish the page, while confirmExitApp needs two presses within two seconds before it
 * finishes and logs out.
 */
package com.quavivik.normandy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;

import o.AccountManager;
import o.BaseSwipeTouchListener;
import o.EventTracker;
import o.SwipeTouchListener;
import app.core.ToastUtil;

public class BaseActivity extends ActionBarActivity {

    private static final String TAG = "BaseActivity";

    /**
     * 手势滑动监听
     */
    public SwipeTouchListener onSwipeTouchListener = new BaseSwipeTouchListener(this);

    /**
     * 是否支持滑动返回
     */
    protected boolean mIsSupportSwipeBack = true;

    /**
     * A activity is created called by onCreate()
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QuavivikApplication.getInstance().addActivity(this);
    }

    /**A optional menu was selected by the user.**/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // The home item closes the page, and true is returned for every item, so any selection
        // counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Activity loses focus, page tracking is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventTracker.getInstance().onPagePause(this);
    }

    /**
     * Activity gets focus, page tracking is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventTracker.getInstance().onPageResume(this);
        // Registered again on every resume as well as in onCreate, and removed only in onDestroy.
        QuavivikApplication.getInstance().addActivity(this);
    }


    /**
     * Removes this activity from the application's activity list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        QuavivikApplication.getInstance().removeActivity(this);
    }

    /**
     * While swipe-back is on, the listener sees every event, but the event always goes on to
     * super, so swipe detection never consumes a touch meant for the views.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mIsSupportSwipeBack) {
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
        // A negative request code makes the framework treat this as a plain start that delivers no
        // result back.
        super.startActivityForResult(intent, -1);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 滑动返回
     */
    public void swipeRight() {
        finish();
    }

    private long lastBackPressTime;

    /**
     * 返回键被点击，关闭当前页面
     */
    public void onBackPressed() {
        finish();
    }
    /**
     * 确认后退出应用，logout
     */
    public void confirmExitApp() {
        // A press more than 2000 ms after the last recorded one only shows a hint and records the
        // time; a second press inside the window sets the result code, finishes and logs out. For
        // example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms just show
        // the hint twice.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.show(R.string.double_click_exit_app);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            setResult(21202);
            finish();
            AccountManager.getInstance().logout();
        }
    }
}
