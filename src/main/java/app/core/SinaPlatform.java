/*
 * Starts a Sina Weibo login through WeiboAuth and reports the outcome to the inherited callback.
 * On a valid session, execute's listener builds a SocialLoginInfo, saves the token with
 * WeiboAuthHelper and calls onSuccess; the cancel path calls onCancel and setHandler calls
 * onFailure.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;

import java.util.concurrent.TimeUnit;

public class SinaPlatform extends SocialLoginTask {
  private WeiboAuth auth;
  private final SinaSession session = new SinaSession();

  public SinaPlatform(Context context, SocialLoginListener listener) {
    super(context, SocialPlatform.PLATFORM_SINA, listener);
    WxApiProvider.init();
    // The cast needs an Activity; any other Context throws ClassCastException here.
    auth = new WeiboAuth((Activity) context);
  }

  public WeiboAuth getAuth() {
    return auth;
  }

  public SinaSession getSession() {
    return session;
  }

  @Override public boolean execute() {
    auth.authorize(new Dispatcher2() {
      @Override public void setListener(RequestListener requestListener) {
        // An invalid session is ignored, so no callback fires at all.
        if (requestListener.isSessionValid()) {
          String userId = requestListener.getUid();
          String token = requestListener.getToken();
          long expiresIn = requestListener.getExpiresTime();
          SocialLoginInfo info = new SocialLoginInfo();
          info.openId = userId;
          info.accessToken = token;
          // The expiry is an absolute time in milliseconds, so it becomes remaining seconds. For
          // example, now + 7,200,000 ms gives "7200".
          info.expiresIn = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(expiresIn - System.currentTimeMillis()));
          info.platformValue = platform.getValue();
          WeiboAuthHelper.saveWeiboToken(context, userId, token);
          if (callback != null) {
            callback.onSuccess(info);
          }
        }
      }

      @Override public void cancel() {
        if (callback != null) {
          callback.onCancel();
        }
      }

      @Override public void setHandler(RequestHandler requestHandler) {
        if (callback != null) {
          callback.onFailure(requestHandler.toString());
        }
      }
    });
    // Returns true no matter how the authorization ends.
    return true;
  }
}
