/*
 * Groups the login steps for pages. requireBindPhone shows PhoneBindDialogImpl, with bindPhone and
 * login as aliases for it, and requireLogin defers to LoginDispatcher. bindLogin and
 * handleExpiredLogin wrap WebViewCookieSync and turn its callbacks into the RetryCallback and
 * SuccessCallback defined here.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * The login steps of the pages: the bind-phone dialog, the login a feature asks for, and the login
 * cookies of the web pages (WebViewCookieSync).
 */
public class LoginHelper {

    public static final LoginHelper INSTANCE = new LoginHelper();
    /**
     * Both names point to one helper.
     */
    public static final LoginHelper instance = INSTANCE;

    /** Asked to load the page again once the login has changed. */
    public interface RetryCallback {
        void onRetry();
    }

    /** Told that the login cookies are in place. */
    public interface SuccessCallback {
        void onSuccess();
    }

    /** Shows the bind-phone dialog; it answers at once for a user whose phone is bound already. */
    public void requireBindPhone(Context context, BindPhoneDialogListener listener) {
        new PhoneBindDialogImpl().showBindPhoneDialog(context, listener);
    }

    public void bindPhone(Context context, BindPhoneDialogListener listener) {
        requireBindPhone(context, listener);
    }

    public void login(Context context, BindPhoneDialogListener listener) {
        // Same as requireBindPhone: no login page opens from here. requireLogin is the method that
        // checks the login first.
        requireBindPhone(context, listener);
    }

    public void requireLogin(Context context, LoginCallback callback) {
        LoginDispatcher.INSTANCE.requireLogin(context, callback);
    }

    /** Puts the login cookies into the web view, then asks for the page to be loaded again. */
    public void bindLogin(Context context, WebView webView, final RetryCallback retry) {
        // The context must be an Activity or the cast throws. The web view's current URL is handed
        // to WebViewCookieSync, and retry runs only when that class reports the token as ready.
        WebViewCookieSync.loadWithLogin((Activity) context, webView, webView.getUrl(), new WebViewCookieSync.TokenCallback() {
            @Override
            public void onTokenReady() {
                retry.onRetry();
            }
        });
    }

    /**
     * The page sent the user to the expired-login address: logs in again (or asks for a login) and
     * loads currentUrl, or the return address the expired address names.
     */
    public void handleExpiredLogin(Context context, WebView webView, String expiredUrl, String currentUrl,
                                   final SuccessCallback success, final RetryCallback retry) {
        // There are two ways out: onTokenReady leads to success, and the login state listener's
        // onComplete leads to retry. WebViewCookieSync decides which one fires, and the same
        // Activity cast applies.
        WebViewCookieSync.handleExpiredLogin((Activity) context, webView, expiredUrl, currentUrl,
                new WebViewCookieSync.TokenCallback() {
                    @Override
                    public void onTokenReady() {
                        success.onSuccess();
                    }
                }, new WebViewCookieSync.LoginStateListener() {
                    @Override
                    public void onComplete() {
                        retry.onRetry();
                    }
                });
    }
}
