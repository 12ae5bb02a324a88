/*
 * An instance-based singleton that repeats LeagueAccountHelper's login-state logic. It reads the
 * three-way LOGIN, GUEST or NONE state from AccountManager. When the user is not fully logged in,
 * checkLogin either shows a confirm dialog whose button opens LoginActivity or opens LoginActivity
 * directly. It records a "main_login" event in both cases.
 */
package com.quavivik.league.app.account;

import android.content.Context;
import android.view.View;

import com.quavivik.account.app.LoginActivity;
import com.quavivik.league.R;

import o.AccountManager;
import o.ConfirmDialog;
import o.EventTracker;

public class LeagueAccountStatusManager {

    enum UserLoginStatus {
        LOGIN, GUEST, NONE
    }

    /**
     * Only one instance is ever created. The Context given on that first call is the one stored
     * for the life of the process.
     */
    private static LeagueAccountStatusManager sInstance;

    private Context mContext;

    public static LeagueAccountStatusManager getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check repeats the test
        // under the class lock, so a thread that waited for the lock does not create a second
        // instance.
        if (sInstance == null) {
            synchronized (LeagueAccountStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new LeagueAccountStatusManager(context);
                }
            }
        }

        return sInstance;
    }

    private LeagueAccountStatusManager(Context context) {
        // The Context passed to later getInstance calls is ignored. checkLogin uses its own
        // context argument instead of this field.
        mContext = context;
    }

    /**
     * This returns true only for a full LOGIN. A guest is treated like a logged-out user and is
     * prompted to log in.
     */
    public boolean checkLogin(Context context, boolean isTrial) {
        boolean isLoggedIn = isLogin();
        if (!isLoggedIn) {
            if (isTrial) {
                final Context ctx = context;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(context.getString(R.string.league_trial_explain));
                dialog.setPositiveButton(R.string.login, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity.start(ctx, true, true, false, true);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                LoginActivity.start(context);
            }
            // The event is recorded as soon as the user is found not logged in, before any answer
            // to the dialog.
            EventTracker.getInstance().trackEvent(context, "main_login").commit();
        }
        return isLoggedIn;
    }

    /**
     * 是否登录。
     */
    public boolean isLogin() {
        return getLoginStatus() == UserLoginStatus.LOGIN;
    }

    /**
     * 是否登录体验账号。
     */
    public boolean isGuest() {
        return getLoginStatus() == UserLoginStatus.GUEST;
    }

    /**
     * 是否未登录。
     */
    public boolean isNoLogin() {
        return getLoginStatus() == UserLoginStatus.NONE;
    }

    public UserLoginStatus getLoginStatus() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // The guest test runs only after AccountManager reports a logged-in account, so
            // getUser is never called while logged out.
            if (AccountManager.getInstance().getUser().isGuest()) {
                return UserLoginStatus.GUEST;
            } else {
                return UserLoginStatus.LOGIN;
            }
        } else {
            return UserLoginStatus.NONE;
        }
    }
}
