/*
 * Routes back-button clicks to the activity's onBackPressed, so the bar's back button acts like
 * the system back key.
 */
package com.quavivik.hsbase.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final HSAbsActionBarActivity activity;

    BackClickListener(HSAbsActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
