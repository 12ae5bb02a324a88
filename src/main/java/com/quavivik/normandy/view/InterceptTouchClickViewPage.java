/*
 * A ViewPager that, when enabled, treats a touch that goes down and up without moving past a small
 * slop as a click for its own listener. It records the first pointer's start position on
 * ACTION_DOWN and flags movement on ACTION_MOVE. On ACTION_UP it either consumes the event and
 * reports the click, or hands the gesture back to normal paging. With interception off, every
 * event goes straight to ViewPager.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptTouchClickViewPage extends ViewPager {
    /**
     * Compared in raw pixels on each axis, since MotionEvent coordinates are pixels.
     */
    private static final int TOUCH_SLOP = 10;
    private boolean interceptEnabled;
    private float startY;
    private float startX;
    private boolean hasMoved;
    private OnInterceptClickListener clickListener;
    private int pointerId;

    public InterceptTouchClickViewPage(Context context) {
        super(context);
    }

    public InterceptTouchClickViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchClick(boolean intercept) {
        this.interceptEnabled = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(interceptEnabled) {
            switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracks the pointer that was present at the down event; later positions are
                // looked up by this id rather than by index.
                pointerId = MotionEventCompat.getPointerId(ev,0);
                hasMoved = false;
                startY = getPointerY(ev,pointerId);
                startX = getPointerX(ev,pointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                float tempY = getPointerY(ev,pointerId);
                float tempX = getPointerX(ev,pointerId);
                float deltaY =  Math.abs(tempY - startY);
                float deltaX =  Math.abs(tempX - startX);
                // Either axis alone counts: a move from (100, 200) to (105, 212) has deltaY 12,
                // which exceeds 10 and marks the gesture as a drag.
                if( deltaY > TOUCH_SLOP || deltaX > TOUCH_SLOP) {
                    hasMoved = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if(!hasMoved) {
                    hasMoved = false;
                    dispatchClick();
                    // Returning true lets the ViewPager take over the event stream, so its
                    // children receive a cancel instead of treating this release as their own tap.
                    return true;
                }
                // a drag ended: reset like a cancel
            case MotionEvent.ACTION_CANCEL:
                hasMoved = false;
                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
            }
        }
        return super.onInterceptTouchEvent(ev);

    }

    public void setInterceptTouchClickListener(OnInterceptClickListener listener) {
        this.clickListener = listener;
    }

    private void dispatchClick() {
        if(clickListener != null) {
            clickListener.onInterceptClick();
        }
    }

    public interface OnInterceptClickListener {
        public void onInterceptClick();
    }

    /**
     * Returns -1 when the tracked pointer is no longer in the event, and the move check then
     * measures that value against the start position.
     */
    protected float getPointerY(MotionEvent ev, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    protected float getPointerX(MotionEvent ev, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, index);
    }
}
