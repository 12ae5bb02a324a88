/*
 * Fills in the hooks of AbsActionBarActivity for a screen with an action bar: it names the layout
 * resource, the container that receives page content and the views that make up the bar. Every
 * lookup reads ids from action_bar_activity_layout, so subclasses share one frame around their own
 * content.
 */
package com.quavivik.normandy.activity;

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
		return (ViewGroup) this.findViewById(R.id.base_content);
	}
	@Override
	protected int onLoadLayoutId() {
		return R.layout.action_bar_activity_layout;
	}

	@Override
	protected ActionBarViews onCreateActionBar() {
		// Collects the bar's ten views by id, in the order the ActionBarViews constructor takes
		// them; an id absent from the layout gives null in that slot rather than failing here.
		return new ActionBarViews(this.findViewById(R.id.base_action_bar), (ViewGroup) this.findViewById(R.id.base_action_bar_custom), (ImageView)
				this.findViewById(R.id.base_action_bar_back_icon),(ImageView)this.findViewById(R.id.base_action_bar_action_icon),(ImageView)this.findViewById(R.id.base_action_bar_action_icon_2), (ProgressBar)
				this.findViewById(R.id.base_action_bar_action_progress_bar),(TextView)this.findViewById(R.id.base_action_bar_action_txt), (TextView)this.findViewById(R.id.base_action_bar_title),this.findViewById(R.id.base_back_and_title_margin_view),findViewById(R.id.action_bar_shadow));
	}
}
