/*
 * Receives the QQ SDK's three callbacks and forwards each to the SocialLoginListener as success,
 * failure or cancel; with a null listener every callback does nothing.
 */
package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.core.SocialLoginInfo;
import app.core.SocialLoginListener;

/**
 * Turns the QQ SDK's login answer (openid, access_token, expires_in) into a SocialLoginInfo for the
 * login listener.
 */
public class QQLoginListener implements IUiListener {
    private final Context context;
    private final SocialLoginListener listener;

    public QQLoginListener(Context context, SocialLoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onComplete(Object response) {
        if (listener == null) {
            return;
        }
        if (!(response instanceof JSONObject)) {
            // Any answer that is not JSON is a failure carrying its string form, "null" when the
            // answer itself is null.
            listener.onFailure(String.valueOf(response));
            return;
        }
        JSONObject json = (JSONObject) response;
        SocialLoginInfo info = new SocialLoginInfo();
        // optString gives "" for a key the answer lacks, so a partial answer still counts as
        // success with empty fields.
        info.openId = json.optString("openid");
        info.accessToken = json.optString("access_token");
        info.expiresIn = json.optString("expires_in");
        // The platform value comes from the SDK's QQ constant, not from the answer.
        info.platformValue = SocialPlatform.PLATFORM_QQ.getValue();
        listener.onSuccess(info);
    }

    @Override
    public void onError(UiError error) {
        if (listener != null) {
            listener.onFailure(error.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
