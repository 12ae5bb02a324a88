package app.core;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Stand-in for the Weibo SDK's single-sign-on handler of a Weibo login (the Weibo SDK is not
 * served): Weibo is never installed here, so no sign-on result comes back.
 */
public class SinaSession extends SsoHandler {

    public void handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        authorizeCallBack(requestCode, resultCode, data);
    }
}
