/*
 * Blocks finger paging by refusing touch events when swiping is turned off, while page changes
 * through code still work.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be kept from changing by a swipe (they still change when set).
 */
public class HJSwipeableViewPager extends ViewPager {

    private boolean pageSwipeable = true;

    public HJSwipeableViewPager(Context context) {
        super(context);
    }

    public HJSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageSwipeable(boolean pageSwipeable) {
        this.pageSwipeable = pageSwipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, the && skips super, so the pager never starts a drag. Returning
        // false from both methods hands the gesture back to the parent.
        return pageSwipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pageSwipeable && super.onTouchEvent(ev);
    }
}
