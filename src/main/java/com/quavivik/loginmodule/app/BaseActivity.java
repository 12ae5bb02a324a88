/*
 * Base screen for this module that wires an optional custom action bar into each subclass and
 * chains finishes across a stack of screens. After setContentView inflates a layout, the back,
 * title and item views are looked up. setTitle and the item helpers then write into those views
 * when they exist, and setTitle falls back to the platform title when they do not. A screen
 * started with startCascadeActivity can end with cascadeFinish, whose result code makes the parent
 * finish in turn. Lifecycle hooks register the activity with the shared application object and
 * report pause and resume to the event tracker.
 */
package com.quavivik.loginmodule.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.android.common.app.BaseApplication;
import com.quavivik.loginmodule.R;

import o.EventTracker;

public abstract class BaseActivity extends Activity {
    /**
     * A result code, not a request code, acts as the cascade signal. cascadeFinish sets it, and
     * onActivityResult compares incoming result codes against it.
     */
    private int cascadeRequestCode = 100;
    private View backButton;
    private Button itemButton;
    private TextView titleView;
    private View actionBarView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookup must follow inflation. Each later setContentView call finds the views again,
        // and any view the layout lacks stays null.
        findActionBarViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that ended with cascadeFinish returns 100, so this activity finishes with 100
        // too and passes the signal up. For example, if A starts B and B starts C with
        // startCascadeActivity, C's cascadeFinish closes C, then B, then A.
        if (resultCode == cascadeRequestCode) {
            cascadeFinish();
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView == null) {
            super.setTitle(titleId);
        } else {
            titleView.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            super.setTitle(title);
        } else {
            titleView.setText(title);
        }
    }

    public void onActionItemClick(View v) {
    }

    public void setItemTitle(int resId) {
        if (itemButton != null) {
            itemButton.setText(resId);
        }
    }

    public void setItemTitle(CharSequence title) {
        if (itemButton != null) {
            itemButton.setText(title);
        }
    }

    /**
     * 隐藏item
     */
    public void setItemGone() {
        if (itemButton != null) {
            itemButton.setVisibility(View.GONE);
        }
    }

    public void setBackVisible(boolean v) {
        // Unlike the other helpers, this dereferences backButton and titleView without a check, so
        // call it only on layouts that contain both. Hiding the back button adds left padding to
        // the title in its place.
        backButton.setVisibility(v ? View.VISIBLE : View.GONE);
        titleView.setPadding(v ? 0 : (int) getResources().getDimension(R.dimen.defalut_margin_middle), 0, 0, 0);
    }

    private void findActionBarViews() {
        actionBarView = findViewById(R.id.action_bar);
        backButton = findViewById(R.id.action_bar_back);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        itemButton = (Button) findViewById(R.id.action_bar_item);
        bindActionBarListeners();
    }

    private void bindActionBarListeners() {
        // Listeners are bound only when the bar, back and item views all exist; titleView is not
        // required here.
        if (actionBarView == null || backButton == null || itemButton == null) {
            return;
        }
        ActionBarClickListener listener = new ActionBarClickListener();
        backButton.setOnClickListener(listener);
        itemButton.setOnClickListener(listener);
    }

    /**
     * A single shared listener routes each click by view id: back goes to onBackPressed and the
     * item goes to the overridable onActionItemClick.
     */
    class ActionBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.action_bar_back) {
                onBackPressed();
            } else if (v.getId() == R.id.action_bar_item) {
                onActionItemClick(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    public void cascadeFinish() {
        setResult(cascadeRequestCode);
        finish();
    }

    public void withItem(boolean show) {
        if (itemButton == null) {
            return;
        }
        if (show) {
            itemButton.setVisibility(View.VISIBLE);
        } else {
            itemButton.setVisibility(View.GONE);
        }
    }

    public void startCascadeActivity(Intent intent) {
        // onActivityResult ignores the request code, so the cascade check works whatever value is
        // used here.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.getInstance().onResume(this);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }
}
