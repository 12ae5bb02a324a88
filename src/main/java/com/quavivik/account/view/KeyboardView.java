/*
 * Reports the soft keyboard showing or hiding by watching this layout's height. The check runs in
 * a Runnable posted to a Handler bound to the thread that built the view, so the listener is
 * called after onSizeChanged returns rather than during the layout pass. A shrink larger than
 * SCROLL_THRESHOLD pixels reports STATE_UP, and any other size change reports STATE_DOWN.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class KeyboardView extends LinearLayout {
	private Handler mHandler;
	private static final int SCROLL_THRESHOLD = 50;
	public static final int STATE_DOWN = 0;
	public static final int STATE_UP = 1;
	/**
	 * Null until setKeyBordStateListener is called; the posted check then logs but calls nothing.
	 */
	private KeyboardStateListener mListener;
	
	public KeyboardView(Context context) {
		super(context);
		mHandler = new Handler();
	}
	
	public KeyboardView(Context context, AttributeSet attrs){
		super(context, attrs);
		mHandler = new Handler();
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// With oldh 1800 and h 1200 the drop is 600, which is above 50, so STATE_UP is
				// sent. The first size change has oldh 0, which gives a negative difference and
				// STATE_DOWN, and a change of width alone also reports STATE_DOWN.
				if (oldh - h > SCROLL_THRESHOLD) {
					Log.e("lp", "up");
					if (mListener != null) {
						mListener.onKeyboardStateChanged(STATE_UP);
					}
				} else {
					Log.e("lp", "down");
					if (mListener != null) {
						mListener.onKeyboardStateChanged(STATE_DOWN);
					}
				}
			}
		});
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setKeyBordStateListener(KeyboardStateListener listener) {
		mListener = listener;
	}
	
	public interface KeyboardStateListener {
		void onKeyboardStateChanged(int state);
	}
}
