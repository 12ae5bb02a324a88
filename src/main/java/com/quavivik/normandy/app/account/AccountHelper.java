/*
 * Turns the shared AccountManager state into a three-way login status and puts actions behind a
 * login. getLoginStatus reports GUEST for a logged-in guest user, LOGIN for any other logged-in
 * user, and NONE otherwise. The boolean checks compare against that status, so a guest counts as
 * not logged in for getLoginHint and requireLogin.
 */
package com.quavivik.normandy.app.account;

import android.content.Context;
import android.view.View;

import com.quavivik.account.app.LoginActivity;
import com.quavivik.normandy.R;

import shared.AccountManager;
import app.core.ConfirmDialog;
import app.core.EventTracker;

public class AccountHelper {

    /**
     * 登录状态
     */
    public enum UserLoginStatus {
        LOGIN, GUEST, NONE
    }

    public static String getLoginHint(Context context) {
        if (context != null) {
            if (!isLoggedIn()) {
                return context.getString(R.string.login_click);
            } else {
                return getUserName();
            }
        }
        return "";
    }

    public static String getUserName() {
        return AccountManager.getInstance().getUserName();
    }

    public static long getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    /**
     * Returns the current state at once and does not wait for a login to finish, so a caller
     * should go on only when it gets true. On false it either shows a confirm dialog whose button
     * opens LoginActivity, or opens LoginActivity directly.
     */
    public static boolean requireLogin(final Context context, boolean isConfirmPopUp) {
        boolean isLoggedIn = isLoggedIn();
        if (!isLoggedIn) {
            if (isConfirmPopUp) {
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(context.getString(R.string.trial_explain));
                dialog.setPositiveButton(R.string.login, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.start(context, true, true, false, true);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                LoginActivity.start(context);
            }
            // Recorded on every not-logged-in call, whether or not the user goes on to log in.
            EventTracker.getInstance().track(context, "main_login").send();
        }
        return isLoggedIn;
    }

    public static boolean isLoggedIn() {
        return getLoginStatus() == UserLoginStatus.LOGIN;
    }

    public static boolean isGuest() {
        return getLoginStatus() == UserLoginStatus.GUEST;
    }

    public static boolean isNotLoggedIn() {
        return getLoginStatus() == UserLoginStatus.NONE;
    }

    public static UserLoginStatus getLoginStatus() {
        if (AccountManager.getInstance().isLoggedIn()) {
            if (AccountManager.getInstance().getUser().isGuest()) {
                return UserLoginStatus.GUEST;
            } else {
                return UserLoginStatus.LOGIN;
            }
        }
        return UserLoginStatus.NONE;
    }

}
