package com.quavivik.hsbase.activity;

import android.view.View;

/**
 * Forwards clicks on the optional second action icon to onSecondActionClicked; onCreate attaches
 * it only when that icon exists.
 */
class SecondActionClickListener implements View.OnClickListener {
    final HSAbsActionBarActivity activity;

    SecondActionClickListener(HSAbsActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSecondActionClicked();
    }
}
