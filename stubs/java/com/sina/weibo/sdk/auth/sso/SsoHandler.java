package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's single-sign-on handler (the Weibo SDK is not served). Weibo is
 * never installed here, so there is no sign-on result to pass on.
 */
public class SsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
