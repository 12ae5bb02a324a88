package com.tencent.tauth;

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
}
