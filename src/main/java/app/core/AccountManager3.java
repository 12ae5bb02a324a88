/*
 * Wraps AccountManager2 for the rest of the app: reads such as token, user id and login state pass
 * straight through to it, while UserInfoProvider supplies the UserInfo record. The private
 * constructor registers one listener with AccountManager2 that rebuilds that record on each login
 * or account change and fans the event out to this class's own observer list. Page actions open
 * LoginActivity or go through PassportManager, and login(LoginStatusListener) joins both halves by
 * adding a one-shot observer before opening the login page. The only other mutable state is the
 * loading dialog.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.hsibusiness.account.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account as the app's features use it: the logged-in user's id, token and {@link UserInfo}
 * (the account itself lives in {@link AccountManager2}), the login, register and account pages,
 * and the observers told of login, logout and account changes.
 * A guest (trial) account counts as logged in only where a caller says so.
 */
public final class AccountManager3 {

    /**
     * Created when the class loads, so the listener on AccountManager2 is registered once for the
     * life of the process.
     */
    public static final AccountManager3 INSTANCE = new AccountManager3();

    /**
     * The same object as INSTANCE under a second name.
     */
    public static final AccountManager3 instance = INSTANCE;

    /**
     * Copy-on-write, so an observer may remove itself while an event is being dispatched, as
     * OneShotObserver does, without disturbing the loop.
     */
    private final List<AccountObserver> observers = new CopyOnWriteArrayList<AccountObserver>();
    private final UserInfoProvider userInfoProvider = new UserInfoProvider();
    private ProgressDialog loadingDialog;

    private AccountManager3() {
        // The model AccountManager2 passes is not forwarded; each observer gets the record rebuilt
        // by getUserInfo, the same one readers of this class see.
        AccountManager2.getInstance().addAccountListener(new AccountManager2.AccountListener() {
            @Override
            public void onLogin(com.quavivik.account.api.model.UserInfo info) {
                UserInfo user = getUserInfo();
                for (AccountObserver observer : observers) {
                    observer.onLogin(user);
                }
            }

            @Override
            public void onLogout() {
                for (AccountObserver observer : observers) {
                    observer.onLogout();
                }
            }

            @Override
            public void onModifyAccount(com.quavivik.account.api.model.UserInfo info) {
                UserInfo user = getUserInfo();
                for (AccountObserver observer : observers) {
                    observer.onModifyAccount(user);
                }
            }
        });
    }

    public static AccountManager3 getInstance() {
        return INSTANCE;
    }

    /** The current session: its token is the logged-in user's. */
    public static AccountManager3 getSession() {
        return INSTANCE;
    }

    /** Loads the stored account, so the first reads after start see the logged-in user. */
    public void init(Context context) {
        AccountManager2.getInstance();
    }

    /** Ends what a pending account action left open: its loading dialog. */
    public void reset() {
        hideLoading();
    }

    public void showLoading(Context context) {
        // Any dialog already showing is closed first, so at most one is tracked; the user cannot
        // cancel it, and it stays up until hideLoading or reset.
        hideLoading();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared so that a second call does nothing.
            loadingDialog = null;
        }
    }

    public String getToken() {
        return AccountManager2.getInstance().getAccessToken();
    }

    public String getAccessToken() {
        return getToken();
    }

    public Long getUserId() {
        return AccountManager2.getInstance().getUserId();
    }

    public Long getCurrentUserId() {
        return getUserId();
    }

    /** A copy of the account record; empty, never null, when no one is logged in. */
    public UserInfo getUserInfo() {
        return userInfoProvider.getUserInfo();
    }

    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    public String getUserName() {
        return AccountManager2.getInstance().getUserName();
    }

    /** The nickname, or the user name where there is none. */
    public String getDisplayName() {
        String nickName = getUserInfo().getNickName();
        // TextUtils.isEmpty covers both null and "", so a user with no nickname shows the user
        // name.
        return TextUtils.isEmpty(nickName) ? getUserName() : nickName;
    }

    public boolean isGuest() {
        // Guest means a session whose login type is LOGIN_TYPE_NONE; without a session it is
        // always false.
        return AccountManager2.getInstance().isLogin()
                && AccountManager2.LOGIN_TYPE_NONE.equals(AccountManager2.getInstance().getLoginType());
    }

    /** Logged in with an account of one's own; a guest counts only when includeGuest is set. */
    public boolean isLogin(boolean includeGuest) {
        // Example: in a guest session isLogin(true) is true and isLogin(false) is false; with no
        // session both are false.
        return AccountManager2.getInstance().isLogin() && (includeGuest || !isGuest());
    }

    public boolean isLogin() {
        return isLogin(false);
    }

    public boolean isLoggedIn() {
        return isLogin(false);
    }

    public boolean isLoggedIn(boolean includeGuest) {
        return isLogin(includeGuest);
    }

    public boolean isLoginIn(boolean includeGuest) {
        return isLogin(includeGuest);
    }

    public boolean isLoginIn() {
        return isLogin(false);
    }

    /**
     * Not a plain query: like checkLogin it opens the login page when the answer is false, and
     * guests count as not logged in.
     */
    public boolean isLogin(Context context, boolean explainTrial) {
        return checkLogin(context, explainTrial, false);
    }

    public boolean checkLogin(Context context, boolean explainTrial) {
        return checkLogin(context, explainTrial, false);
    }

    /**
     * True when logged in; otherwise opens the login page (offering the trial account when
     * explainTrial is set) and returns false.
     */
    public boolean checkLogin(Context context, boolean explainTrial, boolean includeGuest) {
        if (isLogin(includeGuest)) {
            return true;
        }
        if (explainTrial) {
            LoginActivity.start(context, true, true, false, true);
        } else {
            LoginActivity.start(context);
        }
        return false;
    }

    public void login(Context context) {
        LoginActivity.start(context);
    }

    /** Opens the login page with its options; a user already logged in gets the account page. */
    public void login(Context context, LoginOptions options) {
        // isLogin() excludes guests, so a guest is sent to the login page rather than the account
        // page.
        if (isLogin()) {
            PassportManager.openMyAccount(context);
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a context that is not an Activity, such as the application's, start the
        // page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AccountExtras.REGISTER_VISIBLE, options.registerVisible);
        intent.putExtra(AccountExtras.FORGET_VISIBLE, options.forgetVisible);
        intent.putExtra(AccountExtras.PHONE_LOGIN, options.phoneLogin);
        intent.putExtra(AccountExtras.FINISH_ON_SUCCESS, options.finishOnSuccess);
        context.startActivity(intent);
    }

    /** Opens the login page; the listener hears the next login (or a logout before it), once. */
    public void login(final LoginStatusListener listener) {
        // The observer is added before the page opens, so no login that follows is missed; account
        // changes do not end it.
        addObserver(new OneShotObserver() {
            @Override
            void onEnd(UserInfo userInfo) {
                if (userInfo != null) {
                    listener.onLogin();
                } else {
                    listener.onLogout();
                }
            }
        });
        goToLogin();
    }

    /** Opens the login page from where no page is at hand, such as the app's start. */
    public void goToLogin() {
        LoginActivity.start(AppContext.getInstance().getContext());
    }

    public void openRegister(Context context) {
        PassportManager.startRegister(context);
    }

    public void openAccountPage(Activity activity, AccountPageConfig config) {
        PassportManager.openMyAccount(activity);
    }

    /** Opens the account page; the two switches of the older account page have no counterpart here. */
    public void openUserCenter(Context context, boolean showBack, boolean showAvatar) {
        PassportManager.openMyAccount(context);
    }

    /** Logs in with the trial account and tells the callback how it went. */
    public void loginWithCallback(final Context context, final LoginCallback callback) {
        // The callback's success value is read from getUserInfo after the fetch, not taken from
        // the result itself.
        AccountManager2.getInstance().fetchUserInfo(context, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int statusCode) {
                callback.onSuccess(getUserInfo());
            }

            @Override
            public boolean onRequestFail(UserInfoResult result, int statusCode) {
                // A null result gives the callback a null message.
                callback.onFailure(result == null ? null : result.getMessage());
                return true;
            }
        });
    }

    public void logout() {
        AccountManager2.getInstance().logout(AppContext.getInstance().getContext());
    }

    /** Asks the app to close: sends the need-exit broadcast. */
    public void exit() {
        AppContext.getInstance().getContext().sendBroadcast(new Intent(AppIntentKeys.ACTION_NEED_EXIT));
    }

    public void addObserver(AccountObserver observer) {
        // Null and an observer already in the list (compared by equals) are ignored, so each
        // observer hears an event at most once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(AccountObserver observer) {
        observers.remove(observer);
    }

    public void register(AccountObserver observer) {
        addObserver(observer);
    }

    public void unregister(AccountObserver observer) {
        removeObserver(observer);
    }

    /** Hears the first login or logout, then removes itself; a logout ends with null. */
    private abstract class OneShotObserver implements AccountObserver {

        /**
         * Keeps onEnd to one call even if end runs again, such as from a dispatch whose snapshot
         * of the list was taken before the removal.
         */
        private boolean ended;

        abstract void onEnd(UserInfo userInfo);

        @Override
        public void onLogin(UserInfo userInfo) {
            end(userInfo);
        }

        @Override
        public void onLogout() {
            end(null);
        }

        private void end(UserInfo userInfo) {
            // Removed before onEnd runs, so an event that onEnd itself sets off no longer reaches
            // this observer.
            removeObserver(this);
            if (!ended) {
                ended = true;
                onEnd(userInfo);
            }
        }

        /**
         * An account change leaves the observer registered and still waiting.
         */
        @Override
        public void onModifyAccount(UserInfo userInfo) {
        }
    }
}
