package app.core;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.share.model.ShareModel;

/**
 * Entry of the in-app browser: opens web pages with the global page options ({@link ShareCallback})
 * or the caller's own, and keeps the global action bar style.
 */
public final class ShareConfig2 {

    /** Shares what a page asks to share, in place of the default share panel. */
    public interface ShareHandler {
        void onShare(Activity activity, ShareModel shareModel);
    }

    /** Returns true when it handled the url and the page must not load it. */
    public interface UrlOverrideListener {
        boolean shouldOverrideUrl(WebView webView, String url);
    }

    /** Returns true when it handled the back key. */
    public interface BackInterceptListener {
        boolean onBackIntercept(WebView webView);
    }

    private static final ShareConfig2 INSTANCE = new ShareConfig2();

    private ShareCallback webConfig = new ShareCallback.WebConfigBuilder().build();
    private ActionBarConfig actionBarConfig = new ActionBarConfig.ActionBarConfigBuilder().build();

    public static ShareConfig2 getInstance() {
        return INSTANCE;
    }

    private ShareConfig2() {
    }

    /** Sets the global page options; null keeps the defaults. */
    public void init(Context context, ShareCallback config) {
        if (config != null) {
            webConfig = config;
            if (config.getToolbarStyle() != null) {
                actionBarConfig = config.getToolbarStyle();
            }
        }
    }

    public ShareCallback getWebConfig() {
        return webConfig;
    }

    public ActionBarConfig getActionBarConfig() {
        return actionBarConfig;
    }

    /** The share handler of the global options, or null for the default share panel. */
    public ShareHandler getShareListener() {
        return webConfig.getWebViewListener();
    }

    public void open(Context context, String url) {
        HJWebViewActivity.start(context, url, null);
    }

    public <T extends JsHandler> void openWithJs(Context context, String url, T jsHandler, ShareCallback options) {
        HJWebViewActivity.start(context, url, jsHandler, options != null ? options : new ShareCallback.WebConfigBuilder().build());
    }
}
