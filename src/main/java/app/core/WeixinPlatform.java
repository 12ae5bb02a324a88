package app.core;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat login: WeChat answers through the app's WeChat entry activity. Without WeChat installed
 * the login fails at once.
 */
public class WeixinPlatform extends SocialLoginTask {
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    public WeixinPlatform(Context context, SocialLoginListener listener) {
        super(context, SocialPlatform.PLATFORM_WEIXIN, listener);
    }

    @Override
    public boolean execute() {
        if (!PackageInstallChecker.isInstalled(context, WECHAT_PACKAGE_NAME)) {
            if (callback != null) {
                callback.onFailure("WeChat is not installed");
            }
            return false;
        }
        BaseWXEntryActivity.setOnWXSendAuthCallback(new BaseWXEntryActivity.OnWXSendAuthCallback() {
            @Override
            public void onResp(Context context, BaseResp resp) {
                BaseWXEntryActivity.setOnWXSendAuthCallback(null);
                if (callback == null) {
                    return;
                }
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    callback.onCancel();
                } else {
                    callback.onFailure(String.valueOf(resp.errCode));
                }
            }
        });
        return true;
    }
}
