/*
 * One shared touch listener per view serves both gestures; the first bind sets it on the view, and
 * later binds only update its fields. Views are held weakly, so a collected view drops its entry.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The gestures that show or hide a web view's debug panel: a run of quick taps (bindGesture) or a
 * touch of several fingers at once (bindDebugGesture).
 */
public final class WebViewGestureBinder {

    public interface Callback {
        void onTrigger();
    }

    private static final long TAP_GAP_MS = 400;

    private static final Map<View, Listener> LISTENERS = new WeakHashMap<View, Listener>();

    public static void bindGesture(View view, int taps, Callback callback) {
        Listener listener = listener(view);
        listener.taps = taps;
        listener.tapCallback = callback;
    }

    public static void bindDebugGesture(View view, int fingers, Callback callback) {
        Listener listener = listener(view);
        listener.fingers = fingers;
        listener.fingerCallback = callback;
    }

    /**
     * Synchronized so two binds on one view cannot install two listeners; setting it replaces any
     * touch listener the view had.
     */
    private static synchronized Listener listener(View view) {
        Listener listener = LISTENERS.get(view);
        if (listener == null) {
            listener = new Listener();
            LISTENERS.put(view, listener);
            view.setOnTouchListener(listener);
        }
        return listener;
    }

    private static final class Listener implements View.OnTouchListener {
        int taps;
        int fingers;
        Callback tapCallback;
        Callback fingerCallback;
        int tapCount;
        long lastTap;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_POINTER_DOWN comes when another finger lands, and the count includes that
            // finger, so with fingers = 3 the callback fires as the third finger touches.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && fingerCallback != null
                    && event.getPointerCount() == fingers) {
                fingerCallback.onTrigger();
            } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN && tapCallback != null) {
                // With TAP_GAP_MS at 400 and taps = 3, downs at 0, 300 and 650 ms count 1, 2 and 3
                // and fire; a gap over 400 ms starts the count again at 1.
                tapCount = event.getEventTime() - lastTap <= TAP_GAP_MS ? tapCount + 1 : 1;
                lastTap = event.getEventTime();
                if (tapCount == taps) {
                    // Reset so the next tap begins a new run.
                    tapCount = 0;
                    tapCallback.onTrigger();
                }
            }
            // Returning false leaves the event to the view's own handling.
            return false;
        }
    }
}
