/*
 * Forwards clicks on the action icon and action text to the owning activity's onActionClicked
 * hook.
 */
package com.quavivik.hsbase.activity;

import android.view.View;

class ActionClickListener implements  View.OnClickListener {
    final HSAbsActionBarActivity activity;

    ActionClickListener(HSAbsActionBarActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onActionClicked();
    }
}
