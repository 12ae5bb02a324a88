package app.core;

import android.app.Activity;

/**
 * Stand-in for the Weibo SDK's authorization (the Weibo SDK is not served): Weibo is taken as not
 * installed, so an authorization ends as cancelled.
 */
public class WeiboAuth {

    public WeiboAuth(Activity activity) {
    }

    public void authorize(Dispatcher2 listener) {
        listener.cancel();
    }
}
