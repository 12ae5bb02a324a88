package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK's entry point (the QQ SDK is not served). QQ is not installed here, so
 * an API request fails at once.
 */
public class Tencent {

    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener,
            Object state) {
        listener.onUnknowException(new Exception("QQ is not installed"));
    }

    /** A QQ login: QQ is not installed here, so it fails at once. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
        return -1;
    }

    /** The result of a QQ login activity: none arrives here, so there is nothing to pass on. */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        return false;
    }

    /** A share to QQ: QQ is not installed here, so it fails at once. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }

    /** A share to QZone: QQ is not installed here, so it fails at once. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }
}
