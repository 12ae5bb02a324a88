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
    private Padding actionBarConfig;
    private UrlOverrideListener urlListener;

    private BrowserManager() {
        this.shareListener = null;
        this.backListener = null;
        this.urlListener = null;
        this.actionBarConfig = new Padding.Builder().setLeft(48).setBottom(-1).setTop(-11751600).setRight(-1).build();
        this.webConfig = new ShareCallback.Builder().title("").allowBack(false).actionBarVisible(true).loadingVisible(true).menuVisible(true).toolbarStyle(this.actionBarConfig).errorCode(-1).shareHandler(this.shareListener).urlListener(this.urlListener).backListener(this.backListener).build();
    }

    public void init(Context context, ShareCallback browserConfig) {
        if (!(ImageLoader.getInstance().isInited())) {
            HJImageLoader.init(context);
        }

        if (null != browserConfig) {
            this.webConfig = browserConfig;
        }

        this.actionBarConfig = this.webConfig.getToolbarStyle();
        HostConfigRegistry.getInstance().setUserInfoProvider(new UserInfoProvider() {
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

    private volatile static BrowserManager singleton = null;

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

    public Padding getActionBarConfig() {
        return this.actionBarConfig;
    }

    public void open(Context context, String url) {
        this.openWithJs(context, url, new JsHandler(), ((ShareCallback) null));
    }

    public void open(Context context, String uri, ShareCallback config) {
        this.openWithJs(context, uri, new JsHandler(), config);
    }

    public <T extends JsHandler> void openWithJs(Context context, String url, T jsInterface, ShareCallback browserConfig) {
        ShareCallback config = browserConfig;
        if (config == null) {
            // copy of the default config with the given url
            config = new ShareCallback.Builder().title(this.webConfig.getTitle()).allowBack(this.webConfig.getAllowBack()).actionBarVisible(this.webConfig.getActionBarVisible()).loadingVisible(this.webConfig.getLoadingVisible()).toolbarStyle(this.webConfig.getToolbarStyle()).menuVisible(this.webConfig.getMenuVisible()).loadingConfig(this.webConfig.getLoadingConfig()).shareHandler(this.webConfig.getShareHandler()).errorCode(this.webConfig.getErrorCode()).hideStatusBar(this.webConfig.getHideStatusBar()).pageOptions(this.webConfig.getPageOptions()).refreshTextSize(this.webConfig.getRefreshTextSize()).refreshText(this.webConfig.getRefreshText()).loadingText(this.webConfig.getLoadingText()).retryIcon(this.webConfig.getRetryIcon()).titleBarColor(this.webConfig.getTitleBarColor()).failText(this.webConfig.getFailText()).statusBarColor(this.webConfig.getStatusBarColor()).progressColor(this.webConfig.getProgressColor()).buttonTextSize(this.webConfig.getButtonTextSize()).loadingColor(this.webConfig.getLoadingColor()).progressTextSize(this.webConfig.getProgressTextSize()).textSize(this.webConfig.getTextSize()).url(url).build();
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

    public void callJs(String tag, String eventName) {
        this.fireEvent(tag, eventName, "");
    }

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

    public String getVersion() {
        return "1.2.10";
    }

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
