/*
 * When interceptTouchClick is enabled, detects a tap anywhere over the FrameLayout's children.
 * onInterceptTouchEvent records the first pointer on ACTION_DOWN and marks the gesture as moved
 * once that pointer travels more than TOUCH_SLOP pixels along either axis. On ACTION_UP of a
 * gesture that did not move, it fires the OnTouchClickListener and returns true. In every other
 * case it defers to FrameLayout's own interception. hasMoved carries over between events of one
 * gesture and is reset on up or cancel.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptTouchClickView extends FrameLayout {

    /**
     * Raw pixels, not scaled for density. For example, a down at (100, 200) followed by a move to
     * (108, 211) gives deltaY 11 > 10, so the gesture counts as moved.
     */
    private static final int TOUCH_SLOP = 10;
    private float downX;
    private float downY;
    /**
     * Id of the pointer that started the gesture; it is looked up by id because a pointer's index
     * can change when other fingers go down or up.
     */
    private int pointerId;
    private boolean interceptTouchClick;
    private boolean hasMoved;
    private OnTouchClickListener clickListener;


    public InterceptTouchClickView(Context context) {
        super(context);
    }

    public InterceptTouchClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterceptTouchClick(boolean interceptTouchClick) {
        this.interceptTouchClick = interceptTouchClick;
    }

    /**
     * Android calls this for later events of a gesture only while a child is handling them.
     * Returning true on an up gives the child a cancel instead, so the child's own click does not
     * fire.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchClick) {
            // getAction is not masked, so secondary-pointer actions carry index bits, match no
            // case and are ignored.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    pointerId = MotionEventCompat.getPointerId(ev, 0);
                    downY = getPointerY(ev, pointerId);
                    downX = getPointerX(ev, pointerId);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // If the tracked pointer is missing from this event, the helpers return -1 and
                    // the delta is measured from that value.
                    float deltaX = Math.abs(getPointerX(ev, pointerId) - downX);
                    float deltaY = Math.abs(getPointerY(ev, pointerId) - downY);
                    if (deltaX > TOUCH_SLOP || deltaY > TOUCH_SLOP) {
                        hasMoved = true;
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    if (!hasMoved) {
                        hasMoved = false;
                        fireClick();
                        return true;
                    }
                }
                // fall through: a moved gesture resets its state like a cancel
                case MotionEvent.ACTION_CANCEL: {
                    hasMoved = false;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchClickListener(OnTouchClickListener listener) {
        clickListener = listener;
    }

    private void fireClick() {
        if (clickListener != null) {
            clickListener.onTouchClick();
        }
    }

    /**
     * Returns -1 when the event no longer contains the given pointer id; otherwise returns that
     * pointer's y at its current index.
     */
    protected float getPointerY(MotionEvent event, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
        if (pointerIndex < 0) {
            return -1;
        } else {
            return MotionEventCompat.getY(event, pointerIndex);
        }
    }

    protected float getPointerX(MotionEvent event, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
        if (pointerIndex < 0) {
            return -1;
        } else {
            return MotionEventCompat.getX(event, pointerIndex);
        }
    }

    public interface OnTouchClickListener {

        void onTouchClick();
    }
}
