/*
 * Maps the result code in the sharing screen's new intent onto the three callback methods.
 * register must run first; until then every intent counts as a failure.
 */
package core;

import android.app.Activity;
import android.content.Intent;

import app.core.WebLifecycleCallback;

/**
 * Gets Weibo's answer to a share: Weibo opens the sharing screen again with the result code in the
 * intent (ok: onStart, cancelled: onFinish, failed or none: onError).
 */
public class WeiboShareHandler {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private boolean registered;

    /** The handler of the sharing screen. */
    public WeiboShareHandler(Activity activity) {
    }

    /** Makes the screen ready for Weibo's answers. */
    public void register() {
        registered = true;
    }

    public void onNewIntent(Intent intent, WebLifecycleCallback callback) {
        // A missing extra also defaults to ERR_FAIL. Any code other than 0 or 1 falls through to
        // onError.
        int code = !registered || intent == null ? ERR_FAIL : intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAIL);
        if (code == ERR_OK) {
            callback.onStart();
        } else if (code == ERR_CANCEL) {
            callback.onFinish();
        } else {
            callback.onError();
        }
    }
}
