/*
 * Prepares a WebView's cookies, user agent and request headers before loading a page, according to
 * login state. A logged-in user gets the account cookie on domains supplied by LoginManager. Those
 * domains and the cookie name are stored in PreferenceStore: isCookieDomainUrl reads the domains,
 * and clearCookies reads both to blank the cookie. A logged-out user gets only the user-agent
 * cookie on the fixed domain list. Every path ends in loadUrlWithUserAgent.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.quavivik.browser.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WebViewCookieSync {
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String ACCOUNT_COOKIE_KEY = "js_web_view_account_cookie_name";
    /**
     * These always count as cookie domains. isCookieDomainUrl strips the leading dot and also
     * accepts any subdomain of each.
     */
    public static final String[] COOKIE_DOMAINS = new String[]{".portal.example", ".courses.example", ".chat.example", ".mirror.example", ".lessons.example"};
    public static final String DOMAINS_KEY = "js_web_view_domains";
    /**
     * handleExpiredLogin treats any URL containing this text as the login-expired page.
     */
    public static final String EXPIRED_URL_PART = "pass.portal.example/m/expired.aspx";
    public static final String USER_AGENT_COOKIE = "HJUserAgent";

    /** The pages name its one event onComplete, onExpired or onLoginRefreshed: each goes to the next. */
    public interface LoginStateListener {
        /**
         * Without overrides, onComplete runs onExpired and then onLoginRefreshed. So overriding
         * any one of the three also catches calls made to the ones before it.
         */
        default void onComplete() { onExpired(); }
        default void onExpired() { onLoginRefreshed(); }
        default void onLoginRefreshed() { }
    }
    /** The pages name its one event onTokenReady, onSuccess or onLoadStart: each goes to the next. */
    public interface TokenCallback {
        /**
         * loadUrlWithUserAgent calls only onTokenReady, which by default reaches onSuccess and
         * then onLoadStart.
         */
        default void onTokenReady() { onSuccess(); }
        default void onSuccess() { onLoadStart(); }
        default void onLoadStart() { }
    }

    /**
     * When the user is logged in, nothing loads yet; loading waits for the listener added here to
     * report a cookie or a state change. Each call adds one more listener to LoginManager.
     */
    public static void loadWithLogin(Activity activity, WebView webView, String url, TokenCallback tokenCallback) {
        if (LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().addStateListener(new LoginListeners.CookieListener() {
                @Override
                public void onCookieReady(String key, String value, List<String> domains) {
                    WebViewCookieSync.syncAccountCookies(activity, webView, url, key, value, domains, tokenCallback);
                }

                @Override
                public void onStateChanged(int state) {
                    WebViewCookieSync.checkLoginState(activity, webView, url, state, tokenCallback);
                }
            });
        } else {
            syncCookies(activity, webView, url, tokenCallback);
        }
    }

    /**
     * Sets only the user-agent cookie on each built-in domain, then loads the URL.
     */
    private static void syncCookies(Activity activity, WebView webView, String url, TokenCallback tokenCallback) {
        if (activity != null && webView != null) {
            CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().setAcceptCookie(true);
            for (String domain : COOKIE_DOMAINS) {
                CookieManager.getInstance().setCookie(domain, "HJUserAgent=" + AppContext.getInstance().getUserAgent());
            }
            CookieSyncManager.getInstance().sync();
            loadUrlWithUserAgent(activity, webView, url, tokenCallback);
        }
    }

    /**
     * Writes the account cookie and the user-agent cookie on every domain, then loads the page.
     * Afterwards it stores the domains comma-joined, so [".a", ".b"] becomes ".a,.b", along with
     * the cookie name. An empty list stores an empty string.
     */
    public static void syncAccountCookies(Activity activity, WebView webView, String url, String cookieKey, String cookieValue, List<String> domains, TokenCallback tokenCallback) {
        if (activity != null && webView != null) {
            String cookieDomains = "";
            CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().setAcceptCookie(true);
            for (int i = 0; i < domains.size(); i++) {
                CookieManager.getInstance().setCookie(domains.get(i), cookieKey + "=" + cookieValue);
                CookieManager.getInstance().setCookie(domains.get(i), "HJUserAgent=" + AppContext.getInstance().getUserAgent());
                cookieDomains = cookieDomains + domains.get(i);
                if (i < domains.size() - 1) {
                    cookieDomains = cookieDomains + ",";
                }
            }
            CookieSyncManager.getInstance().sync();
            loadUrlWithUserAgent(activity, webView, url, tokenCallback);
            PreferenceStore.getInstance(activity).putString(DOMAINS_KEY, cookieDomains);
            PreferenceStore.getInstance(activity).putString(ACCOUNT_COOKIE_KEY, cookieKey);
        }
    }

    /**
     * If state equals the current login state, loading waits for a login outcome. On success it
     * restarts loadWithLogin; on an invalid token it logs out, opens login and blanks the cookies.
     * Otherwise the page reloads immediately.
     */
    public static void checkLoginState(Activity activity, WebView webView, String url, int state, TokenCallback tokenCallback) {
        if (LoginManager.getInstance().getLoginState() == state) {
            LoginManager.getInstance().addSuccessListener(new LoginListeners.LoginSuccessListener() {
                @Override
                public void onLoggedIn() {
                    WebViewCookieSync.loadWithLogin(activity, webView, url, tokenCallback);
                }

                @Override
                public void onTokenInvalid() {
                    if (activity != null && webView != null) {
                        ToastUtils.show(activity, activity.getString(R.string.vaild_token_to_login));
                        LoginManager.getInstance().logout();
                        LoginManager.getInstance().login(activity);
                        WebViewCookieSync.clearCookies(activity);
                    }
                }
            });
        } else {
            String currentUrl = webView.getUrl();
            loadUrlWithUserAgent(activity, webView, TextUtils.isEmpty(currentUrl) || activity == null || !isCookieDomainUrl(activity, currentUrl) ? url : currentUrl, tokenCallback);
        }
    }

    /**
     * Sends the access token and user agent as extra headers. The suffix of the fixed marker plus
     * the package name is appended only when absent, so repeated loads don't stack it. The suffix
     * is also added only when online, and never when the current string is null. onTokenReady
     * fires before loading even when offline, but the page loads only when connected. Any
     * exception is printed and swallowed.
     */
    public static void loadUrlWithUserAgent(Activity activity, WebView webView, String url, TokenCallback tokenCallback) {
        if (activity != null && webView != null) {
            try {
                HashMap<String, String> additonalHttpHeaders = new HashMap();
                additonalHttpHeaders.put(ACCESS_TOKEN_KEY, LoginManager.getInstance().getAccessToken());
                additonalHttpHeaders.put(USER_AGENT_COOKIE, AppContext.getInstance().getUserAgent());
                if (!(webView.getSettings() == null)) {
                    String oldUserAgent = webView.getSettings().getUserAgentString();
                    Logger.log("old_userAgent: " + oldUserAgent);
                    String akAgent = "/HJApp 1.0/" + activity.getPackageName();
                    if (!(oldUserAgent == null || oldUserAgent.contains(akAgent))) {
                        akAgent = oldUserAgent + akAgent;
                        if (NetworkUtils3.isConnected(activity)) {
                            webView.getSettings().

                                    setUserAgentString(akAgent);

                        }
                    }
                }
                if (tokenCallback != null) {
                    tokenCallback.onTokenReady();
                }
                if (NetworkUtils3.isConnected(activity)) {
                    webView.loadUrl(url, additonalHttpHeaders);
                }
                if (webView.getSettings() != null) {
                    Logger.log("new_userAgent: " + webView.getSettings().getUserAgentString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defers the work to the activity's main looper. The activity must be non-null here, because
     * its looper is read before any null check.
     */
    public static void loadExpiredUrl(final Activity activity, final WebView webView, final String url, final String hjUrl, final TokenCallback tokenCallback, final LoginStateListener resultListener) {
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewCookieSync.handleExpiredLogin(activity, webView, url, hjUrl, tokenCallback, resultListener);
            }
        });
    }

    /**
     * Does nothing unless url contains EXPIRED_URL_PART; if it does, it waits for a login outcome.
     * On either outcome, resultListener.onComplete fires and loadWithLogin restarts with hjUrl.
     * Then the return URL is loaded, or hjUrl when there is none.
     */
    public static void handleExpiredLogin(final Activity activity, final WebView webView, final String url, final String hjUrl, final TokenCallback tokenCallback, final LoginStateListener resultListener) {
        if (activity != null && webView != null) {
            if (url != null && url.contains(EXPIRED_URL_PART)) {
                String[] urlArray = url.split("returnurl=");
                final String returnUrl = urlArray.length > 1 && isCookieDomainUrl(activity, urlArray[1]) ? urlArray[1] : "";
                LoginManager.getInstance().addSuccessListener(new LoginListeners.LoginSuccessListener() {
                    @Override
                    public void onLoggedIn() {
                        if (resultListener != null) {
                            resultListener.onComplete();
                        }
                        WebViewCookieSync.loadWithLogin(activity, webView, hjUrl, tokenCallback);
                        WebViewCookieSync.loadUrlWithUserAgent(activity, webView, TextUtils.isEmpty(returnUrl) ? hjUrl : returnUrl, tokenCallback);
                    }

                    @Override
                    public void onTokenInvalid() {
                        // Unlike onLoggedIn, this branch also logs out, starts a new login and
                        // blanks the stored account cookie.
                        ToastUtils.show(activity, activity.getString(R.string.vaild_token_to_login));
                        LoginManager.getInstance().logout();
                        LoginManager.getInstance().login(activity);
                        if (resultListener != null) {
                            resultListener.onComplete();
                        }
                        WebViewCookieSync.loadWithLogin(activity, webView, hjUrl, tokenCallback);
                        WebViewCookieSync.clearCookies(activity);
                        WebViewCookieSync.loadUrlWithUserAgent(activity, webView, TextUtils.isEmpty(returnUrl) ? hjUrl : returnUrl, tokenCallback);
                    }
                });
            }
        }
    }

    /**
     * Compares the URL's lowercased host against the built-in and stored domains, each trimmed,
     * lowercased and stripped of a leading dot. A domain matches an equal host or any subdomain:
     * ".portal.example" accepts portal.example and a.portal.example but not xportal.example. Empty
     * entries, such as those from a doubled comma, never match.
     */
    private static boolean isCookieDomainUrl(Activity activity, String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String stored = PreferenceStore.getInstance(activity).getString(DOMAINS_KEY, "");
        String[] storedDomains = TextUtils.isEmpty(stored) ? new String[0] : stored.split(",");
        String[][] domainLists = new String[][]{COOKIE_DOMAINS, storedDomains};
        for (String[] domainList : domainLists) {
            for (String domain : domainList) {
                String d = domain == null ? "" : domain.trim().toLowerCase(Locale.US);
                if (d.startsWith(".")) {
                    d = d.substring(1);
                }
                if (!d.isEmpty() && (host.equals(d) || host.endsWith("." + d))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes session cookies, then sets the stored account cookie name to an empty value on each
     * stored domain rather than deleting it. When nothing is stored, only the session cookies are
     * removed.
     */
    public static void clearCookies(Activity activity) {
        if (activity != null) {
            CookieSyncManager.createInstance(activity);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            CookieSyncManager.getInstance().sync();
            CookieManager.getInstance().setAcceptCookie(true);
            String domainsString = PreferenceStore.getInstance(activity).getString(DOMAINS_KEY, "");
            String accountCookieKey = PreferenceStore.getInstance(activity).getString(ACCOUNT_COOKIE_KEY, "");
            if (!TextUtils.isEmpty(domainsString)) {
                String[] domainsArray = domainsString.split(",");
                for (int i = 0; i < domainsArray.length; i++) {
                    CookieManager.getInstance().setCookie(domainsArray[i], accountCookieKey + "=");
                }
            }
        }
    }
}
