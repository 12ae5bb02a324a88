/*
 * Supplies the action-bar layout and its parts to the parent activity class: it always asks for an
 * action bar, names the layout resource to inflate and the group that holds page content, and
 * gathers the bar's views into an ActionBarHolder.
 */
package com.quavivik.normandy.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.android.common.activity.AbsActionBarActivity;
import com.quavivik.normandy.R;

public class ActionBarActivity extends AbsActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isWithActionBar() {
        return true;
    }

    @Override
    protected ViewGroup onLoadContentGroup() {
        // The result is cast to ViewGroup, so base_content must be a ViewGroup in the inflated
        // layout.
        return (ViewGroup) findViewById(R.id.base_content);
    }

    @Override
    protected int onLoadLayoutId() {
        return R.layout.base_action_bar_activity_layout;
    }

    @Override
    protected ActionBarHolder onCreateActionBar() {
        // Looks up thirteen views and passes them in the order the ActionBarHolder constructor
        // takes them; these lookups only work once the layout from onLoadLayoutId is in place, and
        // any id missing from it leaves null in that slot.
        return new ActionBarHolder(
                findViewById(R.id.base_action_bar),
                (ViewGroup) findViewById(R.id.base_action_bar_custom),
                (ViewGroup) findViewById(R.id.base_action_bar_right_custom),
                (ImageView) findViewById(R.id.base_action_bar_back_icon), (ImageView) findViewById(R.id.base_action_bar_action_icon), (ImageView) findViewById(R.id.base_action_bar_action_icon_2),
                (ProgressBar) findViewById(R.id.base_action_bar_action_progress_bar), (TextView) findViewById(R.id.base_action_bar_action_txt), (TextView) findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view), findViewById(R.id.base_action_bar_bottom_line), findViewById(R.id.action_bar_shadow), (TextView) findViewById(R.id.base_action_bar_left_title));
    }
}
