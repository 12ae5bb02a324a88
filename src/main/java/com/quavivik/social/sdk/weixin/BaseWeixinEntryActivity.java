/*
 * Abstract base for the Weixin callback activity: it shows only a transparent view and passes each
 * incoming intent, at creation and in onNewIntent, to the Weixin API, which calls back onReq or
 * onResp. A successful authorization response has its code exchanged for an access token by an
 * HTTP POST handled by AccessTokenResponseHandler; any other response shows a toast for its error
 * code and finishes. Every request runs the subclass's onGoback, then finishes.
 */
package com.quavivik.social.sdk.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavivik.social.sdk.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import common.AccessTokenResponseHandler;
import common.ActivityResultDispatcher;
import common.AuthCallback;
import common.HttpRequester;
import common.WeixinHelper;

public abstract class BaseWeixinEntryActivity extends Activity implements
        IWXAPIEventHandler {
    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    private AuthCallback callback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(imageView);
        WeixinHelper.getApi(this).handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; without it the intent that started the
        // activity would be handled again.
        setIntent(intent);
        WeixinHelper.getApi(this).handleIntent(getIntent(), this);
    }

    public void onReq(BaseReq req) {
        // Only a default branch exists, so every request type runs onGoback and then finish.
        switch (req.getType()) {
        default:
            onGoback();
            finish();
        }
    }

    public void onResp(BaseResp resp) {
        // Only an authorization response with ERR_OK reaches this branch, and this branch does not
        // call finish.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            StringBuilder url = new StringBuilder(ACCESS_TOKEN_URL);
            url.append("?appid=").append(WeixinHelper.appId)
                    .append("&secret=").append(WeixinHelper.appSecret)
                    .append("&code=").append(code)
                    .append("&grant_type=authorization_code");
            HttpRequester.getInstance().post(url.toString(),
                    new AccessTokenResponseHandler(this));
        } else {
            int result = R.string.hjs_errcode_unknown;
            switch (resp.errCode) {
            // Reached by a successful response that is not an authorization, such as a share
            // reply, which shows the success toast.
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.hjs_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.hjs_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.hjs_errcode_deny;
                break;
            default:
                result = R.string.hjs_errcode_unknown;
                break;
            }
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is passed as a string, e.g. 5 becomes "5".
        ActivityResultDispatcher.dispatch(this, requestCode + "");
    }

    public abstract void onGoback();

    /**
     * Static accessors for the callback field, which nothing in this class reads or sets itself.
     */
    public static AuthCallback getCallback(BaseWeixinEntryActivity obj) {
        return obj.callback;
    }

    public static AuthCallback setCallback(BaseWeixinEntryActivity obj,AuthCallback callback) {
        obj.callback = callback;
        return callback;
    }
}
