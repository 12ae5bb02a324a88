// Stand-in for com.badoo.mobile.util.WeakHandler (the "android-weak-handler" library, not served):
// a Handler on the creating thread's looper; called members only.
package com.badoo.mobile.util;

import android.os.Handler;

public class WeakHandler {
    /**
     * Holds posted Runnables strongly in this stub, unlike WeakHandler, which holds them only
     * weakly.
     */
    private final Handler mHandler = new Handler();

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }
}
