/*
 * Fetches the avatar of a bound QQ account. After the base class handles a successful social bind,
 * it requests the user info endpoint with the bind's openid and access token, parses the reply on
 * the main thread and passes the avatar URL to onGotUserInfo. Any failure ends in onError.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.account.R;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QqBindHandler extends SocialAvatarBinder {

    private static final String USER_INFO_PATH = "user/get_user_info";

    public QqBindHandler(Context context, String umengAppId, String appKey) {
        super(context, umengAppId, appKey);
        // The platform name is read first because it is formatted into the error text on the next
        // line.
        platform = context.getString(R.string.qq);
        mDownloadError = context.getString(R.string.account_str_unimport_avatar, platform);
        // All three error fields share this one formatted text, so each of those failures produces
        // the same message.
        mGotUserinfoError = mNoPicture = mDownloadError;
    }

    @Override
    public void onSocialBindSuccess(final SocialLoginInfo socialLoginInfo) {
        // The base class handles the bind result before the avatar request starts.
        super.onSocialBindSuccess(socialLoginInfo);

        Tencent tencent = QqShareManager.getTencent(mContext);

        Bundle params = new Bundle();
        params.putString("openid", socialLoginInfo.openId);
        params.putString("access_token", socialLoginInfo.accessToken);
        params.putString("oauth_consumer_key", QqShareManager.getAppKey(mContext));

        // The GET request runs asynchronously, so this method returns before any listener callback
        // fires.
        tencent.requestAsync(USER_INFO_PATH, params, "GET", new IRequestListener() {
            @Override
            public void onComplete(final JSONObject json) {
                // The reply is parsed and handled on the main looper instead of on the thread that
                // delivered it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        QqUserInfo userInfo = mGson.fromJson(json.toString(), QqUserInfo.class);
                        handleUserInfo(userInfo);
                    }
                });
            }

            @Override
            public void onIOException(IOException e) {
                // Each failure kind is reported the same way, by passing its exception message to
                // onError.
                onError(e.getMessage());
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                onError(e.getMessage());
            }

            @Override
            public void onJSONException(JSONException e) {
                onError(e.getMessage());
            }

            @Override
            public void onConnectTimeoutException(ConnectTimeoutException e) {
                onError(e.getMessage());
            }

            @Override
            public void onSocketTimeoutException(SocketTimeoutException e) {
                onError(e.getMessage());
            }

            @Override
            public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
                onError(e.getMessage());
            }

            @Override
            public void onHttpStatusException(HttpUtils.HttpStatusException e) {
                onError(e.getMessage());
            }

            @Override
            public void onUnknowException(Exception e) {
                onError(e.getMessage());
            }
        }, null);
    }

    public void handleUserInfo(QqUserInfo userInfo) {

        // A null user info falls back to the user info error text set in the constructor.
        if (userInfo == null) {
            onError(mGotUserinfoError);
            return;
        }

        onGotUserInfo(userInfo.getAvatarUrl());
    }
}
