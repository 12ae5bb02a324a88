/*
 * Sets up CircleAudioPanel for a home card by answering its resource and colour getters: the home
 * play and stop icons, and white for both the ring colour and the progress colour.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quavivik.normandy.R;

public class HomeCardAudioPanel extends CircleAudioPanel {

	private static final String TAG = "HomeCardAudioPanel";

	public HomeCardAudioPanel(Context context, AttributeSet attrs) {
		// Passes a default style of 0 to the three-argument constructor, which only calls the
		// superclass.
		this(context, attrs, 0);
	}

	public HomeCardAudioPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected int getPlayButtonId() {
		return 0;
	}

	@Override
	protected int getRoundProgressId() {
		return 0;
	}

	@Override
	protected int getPlayIconId() {
		return R.drawable.icon_home_play;
	}

	@Override
	protected int getPauseIconId() {
		return R.drawable.icon_home_stop;
	}

	@Override
	protected int getCircleColor() {
		return Color.WHITE;
	}

	@Override
	protected int getProgressColor() {
		return Color.WHITE;
	}
}
