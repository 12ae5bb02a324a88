package app.core;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * 对焦回调
 */
final class AutoFocusHandler implements Camera.AutoFocusCallback {

    /**
     * Wait of 1500 ms before the focus result is delivered.
     */
    private static final long FOCUS_DELAY_MS = 500L + 1000L;

    private Handler handler;
    private int what;

    /**
     * Must be called again before each focus, because the handler is cleared after one delivery.
     */
    void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // The success flag travels as the message object.
            Message message = handler.obtainMessage(what, success);
            // The focus result is delivered once, after a delay; the handler is then released.
            handler.sendMessageDelayed(message, FOCUS_DELAY_MS);
            handler = null;
        }
    }
}
