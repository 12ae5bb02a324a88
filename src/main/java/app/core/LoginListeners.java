/*
 * The contract the account side implements for the in-app browser, plus two adapter classes that
 * pass the calls of LoginSuccessListener and LoginStateListener on to the method names the pages
 * override.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsibusiness.account.UserInfo;

import java.util.List;

/**
 * The account as the in-app browser sees it (LoginManager.setAccountService): login state, token,
 * the club pages' login cookie, and the account events.
 */
public interface LoginListeners {

    void registerLoginCallback(LoginSuccessListener callback);

    void refreshSession();

    boolean isLoggedIn();

    void fetchClubCookies(LoginStateListener callback);

    String getAccessToken();

    String getSecret();

    int getRequestTimeout();

    void initAccount(Context context);

    void onLogin(UserInfo info);

    void onModifyAccount(UserInfo info);

    void onLogout();

    /** Hears whether a login asked for succeeded: onLoggedIn, or onTokenInvalid when it did not. */
    abstract class LoginSuccessListener implements app.core.LoginSuccessListener {

        @Override
        public void onSuccess() {
            onLoggedIn();
        }

        @Override
        public void onFailure() {
            onTokenInvalid();
        }

        public abstract void onLoggedIn();

        public abstract void onTokenInvalid();
    }

    /** Gets the club pages' login cookie, or the state code the fetch failed with. */
    abstract class CookieListener implements LoginStateListener {

        @Override
        public void onCookiesReceived(String cookieName, String cookieValue, List<String> domains) {
            onCookieReady(cookieName, cookieValue, domains);
        }

        @Override
        public void onFailure(int code) {
            // The failure code is passed on unchanged as the state, for example
            // LoginManager.STATE_TOKEN_INVALID (1003).
            onStateChanged(code);
        }

        public abstract void onCookieReady(String key, String value, List<String> domains);

        public abstract void onStateChanged(int state);
    }
}
