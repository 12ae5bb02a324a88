/*
 * Hosts a JavaScript-enabled WebView inside a support Fragment that is laid out by its Activity.
 * It loads a URL with an access-token header and a custom user agent, and sets login cookies for
 * the domains the account manager returns. It exposes a JSEvent bridge to page scripts and reacts
 * to page lifecycle callbacks by showing a loading or failure overlay. When a link leads to the
 * expired-login pattern, it refreshes the token and reloads. It relays share, media, action-bar
 * and login events between singleton notifiers and the page. The static launch methods put the
 * bridge and close listener into static fields, and onCreate later reads them.
 */
package com.quavivik.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.js.JSWebView;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import common.AccountCallbacks;
import common.ActionBarNotifier;
import common.AppInfo;
import common.CloseWindowNotifier;
import common.DefaultJSEvent;
import common.JSCallback;
import common.JSCallbackData;
import common.JSEvent;
import common.LoadingDialog;
import common.LogUtils;
import common.LoginNotifier;
import common.NameGenerator;
import common.NativeMediaNotifier;
import app.core.NetworkUtils;
import common.PreferenceHelper;
import common.ScreenshotUtils;
import common.ShareAnalytics;
import common.ShareInfo;
import common.ShareManager;
import common.ShareNotifier;
import common.TaskScheduler;
import app.core.ToastUtils;
import common.UserAccountManager;
import common.WebBrowserCloseListener;
import common.WebBrowserHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the WebView settings callback, the JS callback, the download listener and the click
 * listener for the retry and close buttons, and as a listener on five notifier singletons that are
 * registered in onCreate and unregistered in onDestroy.
 */
public class JSWebViewFragment extends Fragment implements NativeMediaNotifier.Listener, JSCallback, CloseWindowNotifier.Listener, JSWebView.JSWebSettingsCallback, View.OnClickListener, AdapterView.OnItemClickListener, ShareNotifier.Listener, ActionBarNotifier.Listener, DownloadListener, LoginNotifier.Listener
{

    /**
     * Used both as an extra request header name in loadUrlWithHeaders and as a cookie name in
     * setCookies; in both places the value is AppInfo's user agent.
     */
    public static final String USER_AGENT_KEY = "HJUserAgent";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    /**
     * Preference key under which setCookies stores the comma-joined domain list, so that
     * clearCookiesAndCache can blank those domains' cookies later, even in another instance.
     */
    public static final String COOKIE_DOMAINS_KEY = "js_web_view_domains";
    public final static String SHARE_TAG = "share";
    public final static String WEB_BROWSER_SHARE_TAG = "web_browser_share";
    /**
     * the share label text
     */
    public final static String LABEL_TEXT = "分享";
    /**
     * the platform key text
     */
    public final static String PLATFORM_KEY = "platform";
    private final static String HTTP_SCHEME = "http";
    private final static String HTTPS_SCHEME = "https";
    /**
     * Substring that shouldOverrideUrlLoading and handleExpiredLogin look for; a matching http(s)
     * link is not loaded and instead starts a token refresh.
     */
    public static final String EXPIRED_URL_PATTERN = "pass.example/m/expired.aspx";
    /**
     * Relative path appended to the external cache directory when building a screenshot file path.
     */
    public static final String SCREENSHOT_DIR = "HJApp/web/cache/screenshot";
    public static final String CHARSET_NAME = "UTF-8";
    public static final String EXTRA_URL = "js_web_view_url";
    public static final String EXTRA_SHOW_ACTIONBAR = "js_web_view_is_show_actionbar";
    public static final String EXTRA_SUPPORT_SHARE = "js_web_view_is_support_share";
    public static final String EXTRA_PASS_BACK = "js_web_view_is_pass_back";
    /**
     * Static so that launch can hand a bridge to the fragment created by the started Activity;
     * every launch overwrites it, with null by default, and onCreate then falls back to
     * DefaultJSEvent.
     */
    private static JSEvent jsBridge;
    /**
     * Set by the last launch call, null by default; invoked only when the close button is clicked.
     */
    private static WebBrowserCloseListener closeListener;
    protected JSWebView webView;
    private ProgressBar progressBar;
    private View loadingView;
    private ImageView logoImage;
    private TextView loadingText;
    private Button retryButton;
    private ImageView closeButton;
    private String url;
    /**
     * Written by onReceivedError and setLoadingState; the retry button does nothing while it is
     * null or empty.
     */
    private String failingUrl;
    private String pageTitle = "网页浏览器";
    /**
     * Set true by onReceivedError and reset by loadUrlWithHeaders and retry; onPageFinished passes
     * it to setLoadingState, so an error during a load shows the failure overlay once that load
     * finishes.
     */
    private boolean loadFailed;
    private boolean showActionBar;
    private boolean supportShare;
    private boolean shareInProgress;
    /**
     * Set by both outcomes of handleExpiredLogin, so that the next setLoadingState clears the back
     * history once and then resets the flag.
     */
    private boolean needsClearHistory;
    private boolean passBack;
    private boolean hasPendingCallback;
    private WebBrowserHelper helper;

    /**
     * Views must be found before the WebView is configured, and the bridge must be registered
     * before the first load so the page's scripts can reach it. The page is loaded once with
     * headers, session cookies are cleared, and then loadUrlWithAuth loads it again with cookies
     * or headers.
     */
    @Override
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initConfig();

        findViews();

        // Reuses a bridge passed through launch; when that is null, a default one is created and
        // kept in the static field.
        jsBridge = jsBridge == null ? DefaultJSEvent.create() : jsBridge;
        jsBridge.registerContext(getActivity());
        jsBridge.setJSCallback(this);

        CloseWindowNotifier.getInstance().register(this);
        NativeMediaNotifier.getInstance().register(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.setJSWebSettingsCallback(this);
        // Page JavaScript reaches the bridge object under the global name HJApp.
        webView.addJavascriptInterface(jsBridge, "HJApp");
        webView.bindActivity(getActivity());

        webView.setDownloadListener(this);

        loadUrlWithHeaders(webView, url);

        // Runs after the first loadUrl call, so the cookies removed here only affect the loads
        // that follow.
        clearCookiesAndCache();

        loadUrlWithAuth();

        ShareNotifier.getInstance().register(this);
        ActionBarNotifier.getInstance().register(this);
        LoginNotifier.getInstance().register(this);

        // 地址无效或没有网络时显示加载失败状态
        if (!isLoadableUrl(getActivity(), url))
        {
            // Puts the overlay into its failure state right away, since no page callback can be
            // expected for an unusable URL.
            setLoadingState(true, url);
        }
    }

    private boolean isLoadableUrl(Context ctx, String url)
    {
        // Requires a non-empty string containing "://" and an available network. For example,
        // "example.com/page" gives false because it has no scheme separator.
        return !TextUtils.isEmpty(url) && url.contains("://") && NetworkUtils.isNetworkAvailable(ctx);
    }

    private void loadUrlWithAuth()
    {
        // When logged in, cookies are requested asynchronously and setCookies reloads the page;
        // otherwise the page is loaded again with headers only.
        if (UserAccountManager.getInstance().isLoggedIn())
        {
            UserAccountManager.getInstance().requestCookies(new AccountCallbacks.CookieCallback()
            {
                @Override
                public void onCookiesReady(String key, String value, List<String> domainArray)
                {
                    setCookies(key, value, domainArray);
                }

                @Override
                public void onError(int errorCode)
                {
                    retryAfterLogin(errorCode);
                }
            });
        }
        else
        {
            // Prefers the WebView's current URL so that a page reached by navigation or redirect
            // is kept; falls back to the initial url before anything has loaded.
            loadUrlWithHeaders(webView, TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl());
        }
    }

    private void retryAfterLogin(int errorCode)
    {
        // Only the account manager's token-expired code triggers a refresh, which re-enters
        // loadUrlWithAuth on success; any other error code falls back to a header-only load.
        if (UserAccountManager.getInstance().getTokenExpiredCode() == errorCode)
        {
            UserAccountManager.getInstance().refreshToken(new AccountCallbacks.TokenRefreshCallback()
            {
                @Override
                public void onSuccess()
                {
                    loadUrlWithAuth();
                }

                @Override
                public void onFailure()
                {

                }

            });
        }
        else
        {
            loadUrlWithHeaders(webView, TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl());
        }
    }

    /**
     * For each domain, writes the login cookie and the user-agent cookie and joins the domains
     * into one string. For example, ["a.com", "b.com"] gives "a.com,b.com", which is stored after
     * the reload starts. An empty list stores "" and still reloads.
     */
    private void setCookies(String key, String value, List<String> domainArray)
    {
        String cookieDomains = "";
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        for (int i = 0; i < domainArray.size(); i++)
        {
            CookieManager.getInstance().setCookie(domainArray.get(i),
                    key + "=" + value);
            CookieManager.getInstance().setCookie(domainArray.get(i),
                    USER_AGENT_KEY + "=" + AppInfo.getInstance().getUserAgent());
            cookieDomains += domainArray.get(i);
            // Adds a comma only between entries, so the stored string has no trailing separator
            // for split to produce.
            if (i < domainArray.size() - 1)
            {
                cookieDomains += ",";
            }
        }
        CookieSyncManager.getInstance().sync();
        try
        {
            // wait for the cookies to be synced
            Thread.sleep(500);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // Reload so the current page is requested again with the cookies just written.
        webView.reload();
        PreferenceHelper.putString(COOKIE_DOMAINS_KEY, cookieDomains);

    }
    private void loadUrlWithHeaders(WebView webView, String url)
    {
        // Every load made through this method carries the current access token and the app user
        // agent as request headers.
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put(ACCESS_TOKEN_KEY, UserAccountManager.getInstance().getAccessToken());
        extraHeaders.put(USER_AGENT_KEY, AppInfo.getInstance().getUserAgent());

        // update user agent
        String oldUserAgent = webView.getSettings().getUserAgentString();
        LogUtils.d("old_userAgent: " + oldUserAgent);

        String newUserAgent = "/HJApp 1.0/" + getActivity().getPackageName();
        // The contains check keeps repeated loads from appending the suffix again. For example,
        // "Mozilla/5.0 X" becomes "Mozilla/5.0 X/HJApp 1.0/<package>" on the first call and stays
        // unchanged on later calls.
        if (!oldUserAgent.contains(newUserAgent))
        {
            newUserAgent = oldUserAgent + newUserAgent;
        }
        else
        {
            newUserAgent = oldUserAgent;
        }

        webView.getSettings().setUserAgentString(newUserAgent);

        // Cleared before each load so that an error from an earlier load does not make
        // onPageFinished show the failure overlay for this one.
        loadFailed = false;
        webView.loadUrl(url, extraHeaders);

        LogUtils.d("new_userAgent: " + webView.getSettings().getUserAgentString());
    }

    /**
     * Removes session cookies and clears the WebView cache, including disk files, then sets an
     * empty cookie on every domain saved by setCookies, so login cookies from a previous session
     * are overwritten.
     */
    private void clearCookiesAndCache()
    {
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        webView.clearCache(true);
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);

        String domains = PreferenceHelper.getString(COOKIE_DOMAINS_KEY, "");
        if (!TextUtils.isEmpty(domains))
        {
            // Splits the string built in setCookies, for example "a.com,b.com" into two domains.
            String[] domainArray = domains.split(",");
            for (int i = 0; i < domainArray.length; i++)
            {
                CookieManager.getInstance().setCookie(domainArray[i], "");
            }
        }

        try
        {
            // wait for the cookies to be synced
            Thread.sleep(500);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void initConfig()
    {
    }

    private void findViews()
    {
        // Looks the views up in the Activity's layout rather than the fragment's own view, so the
        // Activity must have set a content view containing these ids before onCreate runs.
        webView = (JSWebView) getActivity().findViewById(R.id.web_view);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.progress_bar);
        loadingView = getActivity().findViewById(R.id.loading_view);
        logoImage = (ImageView) getActivity().findViewById(R.id.logo_image_view);
        loadingText = (TextView) getActivity().findViewById(R.id.loading_text_view);
        retryButton = (Button) getActivity().findViewById(R.id.web_view_retry_button);
        closeButton = (ImageView) getActivity().findViewById(R.id.web_browse_close_button);
        retryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Reads the extras written by launch, with defaults of action bar shown, share supported and
     * no pass-back when an extra is absent; a null intent leaves all four fields unchanged.
     */
    private void readIntentExtras(Intent intent)
    {
        if (intent != null)
        {
            url = intent.getStringExtra(EXTRA_URL);
            showActionBar = intent.getBooleanExtra(EXTRA_SHOW_ACTIONBAR, true);
            supportShare = intent.getBooleanExtra(EXTRA_SUPPORT_SHARE, true);
            passBack = intent.getBooleanExtra(EXTRA_PASS_BACK, false);
        }
    }

    public WebView getWebView()
    {
        return webView;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onJSEventAdd(JSEvent jsBridge)
    {
        // Registers a newly supplied bridge under the same HJApp name that onCreate uses.
        webView.addJavascriptInterface(jsBridge, "HJApp");
    }

    @Override
    public void onCallJS(final String url)
    {
        // Posts to the main looper because WebView methods must run on the UI thread, which lets
        // callers on other threads request a script URL; empty URLs are ignored.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                LogUtils.d("js web view run js method url:" + url);
                if (!TextUtils.isEmpty(url))
                {
                    webView.loadUrl(url);
                    LogUtils.d("on Call JS" + url);
                }
            }
        });
    }

    @Override
    public void onActionBarTitleChanged(String title)
    {
    }

    @Override
    public void onActionBarActionChanged(NavigatorActionData data)
    {
    }

    private void takeScreenshotAndShare()
    {
        // Shows a toast and a loading dialog, captures the screen to a file on a background task,
        // then on the main thread builds share data from the page title, the url and the image
        // path and passes it to the share listener with an empty callback id.
        shareInProgress = true;
        ToastUtils.show(getActivity(), getString(R.string.screen_shot_share_ing));
        LoadingDialog.getInstance().show(getActivity());
        TaskScheduler.execute(new TaskScheduler.Task<Void, String>(null)
        {
            @Override
            protected String onDoInBackground(Void params)
            {
                // Builds the path as the external cache directory, then SCREENSHOT_DIR, then a
                // generated name with a .jpg extension.
                String path = getActivity().getApplicationContext().getExternalCacheDir()
                        + File.separator + SCREENSHOT_DIR
                        + File.separator + NameGenerator.generate() + ".jpg";
                File shot = new File(path);
                ScreenshotUtils.capture(getActivity(), shot);
                return shot.getAbsolutePath();
            }

            @Override
            protected void onPostExecuteForeground(String result)
            {
                LoadingDialog.getInstance().dismiss();
                ShareInfo shareModel = new ShareInfo();
                shareModel.setTitle(pageTitle);
                shareModel.setDescription(url);
                shareModel.setLink(url);
                shareModel.setImageUrl(result);
                if (ShareNotifier.getInstance().getListener() != null)
                {
                    ShareNotifier.getInstance().getListener().onShare(shareModel, "");
                }
                shareInProgress = false;
            }
        });
    }

    /**
     * Each overload fills in one default and delegates, giving overall: bridge null, title shown,
     * pass-back false, share supported, no close listener.
     */
    public static void launch(Context context, String url)
    {
        launch(context, url, true);
    }

    public static <T extends JSEvent> void launch(Context context, String url,
                                                T jsBridge)
    {
        launch(context, url, jsBridge, true);
    }

    public static void launch(Context context, String url, boolean showTitle)
    {
        launch(context, url, null, showTitle);
    }

    public static <T extends JSEvent> void launch(Context context, String url,
                                                T jsBridge, boolean showTitle)
    {
        launch(context, url, jsBridge, showTitle, false);
    }

    public static <T extends JSEvent> void launch(Context context, String url,
                                                T jsBridge, boolean showTitle, boolean passBack)
    {
        launch(context, url, jsBridge, showTitle, passBack, true);
    }

    public static <T extends JSEvent> void launch(Context context, String url,
                                                T jsBridge, boolean showTitle, boolean passBack,
                                                boolean supportShare)
    {
        launch(context, url, jsBridge, showTitle, passBack, supportShare, null);
    }

    /**
     * Writes the shared static fields before starting the Activity, so a later launch replaces the
     * bridge and close listener for any fragment created afterwards.
     */
    public static <T extends JSEvent> void launch(Context context, String url,
                                                T jsBridge, boolean showTitle, boolean passBack,
                                                boolean supportShare, WebBrowserCloseListener listener)
    {
        JSWebViewFragment.jsBridge = jsBridge;
        JSWebViewFragment.closeListener = listener;
        Intent intent = new Intent(context, JSWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_ACTIONBAR, showTitle);
        intent.putExtra(EXTRA_PASS_BACK, passBack);
        intent.putExtra(EXTRA_SUPPORT_SHARE, supportShare);
        context.startActivity(intent);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        LogUtils.d("web view life cycle:" + url);
        // Shows the loading overlay with the logo and loading text and hides the retry and close
        // buttons, but only for loadable URLs; otherwise the overlay is left as it is.
        if (isLoadableUrl(getActivity(), url))
        {
            loadingView.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.GONE);
            loadingText.setText(getString(R.string.web_browser_loading));
        }

    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        LogUtils.d("web view life cycle:" + url);
        setLoadingState(loadFailed, url);
    }

    /**
     * A true state shows the overlay and a false state hides it. Either way, the failure text and
     * retry button are set inside it and the url is recorded as failingUrl, so retry stays enabled
     * after any finished load.
     */
    private void setLoadingState(boolean state, String url)
    {
        loadFailed = state;
        loadingView.setVisibility(state ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(!showActionBar && state ? View.VISIBLE
                : View.GONE);
        failingUrl = url;
        retryButton.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.web_browser_loading_fail);
        closeButton.setVisibility(showActionBar ? View.GONE : View.VISIBLE);
        // Clearing history once after the re-login load keeps back navigation from returning to
        // pages loaded before the token was refreshed.
        if (needsClearHistory)
        {
            webView.clearHistory();
            needsClearHistory = false;
        }

    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        // The bar is visible for values 0 to 99 and hidden once progress reaches 100.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(progress);

    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl)
    {
        LogUtils.d("web view life cycle:" + failingUrl);
        // Only records the failure; the overlay is shown later, when onPageFinished passes
        // loadFailed to setLoadingState.
        this.failingUrl = failingUrl;
        loadFailed = true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        LogUtils.d("web view life cycle:" + url);
        // startsWith("http") also matches https. Web links stay in the WebView unless they match
        // the expired pattern. Any other scheme, such as tel:, goes to a system ACTION_VIEW
        // handler when one resolves. Returning true in those cases stops the WebView from loading
        // the URL itself.
        if (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME))
        {
            if (url.contains(EXPIRED_URL_PATTERN))
            {
                postExpiredCheck(url);
                return true;
            }
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
        {
            startActivity(intent);
        }
        return true;

    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        if (!TextUtils.isEmpty(title))
        {
            pageTitle = title;
        }

    }

    /**
     * Both variants return null, so the WebView fetches every resource itself without
     * substitution.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url)
    {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request)
    {
        return null;
    }

    private void postExpiredCheck(final String url)
    {
        // Handling is posted to the main looper so the token refresh starts after the URL-override
        // callback has returned.
        new Handler(getActivity().getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                handleExpiredLogin(url);
            }
        });
    }

    private void handleExpiredLogin(String url)
    {
        if (url.contains(EXPIRED_URL_PATTERN))
        {
            String[] returnArray = url.split("returnurl=");
            final String returnUrl = returnArray.length > 1 ? returnArray[1]
                    : "";
            UserAccountManager.getInstance().refreshToken(new AccountCallbacks.TokenRefreshCallback()
            {

                @Override
                public void onSuccess()
                {
                    // On success, the authenticated load runs first and the return address is then
                    // loaded with headers.
                    needsClearHistory = true;
                    loadUrlWithAuth();
                    loadUrlWithHeaders(
                            webView,
                            TextUtils.isEmpty(returnUrl) ? JSWebViewFragment.this.url
                                    : returnUrl);
                }

                @Override
                public void onFailure()
                {
                    // On failure, the user is told, logged out and sent to login, cookies are
                    // cleared, and the page loads again with the return address.
                    needsClearHistory = true;
                    ToastUtils.show(getActivity(),
                            getString(R.string.vaild_token_to_login));
                    UserAccountManager.getInstance().logout();
                    UserAccountManager.getInstance().login(getActivity());
                    loadUrlWithAuth();
                    clearCookiesAndCache();
                    loadUrlWithHeaders(
                            webView,
                            TextUtils.isEmpty(returnUrl) ? JSWebViewFragment.this.url
                                    : returnUrl);
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        // Retry requires a recorded failingUrl, but it reloads the WebView's current page rather
        // than loading failingUrl directly.
        if (v.getId() == R.id.web_view_retry_button)
        {
            if (!TextUtils.isEmpty(failingUrl))
            {
                loadFailed = false;
                webView.reload();

                // 地址无效或没有网络时显示加载失败状态
                if (!isLoadableUrl(getActivity(), url))
                {
                    setLoadingState(true, url);
                }
            }
        }
        else if (v.getId() == R.id.web_browse_close_button)
        {
            // Notifies the static close listener, if any, before finishing the host Activity.
            if (closeListener != null)
            {
                closeListener.onClose();
            }

            getActivity().finish();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the shared action item list so that onItemClick in a later fragment does not act
        // on this page's actions.
        ActionBarNotifier.getInstance().getActionData().setActionItemList(null);
        ActionBarNotifier.getInstance().unregister(this);
        CloseWindowNotifier.getInstance().unregister(this);
        NativeMediaNotifier.getInstance().unregister(this);
        ShareNotifier.getInstance().unregister(this);
        LoginNotifier.getInstance().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        // The position is checked against the list size, so a click on an index outside the list
        // does nothing; the action name is called as a page JS method with an empty argument.
        List<NavigatorInfo> actionList = ActionBarNotifier.getInstance().getActionData().getActionItemList();
        if (actionList != null && actionList.size() > position)
        {

            JSEvent.getInstance().callOriginalJSMethod(
                    actionList.get(position).getActionName(), "");

        }

    }

    @Override
    public void onShare(final ShareInfo shareInfo, final String callbackId)
    {
        // Runs on the main thread. It copies the ShareInfo fields, including the tag, into a
        // ShareModel, starts the share with the title, and then installs the callback that reports
        // back to the page under callbackId.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                ShareModel shareModel = new ShareModel();
                shareModel.shareTitle = shareInfo.getTitle();
                shareModel.description = shareInfo.getDescription();
                shareModel.link = shareInfo.getLink();
                shareModel.imageUrl = shareInfo.getImageUrl();
                shareModel.mTag = shareInfo.getTag();
                ShareManager.getInstance(getActivity()).share(getActivity(), shareModel,
                        shareInfo.getTitle());
                showShareDialog(callbackId);
            }
        });

    }

    private void showShareDialog(final String callbackId)
    {
        // Start events go to analytics. Success and failure are returned to the page's callbackId
        // as JSON built by JSCallbackData, with code 0 or -1 and the channel value under the
        // platform key.
        ShareManager.getInstance(getActivity()).setCallback(new ShareManager.Callback()
        {
            @Override
            public void onShareStart(ShareModel model, ShareChannel channel)
            {

                JSONObject jsonObject;
                HashMap<String, String> objectMap = new HashMap<String, String>();
                try
                {
                    // The tag is parsed as a JSON object string, and each key's value is read as a
                    // string into the analytics map. An empty tag gives an empty map; invalid JSON
                    // stops parsing and keeps whatever entries were already read.
                    String objStr = (String) model.mTag;
                    if (!TextUtils.isEmpty(objStr))
                    {
                        jsonObject = new JSONObject(objStr);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext())
                        {
                            String key = (String) keys.next();
                            objectMap.put(key, jsonObject.getString(key));
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                ShareAnalytics.getInstance().trackShare(getActivity(),
                        String.valueOf(channel.getValue()), model.link,
                        objectMap);
            }

            @Override
            public void onShareSuccess(ShareModel model, ShareChannel channel)
            {
                String callbackData = JSCallbackData.builder().code(0)
                        .message(getString(R.string.share_success))
                        .put(PLATFORM_KEY, channel.getValue()).build();
                JSEvent.getInstance().callJSMethod(callbackId, callbackData);
            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel channel)
            {
                String callbackData = JSCallbackData.builder().code(-1)
                        .message(getString(R.string.share_fail))
                        .put(PLATFORM_KEY, channel.getValue()).build();
                JSEvent.getInstance().callJSMethod(callbackId, callbackData);
            }

        });
    }

    @Override
    public void onNeedCloseWindow()
    {

    }

    @Override
    public void onNativeMediaPlay()
    {
        // Forwards native media state to the page by calling the same-named JS method with an
        // empty argument.
        jsBridge.callOriginalJSMethod("onNativeMediaPlay", "");
    }

    @Override
    public void onNativeMediaStop()
    {
        jsBridge.callOriginalJSMethod("onNativeMediaStop", "");
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength)
    {
        // Downloads are not handled in the WebView; the URL is handed to an external ACTION_VIEW
        // handler.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onLogin()
    {
        // Login and logout both clear old cookies and cache first, then reload with or without
        // auth depending on the account state at that moment.
        clearCookiesAndCache();
        loadUrlWithAuth();
    }

    @Override
    public void onLogout()
    {
        clearCookiesAndCache();
        loadUrlWithAuth();
    }
}
