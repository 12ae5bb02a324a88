/*
 * Keeps one account service, set through setAccountService, and forwards state questions to it,
 * giving logged-out answers while none is set. login and logout go straight to AccountManager3.
 * Pages register per Context: each Registration wraps the page's LoginListener as an
 * AccountObserver on AccountManager3, and the map keeps it so unregister can remove that same
 * observer.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsibusiness.account.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The account as the in-app browser uses it: the account service set at the app's start answers
 * the login state, the token and the login cookie; the pages registered here hear the logins and
 * logouts.
 */
public class LoginManager {

    /**
     * The state a failed cookie fetch reports when the token is no longer valid; the page then asks
     * for a new login.
     */
    public static final int STATE_TOKEN_INVALID = 1003;

    /** A web page that follows the login. */
    public interface LoginListener {
        void onLogin();

        void onLogout();
    }

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginListeners accountService;
    private final Map<Context, Registration> registrations = new HashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void setAccountService(LoginListeners accountService) {
        this.accountService = accountService;
    }

    public boolean isLoggedIn() {
        return accountService != null && accountService.isLoggedIn();
    }

    public String getAccessToken() {
        // Gives an empty string, not null, when no service is set, so callers can compare or
        // concatenate without a null check.
        return accountService == null ? "" : accountService.getAccessToken();
    }

    public String getToken() {
        return getAccessToken();
    }

    public int getLoginState() {
        // Returns the token-invalid state on every call; no stored state is read.
        return STATE_TOKEN_INVALID;
    }

    /** Fetches the club pages' login cookie for the logged-in user. */
    public void addStateListener(LoginListeners.CookieListener listener) {
        // Unlike the getters, this method and addSuccessListener call the service without a null
        // check, so setAccountService must run first.
        accountService.fetchClubCookies(listener);
    }

    /** Asks for a login and tells the listener how it went. */
    public void addSuccessListener(LoginListeners.LoginSuccessListener listener) {
        accountService.registerLoginCallback(listener);
    }

    public void login(Context context) {
        AccountManager3.INSTANCE.login(context);
    }

    public void logout() {
        AccountManager3.INSTANCE.logout();
    }

    /** The page registered for the context, which takes the answers of its share calls; or null. */
    public LoginListener getShareCallback(Context context) {
        // Keys match by Context equality, so the same Activity object that registered must be
        // passed in.
        Registration registration = registrations.get(context);
        return registration == null ? null : registration.listener;
    }

    public void register(Context context, LoginListener listener) {
        // Unregistering first means a second register for the same Context replaces the old
        // listener and detaches its observer. Each Context therefore has at most one observer on
        // AccountManager3.
        unregister(context);
        Registration registration = new Registration(listener);
        registrations.put(context, registration);
        AccountManager3.INSTANCE.addObserver(registration);
    }

    public void unregister(Context context) {
        // remove returns null for a Context that is not registered, so a second unregister does
        // nothing.
        Registration registration = registrations.remove(context);
        if (registration != null) {
            AccountManager3.INSTANCE.removeObserver(registration);
        }
    }

    private static final class Registration implements AccountObserver {
        final LoginListener listener;

        Registration(LoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLogin(UserInfo userInfo) {
            listener.onLogin();
        }

        @Override
        public void onLogout() {
            listener.onLogout();
        }

        /**
         * Account changes are not passed to the page; only login and logout reach its
         * LoginListener.
         */
        @Override
        public void onModifyAccount(UserInfo userInfo) {
        }
    }
}
