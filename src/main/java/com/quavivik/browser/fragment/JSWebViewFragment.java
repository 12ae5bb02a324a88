/*
 * Hosts a WebView page that talks to native code through a JavaScript bridge object and reloads
 * itself with login cookies when the user logs in or out. The URL comes from the fragment
 * arguments; onCreateView binds the views, attaches the bridge, loads the page and registers the
 * login, logout and session listeners, which onDestroy removes again. Page callbacks record
 * failure in loadingVisible and errorUrl, and showLoadFailed reads them to draw the loading or
 * failure overlay. Requests for local resources are answered from files or assets, and share
 * results are returned to a named JS callback. The bridge object is static, so newInstance must
 * set it before the fragment's view is created.
 */
package com.quavivik.browser.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.R;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.model.HJLogType;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import app.core.ActivityTagStore;
import app.core.AnalyticsTracker;
import app.core.AppContext;
import app.core.AssetReader2;
import app.core.ShareCallback;
import app.core.JsHandler;
import app.core.BrowserManager;
import app.core.CallbackRegistry;
import app.core.JsBridge2;
import app.core.JsHelper;
import app.core.JsResponseBuilder;
import app.core.LogEntry;
import app.core.LoginManager;
import app.core.Logger5;
import app.core.LogoutManager;
import app.core.MimeTypes;
import app.core.NetworkUtils3;
import app.core.SessionStateManager;
import app.core.ShareJsHandler;
import app.core.ShareManager;
import app.core.ValueStore;
import app.core.WebViewCookieSync;
import app.core.WebViewRecycler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the WebView's settings callback, the download listener, the click listener for the retry
 * and close buttons, and a listener for login, logout, session and JS log events, all on a single
 * instance.
 */
public class JSWebViewFragment extends Fragment implements CallbackRegistry.JsLogListener, HJWebView.JSWebViewCallback,
        View.OnClickListener, AdapterView.OnItemClickListener, LoginManager.LoginListener,
        LogoutManager.LogoutListener, DownloadListener, SessionStateManager.SessionStateListener {
    /**
     * Shared by every instance of this fragment; set by newInstance, reused or replaced with a
     * JsHandler in onCreateView, and cleared in onDestroy.
     */
    protected static JsBridge2 sJsObject;

    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String PLATFORM_KEY = "platform";
    public static final String DOMAINS_KEY = "js_web_view_domains";
    public static final String URL_KEY = "js_web_view_url";
    public static final String PASS_BACK_KEY = "js_web_view_is_pass_back";
    public static final String USER_AGENT_KEY = "HJUserAgent";
    /**
     * Set by onReceivedError and showLoadFailed; the retry button reacts only when it is
     * non-empty.
     */
    private String errorUrl;// 记录error时url
    /**
     * True after an error in the current load; onPageFinished passes it to showLoadFailed, and it
     * is reset to false when a new load starts or retry is pressed.
     */
    private boolean loadingVisible;// 当前URL加载是否失败过
    private String url;
    protected HJWebView webView;
    private ProgressBar progressBar;
    private RelativeLayout loadingView;
    private Button retryButton;
    private ImageView logoImageView;
    private TextView loadingTextView;
    private RelativeLayout loadingRoundProgressLayout;
    private ShareCallback loadingStyle;
    private ImageView closeButton;
    /**
     * Set when an expired-login redirect refreshes the login; the next showLoadFailed clears the
     * WebView history once and resets it.
     */
    private boolean needClearHistory;

    private TouchInterceptor touchInterceptor;

    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Hold the window UI flags and requested orientation from before fullscreen custom view mode,
     * so onHideCustomView can restore them.
     */
    int savedSystemUiVisibility;
    int savedOrientation;

    /**
     * When true, the back key is passed to the page's onBackPressed JS function and the WebView
     * history is not used.
     */
    private boolean isPassBack;

    private static JsHelper sJsHelper;


    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";
    /**
     * Requests whose URL contains this prefix are served by buildAssetResponse from offlinePath
     * rather than fetched from the network.
     */
    protected String offlineUrlPrefix = "http://www.webapp.example/offline/";
    private String offlinePath;
    private int retryCount;

    @Override
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers an empty tag for the host activity; onDestroy removes it again.
        ActivityTagStore.getInstance().setActivityTag(getActivity(), "");
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before the bridge is set up, because setJSCallback and
        // initWebSettings both need webView.
        View view = createContentView(inflater, container);

        bindViews(view);

        // Keeps a bridge already set through newInstance and falls back to a new JsHandler only
        // when none exists, for example after onDestroy has cleared it.
        sJsObject = sJsObject == null ? new JsHandler() : sJsObject;
        sJsObject.registerContext(getActivity());
        sJsObject.setJSCallback(webView);

        CallbackRegistry.getInstance().register(this);
        // Runs after sJsObject is assigned, so the interface it registers under the name HJApp is
        // not null.
        initWebSettings();
        // Cookies are cleared before loadWithLogin, so the first load starts from the current
        // login state and not from stale cookies.
        WebViewCookieSync.clearCookies(getActivity());
        WebViewCookieSync.loadWithLogin(getActivity(), webView, url, pageReloadCallback);
        // Shows the failure overlay at once when the URL can't load at all, for example a web URL
        // while the network is down.
        if (!isLoadable(getActivity(), url)) {
            showLoadFailed(true, url);
        }
        LoginManager.getInstance().register(getActivity(), this);
        LogoutManager.getInstance().register(this);
        SessionStateManager.getInstance().register(this);
        if (!isOfflineLoadable(getActivity(), url)) {
            showLoadFailed(true, url);
        }

        // The WebView reports overlay changes here: visible shows the loading state for the
        // original URL, hidden calls showLoadFailed(false), which hides the overlay and keeps the
        // last error URL.
        webView.setLoadingVisibleCallback(new HJWebView.LoadingVisibleCallback() {
            @Override
            public void onLoadingVisibleChanged(boolean visible) {
                if (visible) {
                    showLoadingState(url);
                } else {
                    showLoadFailed(false, errorUrl);
                }
            }
        });

        return view;
    }

    /**
     * Shows the loading overlay with the logo and loading text, hiding the retry and close
     * buttons. This happens only when the URL is an asset or a reachable web URL; otherwise the
     * overlay is left as it is.
     */
    private void showLoadingState(String url) {
        if (isOfflineLoadable(getActivity(), url)) {
            loadingView.setVisibility(View.VISIBLE);
            logoImageView.setVisibility(View.VISIBLE);
            loadingTextView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.GONE);
            loadingTextView.setText(loadingStyle != null ? loadingStyle.getLoadingText() : getString(R.string.web_browser_loading));
        }
    }

    private boolean isLoadable(Context context, String url) {
        return (!TextUtils.isEmpty(url) && url.contains("android_asset")) || (!TextUtils.isEmpty(url) && url.contains("://") && NetworkUtils3.isNetworkAvailable(context)) || !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(offlinePath);
    }

    /**
     * 获取内容view，通过继承可以自定义
     */
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup rootView) {
        return layoutInflater.inflate(R.layout.activity_custom_js_webview, rootView, false);
    }

    /**
     * 启用webSettings
     */
    private void initWebSettings() {
        // Does nothing when the layout has no web_view, since every step below needs the WebView.
        if (webView == null)
            return;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setJSWebSettingsCallback(this);
        webView.addJavascriptInterface(sJsObject, "HJApp");
        webView.setDownloadListener(this);
        // Touch events go to the interceptor set through setTouchListener; without one the
        // listener returns false and the WebView handles the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchInterceptor != null)
                    return touchInterceptor.interceptTouch(v, event);
                else
                    return false;
            }
        });
    }

    /**
     * 处理返回：需要透传时交给网页处理，否则在WebView历史中回退，无法回退时关闭activity
     */
    public void goBack() {
        // Reads webView before the null check further down.
        Logger5.log(webView.getUrl());
        if (isPassBack) {
            JsBridge2.callOriginalJSMethod(webView, "onBackPressed", "");
            return;
        }

        // Taken before the history walk so each entry can be compared with the current page.
        String url = webView.getUrl();
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            // Walks the history back from its last entry and counts the entries equal to the
            // current URL, so that repeated entries of the same page are skipped. For example,
            // history [A, B, B] on B gives count 2, and goBackOrForward(-2) lands on A. If the
            // last entry differs, count is 0 and a plain goBack is used.
            if (webBackForwardList != null && webBackForwardList.getCurrentIndex() > 0) {
                int index = webBackForwardList.getSize() - 1;
                int count = 0;
                for (; index < webBackForwardList.getSize(); index--) {
                    WebHistoryItem item = webBackForwardList.getItemAtIndex(index);
                    String itemUrl = item != null ? item.getUrl() : null;
                    if (TextUtils.equals(itemUrl, url)) {
                        count++;
                    } else {
                        break;
                    }
                }

                if (count > 0) {
                    webView.goBackOrForward(-count);
                } else {
                    webView.goBack();
                }
            }
        } else {
            // With no history to go back through, the back key closes the host activity.
            try {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by bindViews once the views are found and before the loading style is applied, so a
     * subclass can adjust the layout here.
     */
    protected void onLayoutReady() {

    }

    /**
     * Like isLoadable but without the offlinePath case, and false whenever the fragment is
     * detached.
     */
    private boolean isOfflineLoadable(Context context, String url) {
        if (getActivity() == null) {
            return false;
        }

        return (!TextUtils.isEmpty(url) && url.contains("://") && NetworkUtils3.isNetworkAvailable(context)) || (!TextUtils.isEmpty(url) && url.contains("android_asset"));
    }

    private void bindViews(View view) {
        webView = (HJWebView) view.findViewById(R.id.web_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        loadingRoundProgressLayout = (RelativeLayout) view.findViewById(R.id.loading_round_progress_layout);
        loadingView = (RelativeLayout) view.findViewById(R.id.loading_view);
        logoImageView = (ImageView) view.findViewById(R.id.logo_image_view);
        loadingTextView = (TextView) view.findViewById(R.id.loading_text_view);
        retryButton = (Button) view.findViewById(R.id.web_view_retry_button);
        closeButton = (ImageView) view.findViewById(R.id.web_browse_close_button);
        retryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        onLayoutReady();

        // An optional style from BrowserManager replaces the default logo, texts, colours and
        // sizes; without it the layout's defaults stay.
        loadingStyle = BrowserManager.getInstance().getWebConfig();
        if (loadingStyle != null) {
            logoImageView.setImageResource(loadingStyle.getStatusBarColor());
            // An animated logo has to be started by hand, or it shows only its first frame.
            if (logoImageView.getDrawable() != null && logoImageView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) logoImageView.getDrawable()).start();
            }
            retryButton.setText(loadingStyle.getRefreshText());
            retryButton.setBackgroundResource(loadingStyle.getRetryIcon());
            retryButton.setTextColor(loadingStyle.getRefreshTextSize());
            retryButton.setTextSize(loadingStyle.getTextSize());
            loadingTextView.setText(loadingStyle.getLoadingText());
            loadingTextView.setTextColor(loadingStyle.getProgressColor());
            loadingTextView.setTextSize(loadingStyle.getButtonTextSize());
        }
    }

    /**
     * A null bundle leaves url null and isPassBack false.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            url = bundle.getString(URL_KEY);
            isPassBack = bundle.getBoolean(PASS_BACK_KEY, false);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Lets the WebView register a further bridge object under the same JS name HJApp.
     */
    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onJSEventAdd(JsBridge2 jsObject) {
        webView.addJavascriptInterface(jsObject, "HJApp");
    }

    /**
     * Stores the bridge in the static field before the fragment exists, so the instance created
     * here uses it when its view is created. Only the URL goes into the arguments, so
     * PASS_BACK_KEY is not set here.
     */
    public static <T extends JsBridge2> JSWebViewFragment newInstance(final String url, final T webJSObject) {
        sJsObject = webJSObject;
        JSWebViewFragment fragment = new JSWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger5.log("web view life cycle:" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger5.log("web view life cycle:" + url);
        // Shows the failure overlay only if onReceivedError marked this load as failed; otherwise
        // the overlay is hidden. Either way, any pending history clear is done here.
        showLoadFailed(loadingVisible, url);
    }

    /**
     * Writes the failed flag and URL that later callbacks read, and fills the overlay with the
     * failure text, colour, size and logo, using the loading style or the built-in defaults.
     */
    private void showLoadFailed(boolean isLoadingError, String errorUrl) {
        loadingVisible = isLoadingError;
        loadingView.setVisibility(isLoadingError ? View.VISIBLE : View.GONE);
        this.errorUrl = errorUrl;
        retryButton.setVisibility(View.VISIBLE);
        logoImageView.setVisibility(View.VISIBLE);
        logoImageView.setVisibility(View.VISIBLE);
        loadingTextView.setText(loadingStyle != null ? loadingStyle.getFailText() : getString(R.string.web_browser_loading_fail));
        loadingTextView.setTextColor(loadingStyle != null ? loadingStyle.getLoadingColor() : getResources().getColor(R.color.web_browser_loading_text_color));
        loadingTextView.setTextSize(loadingStyle != null ? loadingStyle.getProgressTextSize() : 18);
        logoImageView.setImageResource(loadingStyle != null ? loadingStyle.getTitleBarColor() : R.drawable.web_browser_quavivik_logo);
        if (logoImageView.getDrawable() != null && logoImageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) logoImageView.getDrawable()).start();
        }
        if (needClearHistory) {
            webView.clearHistory();
            needClearHistory = false;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is visible only while progress is below 100.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger5.log("web view life cycle:" + failingUrl);
        // Only records the failure; the overlay changes when onPageFinished calls showLoadFailed.
        errorUrl = failingUrl;
        loadingVisible = true;
    }

    /**
     * Returns false from all of these JS dialog and console hooks, so none of them is handled
     * here.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        // A second request while a custom view is already showing, or any request while detached,
        // ends the current custom view instead of stacking views.
        if (customView != null || getActivity() == null) {
            onHideCustomView();
            return;
        }

        customView = view;
        // The UI flags and orientation are saved before anything changes so onHideCustomView can
        // restore the window exactly.
        savedSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        savedOrientation = getActivity().getRequestedOrientation();
        customViewCallback = callback;
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        if (decor != null && customView != null) {
            // The custom view, usually fullscreen video, is laid over the whole window by adding
            // it to the decor view at full size.
            decor.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (getActivity().getWindow() != null
                && getActivity().getWindow().getDecorView() != null) {
            // From Jelly Bean on, hides the status and navigation bars and lays the content out
            // behind them; older systems only get the navigation bar hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }

        // Landscape is forced while the custom view shows; the saved orientation comes back in
        // onHideCustomView.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        if (getActivity() == null) {
            return;
        }

        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        if (decor != null && customView != null) {
            decor.removeView(customView);
        }
        // Cleared even when the view could not be removed, so the next onShowCustomView is not
        // refused.
        customView = null;

        if (getActivity().getWindow() != null
                && getActivity().getWindow().getDecorView() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
        }
        getActivity().setRequestedOrientation(savedOrientation);

        // The WebView is told once that the view is gone; the callback is then dropped so a second
        // hide does not notify it again.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback) {
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
    }

    /**
     * The file chooser request is reported as handled, but the callback is never called.
     */
    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isOver = false;
        // A listener from BrowserManager gets the first say; if it takes the URL, none of the
        // checks below run.
        BrowserManager.UrlOverrideListener l = BrowserManager.getInstance().getUrlListener();
        if (l != null) {
            isOver = l.shouldOverrideUrl(view, url);
        }

        if (!isOver) {
            // Schemes other than http, https and file, such as tel: or market links, go to the
            // system through ACTION_VIEW. The URL counts as handled even when no app resolves it,
            // so the WebView never tries to load it.
            if (!url.startsWith(HTTP_SCHEME) && !url.startsWith(HTTPS_SCHEME) && !url.startsWith("file:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
            }
            // The login-expired page is not loaded; WebViewCookieSync refreshes the login and
            // reloads, and on refresh needClearHistory is set so the expired page drops out of the
            // back history.
            if (url.contains("pass.webapp.example/m/expired.aspx")) {
                WebViewCookieSync.handleExpiredLogin(getActivity(), webView, url, this.url, pageReloadCallback, new WebViewCookieSync.LoginStateListener() {

                    @Override
                    public void onLoginRefreshed() {
                        needClearHistory = true;
                    }
                });
                return true;
            }
        }

        return isOver;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Copies the page title to the host activity, ignoring empty titles and a detached
        // fragment.
        if (!TextUtils.isEmpty(title) && getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger5.log(url);
        // Local resource URLs are served from a file path looked up for that URL, and
        // offline-prefix URLs from offlinePath. Any other URL returns null so the WebView loads it
        // normally.
        if (url.contains("hjlocalresource://")) {
            return buildFileResponse(url);
        } else if (url.contains(offlineUrlPrefix)) {
            return buildAssetResponse(url);
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        String url = request.getUrl().toString();

        // Puts the app's user agent under USER_AGENT_KEY into the request's header map before
        // matching the URL the same way as the older overload.
        request.getRequestHeaders().put(USER_AGENT_KEY, AppContext.getInstance().getUserAgent());

        if (url.contains("hjlocalresource://")) {
            return buildFileResponse(url);
        } else if (url.contains(offlineUrlPrefix)) {
            return buildAssetResponse(url);
        }

        return null;
    }

    private WebResourceResponse buildFileResponse(String url) {
        Logger5.logMethod();
        // The URL itself is the key into ValueStore; without a stored path the request goes to the
        // network as usual.
        String path = ValueStore.get(url);
        Logger5.log("handleLocalResourceRequest url:" + url + ",path:" + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream input = null;
        try {
            File file = new File(path);
            input = new FileInputStream(file);
            Logger5.log("read offline sdcard file:" + path);
        } catch (FileNotFoundException e) {

            LogEntry logEntry = new LogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);

            if (CallbackRegistry.getInstance().getLogCallback() != null)
                CallbackRegistry.getInstance().getLogCallback().onLog(logEntry);

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the file could not be opened, null lets the WebView handle the request itself.
        if (input == null) {
            return null;
        }
        // The MIME type is taken from the last dot segment: "/sdcard/x/app.min.js" gives "js",
        // which is looked up in the mime.txt table. A path without a dot uses the whole path as
        // the key.
        String[] array = path.split("\\.");
        String extName = array[array.length - 1];
        String mimeType = MimeTypes.getMimeTypes(AppContext.getInstance().getContext(), "mime.txt").get(extName);
        return new WebResourceResponse(mimeType, "utf-8", input);
    }

    private WebResourceResponse buildAssetResponse(String url) {
        Logger5.logMethod();
        String localPath = url;
        // Strips the prefix and any fragment: the prefix followed by "page/index.html#top" gives
        // "page/index.html".
        String fileName = localPath.substring(offlineUrlPrefix.length(), localPath.length()).split("#")[0];
        Logger5.log("handleLocalResourceRequest url:" + url + ",fileName:" + fileName);
        InputStream input = null;

        if (TextUtils.isEmpty(offlinePath)) {
            return null;
        }
        // An asset-based offlinePath reads the file name from the app's assets; any other path
        // reads from disk.
        if (offlinePath.contains("android_asset/")) {
            input = AssetReader2.openAsset(AppContext.getInstance().getContext(), fileName);
        } else {
            try {
                String path = offlinePath + fileName;
                File file = new File(path);
                // The joined path is opened only if it resolves inside the offline folder, so a
                // name with "../" that climbs out of it gives null.
                if (isInsideOfflineFolder(offlinePath, file)) {
                    input = new FileInputStream(file);
                    Logger5.log("read offline sdcard file:" + path);
                }
            } catch (FileNotFoundException e) {

                LogEntry logEntry = new LogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);

                if (CallbackRegistry.getInstance().getLogCallback() != null)
                    CallbackRegistry.getInstance().getLogCallback().onLog(logEntry);

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (input == null) {
            return null;
        }
        String[] array = fileName.split("\\.");
        String extName = array[array.length - 1];
        String mimeType = MimeTypes.getMimeTypes(AppContext.getInstance().getContext(), "mime.txt").get(extName);
        return new WebResourceResponse(mimeType, "utf-8", input);
    }

    /**
     * With a folder lacking a trailing separator, the base is its parent: "/sdcard/off" checks
     * against "/sdcard/", while "/sdcard/off/" checks against itself. The separator appended to
     * the canonical base stops "/sdcard/off2/a" from matching a base of "/sdcard/off". IOException
     * from canonicalisation goes to the caller.
     */
    private static boolean isInsideOfflineFolder(String folder, File file) throws IOException {
        File base = new File(folder);
        if (!folder.isEmpty() && !folder.endsWith("/") && !folder.endsWith(File.separator)) {
            base = base.getAbsoluteFile().getParentFile();
        }
        if (base == null) {
            return false;
        }
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_view_retry_button) {
            // Retry acts only after a failure was recorded. It reloads the original URL, not
            // errorUrl, and marks the load as failed again at once if it cannot load.
            if (!TextUtils.isEmpty(errorUrl)) {
                loadingVisible = false;
                WebViewCookieSync.loadUrlWithUserAgent(getActivity(), webView, url, pageReloadCallback);
                if (!isOfflineLoadable(getActivity(), url)) {
                    showLoadFailed(true, url);
                }
            }
        } else if (v.getId() == R.id.web_browse_close_button) {
            // The close button lets the JS helper react before the activity finishes.
            if (sJsHelper != null) sJsHelper.onClose();
            if (getActivity() != null) getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTagStore.getInstance().removeActivityTag(getActivity());
        // The WebView is released before the listeners are removed. Clearing the static bridge
        // makes the next fragment create a new one unless newInstance supplies one.
        releaseWebView();
        LogoutManager.getInstance().unregister(this);
        SessionStateManager.getInstance().unregister(this);
        ShareManager.getInstance(getActivity()).release();
        LoginManager.getInstance().unregister(getActivity());
        sJsObject = null;
    }

    /**
     * Set through setTouchListener; a true result from interceptTouch consumes the touch before
     * the WebView sees it.
     */
    public interface TouchInterceptor {
        boolean interceptTouch(View view, MotionEvent event);
    }

    private void releaseWebView() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy, so the view tree no longer
            // holds the destroyed instance.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
                webView.removeAllViews();
            }
            webView.destroy();
        }
        WebViewRecycler.recycle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onShare(Activity activity, final ShareInfo shareInfo, final String callbackName) {

        // Posted to the main looper so the share UI and listener set-up run on the UI thread
        // whatever thread calls onShare.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareModel model = new ShareModel();
                model.shareTitle = shareInfo.getTitle();
                model.description = shareInfo.getDescription();
                model.link = shareInfo.getLink();
                model.imageUrl = shareInfo.getImageUrl();
                model.mTag = shareInfo.getExtraData();
                ShareManager.getInstance(AppContext.getInstance().getContext())
                        .share(getActivity(), model, shareInfo.getTitle());
                // The listener is set after share is called and replaces any listener set before,
                // so only the latest callback name gets results.
                registerShareCallback(callbackName);
            }
        });
    }

    /**
     * Reports share results to the page's JS function named callback, with status 0 for success or
     * -1 for failure, the message and the platform name. A cancel sends nothing to the page.
     */
    private void registerShareCallback(final String callback) {
        ShareManager.getInstance(AppContext.getInstance().getContext()).setShareListener(new ShareManager.ShareListener() {

            @Override
            public void onSharePrepare(Context context, ShareModel originModel, ShareChannel channel) {
                super.onSharePrepare(context, originModel, channel);
            }

            @Override
            public void onShareCancel(ShareModel originModel, ShareChannel channel) {

            }

            @Override
            public void onShareFail(ShareModel originModel, ShareChannel channel) {
                String ret = JsResponseBuilder.createBuilder().setStatus(-1).setMessage(getString(R.string.share_fail)).putField(PLATFORM_KEY, ShareJsHandler.getPlatformName(channel.getValue())).build();
                JsBridge2.callJSMethod(webView, callback, ret);
            }

            @Override
            public void onShareSuccess(ShareModel originModel, ShareChannel channel) {
                String ret = JsResponseBuilder.createBuilder().setStatus(0).setMessage(getString(R.string.share_success)).putField(PLATFORM_KEY, ShareJsHandler.getPlatformName(channel.getValue())).build();
                JsBridge2.callJSMethod(webView, callback, ret);
            }

            @Override
            public void onShareStart(ShareModel originModel, ShareChannel channel) {
                // The model's tag is read as a JSON object string and flattened into string pairs
                // for the share analytics event. An empty tag gives an empty map; malformed JSON
                // keeps the pairs read before the error.
                HashMap<String, String> extraData = new HashMap<String, String>();
                try {
                    String extraStr = (String) originModel.mTag;
                    if (!TextUtils.isEmpty(extraStr)) {
                        JSONObject jsonObject = new JSONObject(extraStr);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = jsonObject.getString(key);
                            extraData.put(key, value);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsTracker.getInstance().trackShare(AppContext.getInstance()
                        .getContext(), ShareJsHandler.getPlatformName(channel.getValue()), originModel.link, extraData);
            }
        });
    }

    /**
     * Reloads the original URL, not the current page, and does nothing while detached or without a
     * WebView.
     */
    public void reload() {
        if (webView != null && getActivity() != null) {
            WebViewCookieSync.loadUrlWithUserAgent(getActivity(), webView, url, pageReloadCallback);
        }
    }

    @Override
    public void onNeedCloseWindow() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setTouchListener(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }

    /**
     * Every cookie-synced load resets the failed flag when it starts, so an earlier error does not
     * bring the failure overlay back after a good reload.
     */
    private WebViewCookieSync.TokenCallback pageReloadCallback = new WebViewCookieSync.TokenCallback() {
        @Override
        public void onLoadStart() {
            loadingVisible = false;
        }
    };

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are handed to another app through ACTION_VIEW; a failure to start it, such as
        // no app for the URL, is caught and only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogin() {
        // Offline pages are not reloaded on login. Otherwise cookies are cleared and the current
        // page, or the original URL if the WebView has none yet, is reloaded with the new login.
        if (webView != null) {
            if (this.url.contains(offlineUrlPrefix)) {
                return;
            }
            if (getActivity() != null) {
                WebViewCookieSync.clearCookies(getActivity());
                WebViewCookieSync.loadWithLogin(getActivity(), webView, TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl(), pageReloadCallback);
            }
        }
    }

    @Override
    public void onLogout() {
        // Does the same as onLogin, so the page is reloaded without the old session's cookies.
        if (webView != null) {
            if (this.url.contains(offlineUrlPrefix)) {
                return;
            }
            if (getActivity() != null) {
                WebViewCookieSync.clearCookies(getActivity());
                WebViewCookieSync.loadWithLogin(getActivity(), webView, TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl(), pageReloadCallback);
            }
        }
    }
}
