/*
 * Detects double taps on the action bar root: a click within 1000 ms of the last recorded click
 * calls onActionBarDoubleClicked.
 */
package com.quavivik.hsbase.activity;

import android.view.View;

class DoubleClickListener implements  View.OnClickListener {
    final HSAbsActionBarActivity activity;

    DoubleClickListener(HSAbsActionBarActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Only a click that opens a new window is recorded, so clicks at 0, 600 and 900 ms all
        // count from 0 and the last two both fire.
        if (System.currentTimeMillis() - activity.mPreviousClickTime > 1000) {
            activity.mPreviousClickTime = System.currentTimeMillis();
        } else {//双击
            activity.onActionBarDoubleClicked();
        }
    }
}
