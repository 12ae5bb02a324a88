/*
 * Base activity that forwards WeChat requests and responses to two static callbacks. The app
 * registers these once through the setters. Because the callbacks are static, they are shared by
 * every instance and stay set until replaced with another callback or null. Each request or
 * response is forwarded at most once, and then the activity finishes itself.
 */
package com.quavivik.social.sdk.wx;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The WeChat entry base: hands WeChat's requests and responses to the callbacks the app sets.
 */
public class BaseWXEntryActivity extends Activity {
    /**
     * Static: kept across activity instances, and holds the registered object for as long as it is
     * set.
     */
    private static OnSendMessageToWXCallback sOnSendMessageToWXCallback;
    private static OnWXSendAuthCallback sOnWXSendAuthCallback;

    public interface OnSendMessageToWXCallback {
        void onReq(Context context, BaseReq req);

        void onResp(Context context, BaseResp resp);
    }

    public interface OnWXSendAuthCallback {
        void onResp(Context context, BaseResp resp);
    }

    public static void setOnSendMessageToWXCallback(OnSendMessageToWXCallback callback) {
        sOnSendMessageToWXCallback = callback;
    }

    public static void setOnWXSendAuthCallback(OnWXSendAuthCallback callback) {
        sOnWXSendAuthCallback = callback;
    }

    public void onReq(BaseReq req) {
        // With no callback set, the request is dropped, but the activity still finishes.
        if (sOnSendMessageToWXCallback != null) {
            sOnSendMessageToWXCallback.onReq(this, req);
        }
        finish();
    }

    public void onResp(BaseResp resp) {
        // The auth callback takes precedence. While it is set, responses never reach the message
        // callback, so the auth callback has to be cleared after a login for share responses to
        // arrive.
        if (sOnWXSendAuthCallback != null) {
            sOnWXSendAuthCallback.onResp(this, resp);
        } else if (sOnSendMessageToWXCallback != null) {
            sOnSendMessageToWXCallback.onResp(this, resp);
        }
        // Runs whether or not a callback handled the response.
        finish();
    }
}
