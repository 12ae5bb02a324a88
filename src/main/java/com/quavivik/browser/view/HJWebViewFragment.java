/*
 * Hosts an HJWebViewLayout in a fragment and has it load a URL with a config looked up by a time
 * key. newInstance builds a config holding a JS handler and stores it in WebViewRegistry under a
 * fresh millisecond key, while newInstanceWithTime reuses a key the caller has already stored.
 * Both factories pass only the URL and the key as arguments. onCreate reads them back and fetches
 * the config's JS handler, and onCreateView gives the URL, key and handler to the layout. The host
 * can reach the WebView and layout only after onCreateView has run.
 */
package com.quavivik.browser.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.browser.R;

import app.core.WebViewRegistry;
import app.core.JsHandler;
import app.core.ShareCallback;

/**
 * Loads url into an HJWebViewLayout. Its config is looked up in WebViewRegistry by the "time"
 * argument.
 */
public class HJWebViewFragment extends Fragment {

    private String url;

    private String time;

    private ShareCallback options;

    private JsHandler callback;

    private HJWebViewLayout webViewLayout;

    public static <T extends JsHandler> HJWebViewFragment newInstance(String url, T callback) {
        // The key is the current time in milliseconds as a string, the same scheme the activity's
        // start methods use.
        String time = String.valueOf(System.currentTimeMillis());
        ShareCallback options = new ShareCallback.WebConfigBuilder()
                .setJsInterface(callback)
                .build();
        WebViewRegistry.getInstance().putBrowserConfig(time, options);
        HJWebViewFragment hjWebViewFragment = new HJWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("time", time);
        hjWebViewFragment.setArguments(bundle);
        return hjWebViewFragment;
    }

    /**
     * Reuses a key the caller has already put into WebViewRegistry, as the activity does.
     */
    static HJWebViewFragment newInstanceWithTime(String url, String time) {
        HJWebViewFragment hjWebViewFragment = new HJWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("time", time);
        hjWebViewFragment.setArguments(bundle);
        return hjWebViewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present; both factories set them.
        url = getArguments().getString("url");
        time = getArguments().getString("time");
        // The store may have no entry for time when the fragment is restored; the layout then
        // falls back to the default config.
        options = WebViewRegistry.getInstance().getBrowserConfig(time);
        // If no config is found, the handler stays null.
        callback = options == null ? null : options.getJsInterface();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager adds the returned view to its container.
        View rootView = inflater.inflate(R.layout.fragment_hj_test_web_browser, null);
        webViewLayout = (HJWebViewLayout) rootView.findViewById(R.id.hj_web_view_layout);
        // Loading starts as soon as the view is created, and the time key lets the layout read the
        // same config.
        webViewLayout.loadUrlWithConfigId(url, time, callback);
        return rootView;
    }

    public void clearWebViewClientCallback() {
        if (webViewLayout != null) {
            // The activity's back handling calls this, passing null to goBack; before the view
            // exists it does nothing.
            webViewLayout.goBack(null);
        }
    }

    public void setWebViewClientCallback(HJWebViewLayout.BackNavigationCallback backNavigationCallback) {
        // Forwards the given callback to the layout's goBack; before the view exists it does
        // nothing.
        if (webViewLayout != null) {
            webViewLayout.goBack(backNavigationCallback);
        }
    }

    public HJWebView getWebView() {
        // Null until onCreateView has built the layout.
        return webViewLayout == null ? null : webViewLayout.getWebView();
    }

    public HJWebViewLayout getWebViewLayout() {
        return webViewLayout;
    }

}
