/*
 * Process-wide entry point for opening in-app web pages and talking to their JavaScript. A lazily
 * created singleton holds a default ShareCallback and toolbar style. init can replace that
 * default. open and openWithJs start JSWebViewActivity with either the caller's config or a copy
 * built from the default. Open pages are looked up by tag in WebViewRegistry to load URLs or fire
 * events. Named JsHandler registrations are handed to the shared ScriptBridgeHub. The listener
 * setters only store references for the matching getters.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.JSWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.share.model.ShareModel;

import java.util.Locale;
import java.util.Set;

public class BrowserManager implements ScriptBridge {
    public static final String DEFAULT_TAG = "";
    private Locale locale;
    public static abstract interface UrlOverrideListener {
        boolean shouldOverrideUrl(WebView webView, String url);
    }

    public abstract static interface BackInterceptListener {
        boolean onBackIntercept(WebView webView);
    }

    public static abstract interface ShareListener {
        void onShare(Activity activity, ShareModel shareModel);
    }

    private ShareListener shareListener;
    private BackInterceptListener backListener;
    private ShareCallback webConfig;
    private ActionBarConfig actionBarConfig;
    private UrlOverrideListener urlListener;

    /**
     * The listener fields are still null here, so the default config is built with null listeners.
     * Later calls to the listener setters do not reach into webConfig.
     */
    private BrowserManager() {
        this.shareListener = null;
        this.backListener = null;
        this.urlListener = null;
        this.actionBarConfig = new ActionBarConfig.ActionBarConfigBuilder().setLeft(48).setBottom(-1).setTop(-11751600).setRight(-1).build();
        this.webConfig = new ShareCallback.Builder().setTitle("").setAllowBack(false).setActionBarVisible(true).setLoadingVisible(true).setMenuVisible(true).setToolbarStyle(this.actionBarConfig).setErrorCode(-1).setWebViewListener(this.shareListener).setPageListener(this.urlListener).setClientListener(this.backListener).build();
    }

    /**
     * Call at startup before opening pages. The image loader is set up only if it is not already,
     * so repeated calls don't reinitialise it. A null browserConfig keeps the current default.
     */
    public void init(Context context, ShareCallback browserConfig) {
        if (!(ImageLoader.getInstance().isInited())) {
            HJImageLoader.init(context);
        }

        if (null != browserConfig) {
            this.webConfig = browserConfig;
        }

        // Read again after any replacement so that getActionBarConfig matches the toolbar style of
        // the active default config.
        this.actionBarConfig = this.webConfig.getToolbarStyle();
        // Replaces any provider set earlier. The token is fetched from LoginManager on every call,
        // so it follows the current login state rather than the state at init time.
        HostConfigRegistry.getInstance().setUserInfoProvider(new HostConfigRegistry.UserInfoProvider() {
            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getToken() {
                return LoginManager.getInstance().getToken();
            }
        });
    }

    /**
     * volatile is needed by the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private volatile static BrowserManager singleton = null;

    /**
     * Checks once without the lock to keep later calls cheap, and again inside it so two racing
     * threads create only one instance.
     */
    public static BrowserManager getInstance() {
        if (null == singleton) {
            synchronized (BrowserManager.class) {
                if (null == singleton) {
                    singleton = new BrowserManager();
                }
            }
        }
        return singleton;
    }

    public ShareCallback getWebConfig() {
        return this.webConfig;
    }

    public ActionBarConfig getActionBarConfig() {
        return this.actionBarConfig;
    }

    /**
     * Uses a fresh JsHandler for each call and a null config, so openWithJs builds a copy of the
     * defaults.
     */
    public void open(Context context, String url) {
        this.openWithJs(context, url, new JsHandler(), ((ShareCallback) null));
    }

    public void open(Context context, String uri, ShareCallback config) {
        this.openWithJs(context, uri, new JsHandler(), config);
    }

    /**
     * A non-null browserConfig is passed through unchanged, and its own url setting is not
     * touched. The url argument is always handed to the activity separately.
     */
    public <T extends JsHandler> void openWithJs(Context context, String url, T jsInterface, ShareCallback browserConfig) {
        ShareCallback config = browserConfig;
        if (config == null) {
            // copy of the default config with the given url
            config = new ShareCallback.Builder().setTitle(this.webConfig.getTitle()).setAllowBack(this.webConfig.getAllowBack()).setActionBarVisible(this.webConfig.getActionBarVisible()).setLoadingVisible(this.webConfig.getLoadingVisible()).setToolbarStyle(this.webConfig.getToolbarStyle()).setMenuVisible(this.webConfig.getMenuVisible()).setLoadingConfig(this.webConfig.getLoadingConfig()).setShareHandler(this.webConfig.getShareHandler()).setErrorCode(this.webConfig.getErrorCode()).setHideStatusBar(this.webConfig.getHideStatusBar()).setRefreshTextSize(this.webConfig.getRefreshTextSize()).setRefreshText(this.webConfig.getRefreshText()).setLoadingText(this.webConfig.getLoadingText()).setRetryIcon(this.webConfig.getRetryIcon()).setTitleBarColor(this.webConfig.getTitleBarColor()).setFailText(this.webConfig.getFailText()).setStatusBarColor(this.webConfig.getStatusBarColor()).setProgressColor(this.webConfig.getProgressColor()).setButtonTextSize(this.webConfig.getButtonTextSize()).setLoadingColor(this.webConfig.getLoadingColor()).setProgressTextSize(this.webConfig.getProgressTextSize()).setTextSize(this.webConfig.getTextSize()).setUrl(url).build();
        }

        JSWebViewActivity.start(context, url, jsInterface, config);
    }

    public UrlOverrideListener getUrlListener() {
        return this.urlListener;
    }

    public void setUrlListener(UrlOverrideListener urlOverrideListener) {
        this.urlListener = urlOverrideListener;
    }

    public ShareListener getShareListener() {
        return this.shareListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public BackInterceptListener getBackListener() {
        return this.backListener;
    }

    public void setBackListener(BackInterceptListener backInterceptListener) {
        this.backListener = backInterceptListener;
    }

    public ActionBarActivity.HJActionBar getActivityByTag(String tag) {
        return WebViewRegistry.getInstance().getActivity(tag);
    }

    public WebView loadUrl2(String tag, String url) {
        WebView webView = WebViewRegistry.getInstance().getWebView(tag);
        webView.loadUrl(url);
        return null;
    }

    /**
     * Shorthand for fireEvent with an empty data argument. The same tag rules apply.
     */
    public void callJs(String tag, String eventName) {
        this.fireEvent(tag, eventName, "");
    }

    /**
     * A null or empty tag is rejected with IllegalArgumentException. An unknown tag, or a WebView
     * that does not implement JSCallback, is ignored without error.
     */
    public void fireEvent(String tag, String eventName, String data) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag can not be null or empty.");
        } else {
            WebView webView = WebViewRegistry.getInstance().getWebView(tag);
            if (webView != null && webView instanceof JSCallback) {
                JsBridge2.callJSFireEvent((JSCallback) webView, eventName, data);
            }
        }
    }

    public Locale getLocale() {
        return this.locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Hard-coded and independent of BrowserConfig.VERSION_NAME.
     */
    public String getVersion() {
        return "1.2.10";
    }

    /**
     * register, unregister and getRegisteredNames all keep their state in
     * ScriptBridgeHub.INSTANCE, not in this object.
     */
    @Override
    public void register(String name, JsHandler jsInterface) {
        ScriptBridgeHub.INSTANCE.register(name, jsInterface);
    }

    @Override
    public void unregister(String name) {
        ScriptBridgeHub.INSTANCE.unregister(name);
    }

    @Override
    public Set<String> getRegisteredNames() {
        return ScriptBridgeHub.INSTANCE.getRegisteredNames();
    }
}
