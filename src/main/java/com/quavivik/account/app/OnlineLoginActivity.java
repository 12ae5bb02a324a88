/*
 * Hosts the account login page in a JSWebView. View setup registers the LoginJSEvent bridge on the
 * web view, asks OfflineHtmlHandleUtil for the page version, and loads the returned online URL, or
 * a fixed fallback, with a user-agent header. Web view callbacks drive the progress bar, an error
 * page with a retry button, and a one-shot history clear that several paths arm through
 * clearHistoryPending. Unzip callbacks for the offline package can switch the page to a versioned
 * local URL, and back presses walk the web history before the activity closes.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quavivik.account.R;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.html5.OfflineHtmlHandleUtil;
import com.quavivik.account.html5.OfflineHtmlManager;
import com.quavivik.account.html5.SocialBindService;
import com.quavivik.account.html5.model.HtmlVersionModel;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.js.JSWebView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

import app.core.AccountManager2;
import common.ApiCallback;
import app.core.AssetUtils;
import app.core.FileUtils3;
import common.HtmlUpdateStatus;
import o.JSBridgeManager;
import app.core.WxApiProvider;
import app.core.Logger;
import app.core.MimeTypes;
import app.core.LegacyPreferences;
import app.core.SocialBindManager;
import app.core.StorageUtils;
import app.core.ToastUtil;
import app.core.AppContext;
import common.VersionHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class OnlineLoginActivity extends BaseActivity implements OfflineHtmlManager.OnUnZipSuccessCallback,
        JSWebView.JSWebViewCallback,View.OnClickListener {

    private JSWebView webView;
    private Button retryButton;
    private ProgressBar progressBar;
    private View errorPage;
    /**
     * Appended after the version segment: getCurrentUrl builds prefix + version + this, so version
     * "1.2" gives the prefix followed by "1.2/login.html".
     */
    protected String INDEX_HTML = "/login.html";
    protected String mDefaultVersion;
    /**
     * interceptLocalRequest cuts exactly this many characters off the front of a URL, so any URL
     * passed there must start with this prefix.
     */
    protected String mLocalUrlPrefix = "http://accounts.example/loginapp/offlineLogin/";
    private String pageUrl;
    /**
     * Created in onInitView, so shouldOverrideUrlLoading depends on onInitView having run before
     * the first navigation.
     */
    private HashMap<String, String> extraHeaders;
    private ImageButton closeButton;
    private boolean isThirdPartyEnable = true;
    private boolean withTrial;
    private boolean isGuestLoginMustBe = false;
    /**
     * When false and the web view has no history to go back to, the back key is ignored.
     */
    private boolean backCancelable = true;
    public static final String USER_PROTOCOL_CSS_HEAD_URL = "http://accounts.example/uc";
    public static final String HJ_USER_AGENT = "HJUserAgent";
    public static final String UTF_8 = "UTF-8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the default version is available to anything that runs
        // during the base class's creation.
        mDefaultVersion = VersionHelper.getDefaultVersion(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.activity_js_webview_login;
    }

    @Override
    protected void onInitView() {
        setActionBarGone();
        // Intent extras are read before the views are looked up, and findViews must run before
        // setClickListeners because the listeners are attached to the views it finds.
        readIntentExtras();
        findViews();
        setClickListeners();

        // The bridge and its callbacks are registered before any URL is loaded, so the page can
        // reach the JS interface on its first load.
        JSBridgeManager.getInstance().setEnabled(true);
        JSBridgeManager.getInstance().registerJsInterface(webView, LoginJSEvent.getInstance());
        LoginJSEvent.getInstance().registerContext(this);
        LoginJSEvent.getInstance().setJSCallback(webView);
        webView.setActivity(this);
        webView.setJSWebSettingsCallback(this);

        extraHeaders = new HashMap<>();
        // Every loadUrl that passes extraHeaders sends the app's user agent under the HJUserAgent
        // header.
        extraHeaders.put(HJ_USER_AGENT, AppContext.getInstance().getUserAgent());
        // The version check is asynchronous, and the page is loaded only from its success
        // callback; on failure the code only logs.
        OfflineHtmlHandleUtil.checkJavaScriptVersion(new ApiCallback() {

            @Override
            public void onRequestFail(Serializable serializable, int statusCode) {
                handleFail((HtmlVersionModel) serializable, statusCode);
            }

            @Override
            public void onRequestSuccess(Serializable serializable, int statusCode) {
                handleSuccess((HtmlVersionModel) serializable, statusCode);
            }

            public void handleSuccess(HtmlVersionModel model, int statusCode) {
                Logger.d("request offline html success");
                pageUrl = model.getData().getOnLineUrl();
                // A null or empty online URL falls back to a fixed CDN login page, and a toast
                // reports the fallback.
                if (!TextUtils.isEmpty(pageUrl)) {
                    webView.loadUrl(pageUrl, extraHeaders);
                } else {
                    ToastUtil.show(OnlineLoginActivity.this, "没有线上地址,使用默认地址：https://cdn.example/co/pass/0.3.1-4app/login.html");
                    webView.loadUrl("https://cdn.example/co/pass/0.3.1-4app/login.html", extraHeaders);
                }

            }

            public void handleFail(HtmlVersionModel model, int statusCode) {
                Logger.d("request offline html fail ,code:" + model.getCode() + ",message:" + model.getMessage());
            }
        });
        setupSecretTap();
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    private void findViews() {
        webView = (JSWebView) findViewById(R.id.js_web_view);
        retryButton = (Button) findViewById(R.id.web_view_retry_button);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorPage = findViewById(R.id.login_web_view_loading_error_page);
        closeButton = (ImageButton) findViewById(R.id.close_button);
    }

    /**
     * 读取Intent Extras
     */
    private void readIntentExtras() {
        // Missing extras take these defaults: trial on, third-party login on, back cancelable,
        // guest login not required. The single-argument start overload sets none of them.
        withTrial = getIntent().getBooleanExtra("with_trial", true);
        isThirdPartyEnable = getIntent().getBooleanExtra("is_third_party_enable", true);
        backCancelable = getIntent().getBooleanExtra("back_cancelable", true);
        isGuestLoginMustBe = getIntent().getBooleanExtra("is_guest_login_must_be", false);
    }

    protected String getCurrentUrl() {
        // VersionHelper supplies the current offline version, with mDefaultVersion passed in as
        // the fallback.
        String version = VersionHelper.getCurrentVersion(mDefaultVersion);
        return mLocalUrlPrefix + version + INDEX_HTML;
    }

    @Override
    public void onBackPressed() {
        Logger.d(webView.getUrl());
        String currentUrl = webView.getUrl();
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();

            // Counts the consecutive history entries, going back from the current one, whose URL
            // equals the current URL, then jumps back past all of them. Index 0 is never examined.
            // For example, with history [A, B, B], current index 2 and URL B, the loop counts 2
            // and goBackOrForward(-2) lands on A.
            if (mWebBackForwardList.getCurrentIndex() > 0) {
                int steps = 0;
                for (int i = mWebBackForwardList.getCurrentIndex(); i > 0; i--) {
                    WebHistoryItem item = mWebBackForwardList.getItemAtIndex(i);
                    String url = item.getUrl();
                    if (TextUtils.equals(url, currentUrl)) {
                        steps++;
                    } else {
                        break;
                    }
                }

                if (steps > 0) {
                    webView.goBackOrForward(-steps);
                }else{
                    webView.goBack();
                }
            }
        } else {
            // With no web history, the activity finishes and any pending AccountManager2 action is
            // cancelled, unless the intent made back non-cancelable.
            if (!backCancelable) {
                return;
            }
            super.onBackPressed();
            AccountManager2.getInstance().cancelPending();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialBindManager socialLoginManager = SocialBindService.getInstance().getSocialLoginManager();

        // 微博 回调
        SsoHandler mSsoHandler = socialLoginManager.getSinaSession();
        // Every activity result goes to the Weibo SSO handler if a session exists, whatever the
        // request code.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // QQ回调
        if (requestCode == 10100
                && resultCode == 10101) {
            // Only this request and result code pair is handed to WxApiProvider, wrapped in a
            // QQLoginListener around the manager's login listener.
            WxApiProvider.getInstance(this).handleLoginData(data,
                    new QQLoginListener(this, socialLoginManager.getLoginListener()));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUnZipSuccess(boolean isUpdated, String url) {
        pageUrl = url;
        String targetUrl = null;
        // Only an updated package reloads the page from the versioned local URL. The history is
        // cleared on the next page finish so back cannot return to the previous version. The old
        // version's folder is removed whether or not an update happened.
        if (isUpdated) {
            String version = VersionHelper.getCurrentVersion(mDefaultVersion);
            targetUrl = mLocalUrlPrefix + version + "/login.html";
            webView.loadUrl(targetUrl);
            clearHistoryPending = true;
            HtmlUpdateStatus.getInstance().reset();
            Logger.d("reload offline:" + targetUrl);
        }
        deleteOldHtml();
    }

    @Override
    public void onUnZipFail(boolean success, String url) {
        pageUrl = url;
        // Loads the given URL only when the success flag is set and the URL is non-empty.
        if (!TextUtils.isEmpty(pageUrl) && success) {
            webView.loadUrl(url);
            clearHistoryPending = true;
            HtmlUpdateStatus.getInstance().reset();
        }
    }

    private void deleteOldHtml() {
        // The previous version name is read from LegacyPreferences and resolved under the app
        // storage directory.
        String path = StorageUtils.getStorageDir(this) + "/" + LegacyPreferences.getString("previous_login_html_version", "");
        if (new File(path).exists()) {
            FileUtils3.deleteFile(path);
        }
    }

    /**
     * Reset on each page start and set by onReceivedError, so onPageFinished reflects only the
     * load that just ended.
     */
    private boolean hasLoadError;
    private String failingUrl;
    /**
     * Set by the unzip callbacks and by load errors, then consumed once by onPageFinished, which
     * clears the web history.
     */
    private boolean clearHistoryPending;

    /**
     * Clears all cookies and syncs them; it leaves the web cache alone.
     */
    public static void removeCookieAndCache(Context context) {
        //清除cookie
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        hasLoadError = false;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        hasLoadError = true;
        errorPage.setVisibility(View.VISIBLE);
        this.failingUrl = failingUrl;
        // Arms a history clear so the failed page does not stay reachable through back navigation.
        clearHistoryPending = true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The error page stays visible only if an error arrived between this page's start and
        // finish.
        errorPage.setVisibility(hasLoadError ? View.VISIBLE : View.GONE);
        if (clearHistoryPending) {
            this.webView.clearHistory();
            clearHistoryPending = false;
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // The bar hides once progress reaches 100.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(progress);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Every navigation is reloaded here with extraHeaders, and returning true stops the
        // WebView's own load, so link clicks also carry the user-agent header.
        webView.loadUrl(url, extraHeaders);
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        return null;
    }

    @Nullable
    private WebResourceResponse fetchRemoteResource(String url, String method) {
        // Maps the method name to an Apache HTTP request and returns the body as a
        // WebResourceResponse. Any exception is logged and yields null.
        HttpUriRequest requestBase = null;
        try {
            if (TextUtils.equals(method, "GET")) {
                requestBase = new HttpGet(url);
            } else if (TextUtils.equals(method, "POST")) {
                requestBase = new HttpPost(url);
            } else if (TextUtils.equals(method, "HEAD")) {
                requestBase = new HttpHead(url);
            } else if (TextUtils.equals(method, "PUT")) {
                requestBase = new HttpPut(url);
            } else if (TextUtils.equals(method, "DELETE")) {
                requestBase = new HttpDelete(url);
            } else if (TextUtils.equals(method, "TRACE")) {
                requestBase = new HttpTrace(url);
            } else if (TextUtils.equals(method, "OPTIONS")) {
                requestBase = new HttpOptions(url);
            }

            DefaultHttpClient client = new DefaultHttpClient();
            if(requestBase != null) {
                requestBase.setHeader(HJ_USER_AGENT, AppContext.getInstance().getUserAgent());
            }
            HttpResponse response = client.execute(requestBase);
            InputStream inputStream = response.getEntity().getContent();

            String[] parts = url.split("\\.");
            // Takes the text after the last dot and cuts off any query. For "app.js?v=2", the last
            // part is "js?v=2", which becomes "js-v=2" and then "js".
            String extension = parts[parts.length - 1].replace("?", "-").split("-")[0];
            // The MIME type is looked up by extension in the map MimeTypes builds from the
            // "mime.txt" asset.
            String mimeType = MimeTypes.getMimeTypes(this, "mime.txt").get(extension);

            return new WebResourceResponse(mimeType, UTF_8, inputStream);
        } catch (Exception e) {
            Logger.d("get web resource exception url:" + url + ",exception:" + e);
        }
        return null;
    }

    private WebResourceResponse interceptLocalRequest(String url) {
        Logger.trace();
        // Strips the local prefix and any fragment. The prefix followed by "1.0/login.html#x"
        // gives fileName "1.0/login.html".
        String fileName = url.substring(mLocalUrlPrefix.length(), url.length()).split("#")[0];
        Logger.d("handleRequest url:" + url + ",fileName:" + fileName + ",currentVersion:" + VersionHelper.getCurrentVersion(mDefaultVersion));
        InputStream inputStream = null;
        // A first path segment equal to the default version means the bundled assets are read. Any
        // other version is read from the app storage directory, and a missing file there yields
        // null.
        if(TextUtils.equals(fileName.split("/")[0], mDefaultVersion)) {
            inputStream = AssetUtils.openAsset(this, fileName);
            Logger.d("read offline assert file:" + fileName);
        }else{
            try {
                String filePath = StorageUtils.getStorageDir(this) + "/" + fileName;
                File file = new File(filePath);
                inputStream = new FileInputStream(file);
                Logger.d("read offline sdcard file:" + filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (inputStream == null) {
            return null;
        }

        String[] parts = fileName.split("\\.");
        // Unlike the remote path, no query is stripped here, only the text after the last dot is
        // used.
        String extension = parts[parts.length - 1];
        String mimeType = MimeTypes.getMimeTypes(this, "mime.txt").get(extension);

        return new WebResourceResponse(mimeType, UTF_8, inputStream);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OnlineLoginActivity.class);
        // NEW_TASK lets these start methods be called from a non-activity context. Each overload
        // sets only some extras, and the rest take readIntentExtras defaults.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean withTrial, boolean isGuestLoginMustBe){
        Intent intent = new Intent(context, OnlineLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("with_trial", withTrial);
        intent.putExtra("is_guest_login_must_be", isGuestLoginMustBe);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean thirdPartyEnable) {
        Intent intent = new Intent(context, OnlineLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_third_party_enable", thirdPartyEnable);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean thirdPartyEnable, boolean withTrial, boolean isGuestLoginMustBe, boolean backCancelable) {
        Intent intent = new Intent(context, OnlineLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_third_party_enable", thirdPartyEnable);
        intent.putExtra("with_trial", withTrial);
        intent.putExtra("is_guest_login_must_be", isGuestLoginMustBe);
        intent.putExtra("back_cancelable", backCancelable);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_view_retry_button) {
            // Retry does nothing until a load error has recorded a failing URL. The error page is
            // hidden again only when the reloaded page finishes without error.
            if (!TextUtils.isEmpty(failingUrl)) {
                webView.loadUrl(failingUrl);
            }
        } else if (v.getId() == R.id.close_button) {
            finish();
        }
    }

    /**
     * Time of the last counted tap, or 0 after a reset, plus the running count of quick taps.
     */
    private long lastTapTime = 0;
    private int tapCount;

    // Five quick taps near the top of the page show the offline html version
    private void setupSecretTap() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only taps within the top 200 pixels of the web view count, measured from the
                // view's own top edge.
                if (event.getY() > 0 && event.getY() < 200) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A gap over 500 ms restarts the count at 1. A quicker tap adds one, and
                        // the fifth toasts the current version and resets both fields.
                        if (System.currentTimeMillis() - lastTapTime > 500) {
                            lastTapTime = 0;
                            tapCount = 0;
                            lastTapTime = System.currentTimeMillis();
                            tapCount++;
                        } else {
                            if (lastTapTime > 0) {
                                tapCount++;
                                lastTapTime = System.currentTimeMillis();
                                if (tapCount == 5) {
                                    ToastUtil.show(OnlineLoginActivity.this, VersionHelper.getCurrentVersion(mDefaultVersion));
                                    lastTapTime = 0;
                                    tapCount = 0;
                                }
                            } else {
                                lastTapTime = 0;
                                tapCount = 0;
                            }
                        }
                    }
                }
                // Returning false leaves the touch for the WebView to handle as usual.
                return false;
            }
        });
    }
}
