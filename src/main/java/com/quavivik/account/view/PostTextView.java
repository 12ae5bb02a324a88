/*
 * A TextView that ignores a touch-down arriving less than 500 ms after the last accepted one, so
 * rapid taps produce one click.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class PostTextView extends TextView {

    private final long debounceInterval = 500;
    private long lastClickTime;
    public PostTextView(Context context) {
        super(context);
        // Timing starts at construction, so a tap within the first 500 ms is swallowed too.
        lastClickTime = System.currentTimeMillis();
    }
    
    public PostTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastClickTime = System.currentTimeMillis();
    }
    
    public PostTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long clickTime = System.currentTimeMillis();
            // A rejected down returns true without calling super, so it neither presses nor
            // clicks, and lastClickTime stays unchanged. Example: downs at 0, 400 and 600 ms; 400
            // is dropped, 600 passes.
            if (clickTime - lastClickTime < debounceInterval) {
                return true;
            }
            lastClickTime = clickTime;
        }
        return super.onTouchEvent(event);

    }

}
