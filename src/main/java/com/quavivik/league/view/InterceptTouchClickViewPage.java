package com.quavivik.league.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that, when enabled, reports a tap to a listener. A tap is a down followed by an up
 * with no move beyond TOUCH_SLOP.
 */
public class InterceptTouchClickViewPage extends ViewPager {
	public InterceptTouchClickViewPage(Context context) {
		super(context);
	}

	public InterceptTouchClickViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private boolean interceptEnabled;
	public void setInterceptTouchClick(boolean enabled){
		this.interceptEnabled = enabled;
	}

	/**
	 * Raw pixels, not scaled by density. A move of more than 10 px along either axis counts as a
	 * drag.
	 */
	private static final int TOUCH_SLOP = 10;
	private int activePointerId;
	private float downY, downX;
	private boolean hasMoved;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(interceptEnabled){
			// getAction() is not masked, so secondary-pointer down and up actions go to the
			// default branch.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// update active pointer id and cache touch position
					activePointerId = MotionEventCompat.getPointerId(event, 0);
					downY = getPointerY(event, activePointerId);
					downX = getPointerX(event, activePointerId);
					hasMoved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// If the tracked pointer is gone, both positions read -1, which usually counts
					// as movement.
					float currentX = getPointerX(event, activePointerId);
					float currentY = getPointerY(event, activePointerId);
					float deltaX = Math.abs(currentX - downX);
					float deltaY = Math.abs(currentY - downY);
					// check if there was a movement
					if (deltaX > TOUCH_SLOP || deltaY > TOUCH_SLOP) {
						hasMoved = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// check for click event
					if (!hasMoved) {
						hasMoved = false;
						notifyClick();
						// Returning true intercepts the up, so child views do not also handle it
						// as their own click.
						return true;
					}
				// An up after a drag falls through to here, so the flag is cleared before the
				// pager handles the event normally.
				case MotionEvent.ACTION_CANCEL:
					// reset flag and fall through
					hasMoved = false;
				default:
					return super.onInterceptTouchEvent(event);
			}
		}

		return super.onInterceptTouchEvent(event);
	}
	private InterceptClickListener clickListener;
	/**
	 * notify registered listener of click event
	 */
	private void notifyClick() {
		if (clickListener != null) {
			clickListener.onTouchClick();
		}
	}

	/**
	 * set click callback listener
	 */
	public void setInterceptTouchClickListener(InterceptClickListener listener) {
		clickListener = listener;
	}
	/**
	 * get the current y position of the given pointer
	 */
	protected float getPointerY(MotionEvent event, int activePointerId) {
		// returns -1 if the pointer is no longer present
		int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
		if (pointerIndex < 0) {
			return -1.0f;
		}
		return MotionEventCompat.getY(event, pointerIndex);
	}

	/**
	 * get the current x position of the given pointer
	 */
	protected float getPointerX(MotionEvent event, int activePointerId) {
		// returns -1 if the pointer is no longer present
		int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
		if (pointerIndex < 0) {
			return -1.0f;
		}
		return MotionEventCompat.getX(event, pointerIndex);
	}

	/**
	 * callback interface to detect clicks on this view
	 */
	public interface InterceptClickListener {

		/**
		 * is called when a touch event's action is MotionEvent.ACTION_UP
		 * and no movement beyond the touch slop occurred since the ACTION_DOWN event
		 */
		public abstract void onTouchClick();
	}

}
