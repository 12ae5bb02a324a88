/*
 * Starts a WeChat authorization request and maps the single response onto the login listener:
 * success with the code as token, cancel, or failure with the error code. The response arrives
 * through a static callback on BaseWXEntryActivity. This task installs that callback before
 * sending and removes it on the first response.
 */
package app.core;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * WeChat login: asks WeChat for an authorization code, which comes back through the app's WeChat
 * entry activity. Without WeChat installed the login fails at once.
 */
public class WeixinPlatform extends SocialLoginTask {
    private static final String SCOPE = "snsapi_userinfo";

    public WeixinPlatform(Context context, SocialLoginListener listener) {
        super(context, SocialPlatform.PLATFORM_WEIXIN, listener);
    }

    @Override
    public boolean execute() {
        // When this check fails, the listener gets onFailure and nothing is sent; the WeChat
        // callback is not installed either.
        if (!QqShareManager.isInstalled(context)) {
            if (callback != null) {
                callback.onFailure("WeChat is not installed");
            }
            return false;
        }
        BaseWXEntryActivity.setOnWXSendAuthCallback(new BaseWXEntryActivity.OnWXSendAuthCallback() {
            @Override
            public void onResp(Context context, BaseResp resp) {
                // Cleared first, so a later response cannot reach this task again.
                BaseWXEntryActivity.setOnWXSendAuthCallback(null);
                if (callback == null) {
                    return;
                }
                if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
                    // The authorization code stands for the token; the pass server trades it in
                    SocialLoginInfo info = new SocialLoginInfo();
                    info.accessToken = ((SendAuth.Resp) resp).code;
                    info.openId = resp.openId;
                    info.platformValue = platform.getValue();
                    callback.onSuccess(info);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    callback.onCancel();
                } else {
                    // Any other result, including an ERR_OK response that is not a SendAuth.Resp,
                    // reports errCode as text.
                    callback.onFailure(String.valueOf(resp.errCode));
                }
            }
        });
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        // Returns whether the request was handed over, not whether login succeeded; the outcome
        // comes later through onResp.
        return QqShareManager.getApi(context).sendReq(req);
    }
}
