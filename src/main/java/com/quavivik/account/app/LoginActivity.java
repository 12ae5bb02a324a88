/*
 * Hosts the login screen as a local web page that is served from versioned offline files instead
 * of the network. onInitView wires the JS bridge, attaches the custom user-agent header and loads
 * the page for the current version, while OfflineHtmlManager fetches a newer bundle and calls back
 * through onUnZipSuccess or onUnZipFail to reload it. Every request whose URL contains
 * mLocalUrlPrefix is answered by loadOfflineResource, either from bundled assets (default version)
 * or from the storage directory. The page callbacks share isPageLoadFailed and needClearHistory to
 * switch the error page and to clear history once after a reload.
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
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quavivik.account.R;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.html5.OfflineHtmlManager;
import com.quavivik.account.html5.SocialBindService;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.js.JSWebView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import app.core.WxApiProvider;
import app.core.FileUtils3;
import app.core.AccountManager2;
import o.JSBridgeManager;
import common.HtmlUpdateStatus;
import app.core.AppContext;
import app.core.Logger;
import app.core.SocialBindManager;
import app.core.ToastUtil;
import app.core.AssetUtils;
import app.core.MimeTypes;
import app.core.StorageUtils;
import app.core.LegacyPreferences;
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

public class LoginActivity extends BaseActivity implements OfflineHtmlManager.OnUnZipSuccessCallback, JSWebView.JSWebViewCallback, View.OnClickListener {

    public static final String HJ_USER_AGENT = "HJUserAgent";

    private JSWebView webView;

    /**
     * Page appended after the version segment by getCurrentUrl; onUnZipSuccess repeats the same
     * literal instead of reading this field.
     */
    protected String INDEX_HTML = "/login.html";

    /**
     * Any request whose URL contains this prefix is intercepted and served from local files; the
     * text after it is the relative path, starting with the version.
     */
    public String mLocalUrlPrefix = "http://offline.login.example/loginapp/offlineLogin/";
    public String mDefaultVersion;

    private ProgressBar progressBar;

    /**
     * 加载失败时的显示
     */
    private boolean isPageLoadFailed;

    /**
     * Set whenever a different page replaces the current one (new bundle or load error);
     * onPageFinished then clears history once and resets it.
     */
    private boolean needClearHistory;

    private View errorPage;

    private Button retryButton;

    private String failedUrl; //加载失败的url

    /**
     * Built in onInitView and sent with the first load and with every navigation routed through
     * shouldOverrideUrlLoading.
     */
    private HashMap<String, String> requestHeaders;//请求头

    public static final String UTF_8 = "UTF-8";

    private ImageButton closeButton;//关闭按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before the superclass setup runs, so getCurrentUrl and the interceptors see it
        // if that setup reaches them.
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
        applyTrialFlag();
        findViews();
        bindClickListeners();
        // The bridge and LoginJSEvent callbacks are registered before the first loadUrl below, so
        // the page can reach them as soon as it runs.
        JSBridgeManager.getInstance().register(webView, LoginJSEvent.getInstance());
        LoginJSEvent.getInstance().registerContext(this);
        LoginJSEvent.getInstance().setJSCallback(webView);
        webView.setActivity(this);
        webView.setJSWebSettingsCallback(this);

        // Headers are created before the first load because both this load and
        // shouldOverrideUrlLoading pass this map.
        requestHeaders = new HashMap<>();
        requestHeaders.put(HJ_USER_AGENT, AppContext.getInstance().getUserAgent());
        webView.loadUrl(getCurrentUrl(), requestHeaders);
        OfflineHtmlManager.getInstance().setContext(this);
        // The storage directory is passed twice and is also where loadOfflineResource and
        // clearPreviousOfflineHtml look for unpacked versions.
        OfflineHtmlManager.getInstance().getOfflineHtml(this, StorageUtils.getStorageDir(this), StorageUtils.getStorageDir(this));
        OfflineHtmlManager.getInstance().setOnUnZipSuccessCallback(this);

        setupSecretTapDetector();
    }

    private void bindClickListeners() {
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

    private void applyTrialFlag() {
        // Without extras the trial setting is left untouched; with extras a missing "with_trial"
        // falls back to the stored "is_support_trial" preference, default true.
        if (getIntent().getExtras() != null) {
            boolean withTrial = getIntent().getBooleanExtra("with_trial", LegacyPreferences.getBoolean("is_support_trial", true));
            if (withTrial) {
                AccountManager2.getInstance().enableTrialSupport();
            } else {
                AccountManager2.getInstance().disableTrialSupport();
            }
        }
    }

    public String getCurrentUrl() {
        // With current version V the result is the prefix, then V, then /login.html, which
        // shouldInterceptRequest sends to loadOfflineResource.
        String currentVersion = VersionHelper.getCurrentVersion(mDefaultVersion);
        return mLocalUrlPrefix + currentVersion + INDEX_HTML;
    }

    @Override
    public void onBackPressed() {
        Logger.debug(webView.getUrl());
        String curUrl = webView.getUrl();
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            int currentIndex = webBackForwardList.getCurrentIndex();
            if (currentIndex > 0) {
                int backOverURLs = 0;
                // Counts consecutive entries, from the current one downward, that share the
                // current URL, so repeated loads of one page are skipped in one step; index 0 is
                // never compared. Example: history A,B,B,B at index 3 gives 3 and
                // goBackOrForward(-3) lands on A.
                for (int i = currentIndex; i > 0; i--) {
                    if (TextUtils.equals(webBackForwardList.getItemAtIndex(i).getUrl(), curUrl)) {
                        backOverURLs ++;
                    } else {
                        break;
                    }
                }
                if (backOverURLs > 0) {
                    webView.goBackOrForward(-backOverURLs);
                } else {
                    webView.goBack();
                }
            }
        } else {
            // With no web history left, the activity closes and any pending account operation is
            // cancelled.
            super.onBackPressed();
            AccountManager2.getInstance().cancelPending();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialBindManager socialLoginManager = SocialBindService.getInstance().getSocialLoginManager();
        SsoHandler ssoHandler = socialLoginManager.getSinaSession();
        // Every result is offered to the Sina SSO handler when one exists.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Only this exact request/result code pair is passed to WxApiProvider, with a
        // QQLoginListener wrapping the social login listener.
        if (requestCode == 10100 && resultCode == 10101) {
            WxApiProvider.getInstance(this).handleLoginData(data, new QQLoginListener(this, socialLoginManager.getLoginListener()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String offlineUrl;

    @Override
    public void onUnZipSuccess(boolean success, String url) {
        // Whether or not unpacking succeeded, the previous version's directory is deleted
        // afterwards.
        offlineUrl = url;
        if (success) {
            //重新加载页面
            String version = VersionHelper.getCurrentVersion(mDefaultVersion);
            String reloadUrl = mLocalUrlPrefix + version + "/login.html";
            webView.loadUrl(reloadUrl);
            // The old page stays in history until the new one finishes, so history is cleared in
            // onPageFinished and Back cannot return to the old version.
            needClearHistory = true;
            HtmlUpdateStatus.getInstance().reset();
            Logger.debug("reload offline:" + reloadUrl);
        }
        //清除上一个版本的文件
        clearPreviousOfflineHtml();
    }

    @Override
    public void onUnZipFail(boolean success, String url) {
        this.offlineUrl = url;
        // The given url is loaded directly, only when it is non-empty and the success flag is
        // true.
        if (!TextUtils.isEmpty(offlineUrl)) {
            if (success) {
                webView.loadUrl(url);
                needClearHistory = true;
                HtmlUpdateStatus.getInstance().reset();
            }
        }
    }

    private void clearPreviousOfflineHtml() {
        String baseDir = StorageUtils.getStorageDir(this);
        // The stored previous version names a directory under the storage directory; it is removed
        // only if it exists.
        String previousVersion = LegacyPreferences.getString("previous_login_html_version", "");
        String previousZipPathSdCard = baseDir + "/" + previousVersion;
        File file = new File(previousZipPathSdCard);
        if (file.exists()) {
            FileUtils3.deleteFile(previousZipPathSdCard);
        }
    }

    public static void removeCookieAndCache(Context context) {
        CookieSyncManager.createInstance(context);
        // Removes every cookie and then syncs through CookieSyncManager, whose instance must be
        // created first.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Resets the failure flag so a retry that loads fine hides the error page in
        // onPageFinished.
        isPageLoadFailed = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String url) {
        isPageLoadFailed = true;
        errorPage.setVisibility(View.VISIBLE);
        // Kept so the retry button can reload exactly this URL; history is flagged for clearing so
        // Back does not return to the failed page.
        this.failedUrl = url;
        needClearHistory = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Visibility is decided on finish, after onPageStarted reset the flag and any
        // onReceivedError set it.
        errorPage.setVisibility(isPageLoadFailed ? View.VISIBLE : View.GONE);
        if (needClearHistory) {
            webView.clearHistory();
            needClearHistory = false;
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar shows only while progress is below 100 and hides at 100.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(newProgress);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation is reloaded by hand with requestHeaders so the custom user-agent header
        // goes along; returning true tells the WebView not to load it again itself.
        view.loadUrl(url, requestHeaders);
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView fetch non-local URLs normally.
        if (url.contains(mLocalUrlPrefix)) {
            return loadOfflineResource(url);
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The header is put into the request's header map before the same local-prefix test as the
        // older overload.
        request.getRequestHeaders().put(HJ_USER_AGENT, AppContext.getInstance().getUserAgent());
        if (url.contains(mLocalUrlPrefix)) {
            return loadOfflineResource(url);
        }
        return null;
    }

    @Nullable
    private WebResourceResponse fetchRemoteResource(String url, String method) {
        try {
            HttpUriRequest httpUriRequest = null;
            if (TextUtils.equals(method, "GET")) {
                httpUriRequest = new HttpGet(url);
            } else if (TextUtils.equals(method, "POST")) {
                httpUriRequest = new HttpPost(url);
            } else if (TextUtils.equals(method, "HEAD")) {
                httpUriRequest = new HttpHead(url);
            } else if (TextUtils.equals(method, "PUT")) {
                httpUriRequest = new HttpPut(url);
            } else if (TextUtils.equals(method, "DELETE")) {
                httpUriRequest = new HttpDelete(url);
            } else if (TextUtils.equals(method, "TRACE")) {
                httpUriRequest = new HttpTrace(url);
            } else if (TextUtils.equals(method, "OPTIONS")) {
                httpUriRequest = new HttpOptions(url);
            }
            DefaultHttpClient client = new DefaultHttpClient();
            if (httpUriRequest != null) {
                httpUriRequest.setHeader(HJ_USER_AGENT, AppContext.getInstance().getUserAgent());
            }
            HttpResponse httpResponse = client.execute(httpUriRequest);
            InputStream inputStream = httpResponse.getEntity().getContent();
            String[] fileNameArr = url.split("\\.");
            String suffixName = fileNameArr[fileNameArr.length - 1].replace("?", "-");
            suffixName = suffixName.split("-")[0];
            HashMap<String, String> mimeTypeForStr = MimeTypes.getMimeTypes(this, "mime.txt");
            String mimeType = mimeTypeForStr.get(suffixName);
            return new WebResourceResponse(mimeType, UTF_8, inputStream);
        } catch (Exception e) {
            Logger.debug("get web resource exception url:" + url + ",exception:" + e);
            return null;
        }
    }

    private WebResourceResponse loadOfflineResource(String url) {
        Logger.trace();
        // The relative path is what follows the prefix, with any "#" fragment cut off. Example:
        // prefix + "V/js/app.js#top" gives "V/js/app.js", and its first segment "V" picks the
        // source.
        String fileName = url.substring(mLocalUrlPrefix.length(), url.length());
        fileName = fileName.split("#")[0];
        Logger.debug("handleRequest url:"
                + url + ",fileName:" + fileName + ",currentVersion:"
                + VersionHelper.getCurrentVersion(mDefaultVersion));
        InputStream localCopy = null;
        // A first segment equal to the default version reads the bundled asset; any other version
        // is read from the storage directory.
        if (TextUtils.equals(fileName.split("/")[0], mDefaultVersion)) {
            localCopy = AssetUtils.openAsset(this, fileName);
            Logger.debug("read offline assert file:" + fileName);
        } else {
            try {
                String baseDir = StorageUtils.getStorageDir(this);
                String finalPath = baseDir + "/" + fileName;
                File file = new File(finalPath);
                // The resolved file must lie under the storage directory; otherwise null is
                // returned and the WebView handles the request itself.
                if (!isInsideDir(new File(baseDir + "/"), file)) {
                    Logger.debug("offline file outside of offline dir:" + finalPath);
                    return null;
                }
                localCopy = new FileInputStream(file);
                Logger.debug("read offline sdcard file:" + finalPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing asset or file (exceptions are only printed) also yields null.
        if (localCopy == null) {
            return null;
        } else {
            // The MIME type comes from the last dot-separated part looked up in the "mime.txt"
            // table, so "V/css/main.css" is served with the type listed for "css".
            String[] fileNameArr = fileName.split("\\.");
            String suffixName = fileNameArr[fileNameArr.length - 1];
            HashMap<String, String> mimeTypeForStr = MimeTypes.getMimeTypes(this, "mime.txt");
            String mimeType = mimeTypeForStr.get(suffixName);
            return new WebResourceResponse(mimeType, UTF_8, localCopy);
        }
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        // Canonical paths resolve ".." segments and links before comparing, so "base/V/../../x" no
        // longer starts with the base path.
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/offline2" from matching base
        // "/data/offline".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return filePath.startsWith(basePath);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets callers start this from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     *
     * @param context
     * @param isSupportTrial 是否支持试用
     * @param isGuestLoginMustBe 是否强制游客登录
     */
    @Deprecated
    public static void start(Context context, boolean isSupportTrial, boolean isGuestLoginMustBe) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Of these extras, only "with_trial" is read in this class, by applyTrialFlag.
        intent.putExtra("with_trial", isSupportTrial);
        intent.putExtra("is_guest_login_must_be", isGuestLoginMustBe);
        context.startActivity(intent);
    }

    @Deprecated
    public static void start(Context context, boolean isThirdPartyEnable) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_third_party_enable", isThirdPartyEnable);
        context.startActivity(intent);
    }

    /**
     *
     * @param context
     * @param isThirdPartyEnable 是否支持三方登录、注册
     * @param isSupportTrial  是否支持游客用户
     * @param isGuestLoginMustBe 是否强制游客登录
     * @param isBackCancelable 是否可以回退取消登录
     */
    @Deprecated
    public static void start(Context context, boolean isThirdPartyEnable, boolean isSupportTrial, boolean isGuestLoginMustBe, boolean isBackCancelable) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_third_party_enable", isThirdPartyEnable);
        intent.putExtra("with_trial", isSupportTrial);
        intent.putExtra("is_guest_login_must_be", isGuestLoginMustBe);
        intent.putExtra("back_cancelable", isBackCancelable);
        context.startActivity(intent);
    }

    /**
     *
     * @param context
     * @param isSkipRegister 注册成功后启动是否需要进行选课
     * @param isSupportTrial 是否支持游客用户
     * @param isShowCloseBtn 是否显示 关闭按钮
     */
    public static void startH5(Context context, boolean isSkipRegister, boolean isSupportTrial, boolean isShowCloseBtn,
                               boolean isSavePassword) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each flag travels as an extra; "with_trial" feeds applyTrialFlag, while the others are
        // read outside this class.
        intent.putExtra("is_register_skip_interest", isSkipRegister);
        intent.putExtra("with_trial", isSupportTrial);
        intent.putExtra("is_show_close_button", isShowCloseBtn);
        intent.putExtra("is_save_password", isSavePassword);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_view_retry_button) {
            // Retry does nothing until a load has failed and recorded its URL.
            if (!TextUtils.isEmpty(failedUrl)) {
                webView.loadUrl(failedUrl);
            }
        } else if (v.getId() == R.id.close_button) {
            finish();
        }
    }

    private int secretTapCount;
    private long lastTapTime = 0;
    /**
     * 触摸监听隐藏模块tap5次才会触发
     */
    private void setupSecretTapDetector() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches in the top 200 pixels of the web view count, and only on finger
                // lift.
                if (event.getY() > 0f && event.getY() < 200f) {

                    boolean hasEffectTap = event.getAction() == MotionEvent.ACTION_UP;
                    if (hasEffectTap) {
                        long interval = System.currentTimeMillis() - lastTapTime;
                        // A gap over 500 ms restarts the count at 1; the first tap always lands
                        // here because lastTapTime starts at 0.
                        if (interval > 500) {
                            lastTapTime = 0L;
                            secretTapCount = 0;
                            lastTapTime = System.currentTimeMillis();
                            secretTapCount++;
                        } else if (lastTapTime > 0) {
                            secretTapCount++;
                            lastTapTime = System.currentTimeMillis();
                            // Five lifts, each within 500 ms of the previous one, show the current
                            // version in a toast and reset the counter.
                            if (secretTapCount == 5) {
                                ToastUtil.show(LoginActivity.this, VersionHelper.getCurrentVersion(mDefaultVersion));
                                lastTapTime = 0L;
                                secretTapCount = 0;
                            }
                        } else {
                            lastTapTime = 0L;
                            secretTapCount = 0;
                        }
                    }
                }
                // Returning false leaves the touch to the WebView so the page still receives it.
                return false;
            }
        });
    }

}
