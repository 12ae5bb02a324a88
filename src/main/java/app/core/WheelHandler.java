/*
 * Dispatches wheel messages by code: 1000 redraws the wheel, 2000 calls ˎ with FLING, 3000 calls
 * ˊ(), and any other code is dropped. Codes 1000 and 2000 match the values WheelFlingTask sends,
 * and work done here runs on this handler's Looper thread.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.bigkoo.pickerview.lib.WheelView;

public final class WheelHandler extends Handler {

    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_SCROLL_FLING = 2000;
    public static final int MSG_SCROLL_STOP = 3000;

    final WheelView wheelView;

    public WheelHandler (WheelView paramWheelView) {
        wheelView = paramWheelView;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                return;
            case MSG_SCROLL_FLING:
                wheelView.ˎ(WheelView.ACTION.FLING);
                return;
            case MSG_INVALIDATE:
                wheelView.invalidate();
                return;
            case MSG_SCROLL_STOP:
                wheelView.ˊ();
        }
    }
}
