/*
 * Overrides only smoothScrollToPosition, giving each smooth scroll a new LinearSmoothScroller with
 * a slower speed; startSmoothScroll stops any scroll still running before it starts this one.
 */
package com.quavivik.content.listening.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * The layout of the lyrics list: a smooth scroll to a line moves slowly enough to follow.
 */
public class LRCLinearLayoutManager extends LinearLayoutManager {

    private static final float MILLIS_PER_INCH = 100f;

    public LRCLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: 100 ms per inch divided by the screen density, so at 480
                // dpi each pixel takes about 0.21 ms and a 480-pixel scroll takes about 100 ms.
                return MILLIS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
