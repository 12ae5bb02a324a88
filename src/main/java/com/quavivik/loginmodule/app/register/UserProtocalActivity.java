/*
 * Shows the user agreement: it sets the layout and title, then loads the fixed protocol page in a
 * WebView. That WebView has a custom user agent and a ProtocolWebViewClient bound to this
 * activity.
 */
package com.quavivik.loginmodule.app.register;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quavivik.loginmodule.R;
import com.quavivik.account.app.BaseActivity;

import common.DeviceInfo;
import common.ProtocolWebViewClient;

/**
 * 用户协议
 */
public class UserProtocalActivity extends BaseActivity {

    private static final String PROTOCOL_URL = "https://pass.vendor.example/Protocol4app.aspx";

    private WebView webView;

    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protocol_activity);
        setTitle(R.string.hj_user_protocol);
        withItem(false);
        webView = (WebView) findViewById(R.id.user_protocol);

        // The user agent is the OS release from findActionBarViews followed by the device id, so
        // an Android 9 device yields HJApp/Android/9/tlk/, then the id, then /cordova.
        String ua = "HJApp/Android/" + findActionBarViews()
                + "/tlk/" + DeviceInfo.getDeviceId(this) + "/cordova";
        webSettings = webView.getSettings();
        webSettings.setUserAgentString(ua);
        // The client and user agent are set before loadUrl, so the first request already uses
        // them.
        webView.setWebViewClient(new ProtocolWebViewClient(this));
        webView.loadUrl(PROTOCOL_URL);
    }

    /**
     * Supplies the OS release string for the user agent; it reads no views.
     */
    private String findActionBarViews() {
        return Build.VERSION.RELEASE;
    }

}
