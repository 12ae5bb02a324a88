/*
 * Singleton that relays AccountCenter login, logout, account-change and exit callbacks. It fans
 * them out to its own AccountStatusListener subscribers as EVENT_ codes, updates the stored and
 * tracked user ID, and sends broadcast intents. register subscribes it to AccountCenter. It also
 * classifies the current user as logged in, guest or neither, and checkLogin sends a user who is
 * not logged in to the login screen, optionally behind an explanation dialog.
 */
package com.quavivik.normandy.app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.normandy.R;
import com.quavivik.pushsdk.utils.NotificationUtils;

import common.AccountCenter;
import common.AccountStatusListener;
import app.core.CommonDialog;
import app.core.EventTracker;
import common.ListenerManager;
import common.UserIdTracker;
import common.UserPreferences;

public class AccountStatusManager extends ListenerManager<AccountStatusListener> implements AccountCenter.AccountListener, AccountCenter.ExitListener {
  public static final int EVENT_LOGIN = 0;
  public static final int EVENT_LOGOUT = 1;
  public static final int EVENT_MODIFY_ACCOUNT = 2;
  private static AccountStatusManager instance;

  private Context context;

  enum UserLoginStatus {
    LOGIN,
    GUEST,
    NONE
  }

  /**
   * Lazy double-checked creation. Only the first caller's context is kept in the static instance,
   * and contexts passed later are ignored.
   */
  public static AccountStatusManager getInstance(Context context) {
    if (instance == null) {
      synchronized (AccountStatusManager.class) {
        if (instance == null) {
          instance = new AccountStatusManager(context);
        }
      }
    }
    return instance;
  }

  private AccountStatusManager(Context context) {
    this.context = context;
  }

  public void register() {
    AccountCenter.getInstance().addAccountListener((AccountCenter.AccountListener) this);
    AccountCenter.getInstance().addExitListener((AccountCenter.ExitListener) this);
  }

  /**
   * 未登录时返回登录提示语，否则返回用户名称
   */
  public String getDisplayName() {
    if (!isLogin()) {
      return context.getString(R.string.login_click);
    }

    return AccountCenter.getInstance().getUserInfo().getUserName();
  }

  /**
   * 检测登陆状态，如已经登陆则返回true。否则跳转到登陆页（或先显示试听说明），并返回false
   *
   * @param context
   * @param explainTrial 是否需要显示试听说明
   */
  public boolean checkLogin(final Context context, boolean explainTrial) {
    // Returns the status read at call time. A false result only means the login flow was started,
    // so callers must not assume a login has happened. The main_login event is recorded whenever
    // the user is not logged in, even if the dialog is then closed without logging in.
    boolean isLogin = isLogin();
    if (!isLogin) {
      if (explainTrial) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(context.getString(R.string.trial_explain));
        dialog.setPositiveButton(R.string.login, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            LoginActivity.start(context, true, true, false, true);
            dialog.dismiss();
          }
        });
        dialog.show();
      } else {
        LoginActivity.start(context);
      }
      EventTracker.getInstance().event(context, "main_login").send();
    }
    return isLogin;
  }

  public boolean isLogin() {
    // Guests do not count as logged in here. isNotLoggedIn is true only when there is no account
    // at all.
    return getLoginStatus() == UserLoginStatus.LOGIN;
  }

  public boolean isGuest2() {
    return getLoginStatus() == UserLoginStatus.GUEST;
  }

  public boolean isNotLoggedIn() {
    return getLoginStatus() == UserLoginStatus.NONE;
  }

  public UserLoginStatus getLoginStatus() {
    // getUserInfo is consulted only after hasAccount confirms an account, to tell a guest from a
    // full login.
    if (AccountCenter.getInstance().hasAccount()) {
      if (AccountCenter.getInstance().getUserInfo().isGuest()) {
        return UserLoginStatus.GUEST;
      } else {
        return UserLoginStatus.LOGIN;
      }
    } else {
      return UserLoginStatus.NONE;
    }
  }

  @Override
  public void onLogin(UserInfo user) {
    // Subscribers hear about the login before the user ID is saved, passed to the tracker and
    // broadcast.
    notifyListeners(EVENT_LOGIN, user);
    UserPreferences.saveUserId(context, String.valueOf(AccountCenter.getInstance().getUserId()));
    UserIdTracker.setUserId(context, String.valueOf(AccountCenter.getInstance().getUserId()));
    context.sendBroadcast(new Intent("com.quavivik.account.ACTION_LOGIN_SUCCESS"));

  }

  @Override
  public void onLogout() {
    notifyListeners(EVENT_LOGOUT);
    // Clears stored preferences, cancels all notifications and resets the tracked ID to empty
    // before the logout broadcast goes out.
    UserPreferences.clear(context);
    NotificationUtils.cancelAll(context);
    UserIdTracker.setUserId(context, "");
    context.sendBroadcast(new Intent("com.quavivik.account.ACTION_LOGOUT_SUCCESS"));
  }

  @Override
  public void onModifyAccount(UserInfo user) {
    notifyListeners(EVENT_MODIFY_ACCOUNT, user);
  }

  @Override
  public void onNeedExit() {

    context.sendBroadcast(new Intent("com.quavivik.account.ACTION_NEED_EXIT"));
  }


  /**
   * Removes only the account listener; the exit listener added in register stays attached.
   */
  public void unregister() {
    AccountCenter.getInstance().removeAccountListener(this);
  }

  @Override
  public void notifyListener(AccountStatusListener listener, int eventId, Object... params) {
    switch (eventId) {
      case EVENT_LOGIN:
        listener.onLogin((UserInfo) params[0]);
        break;
      case EVENT_LOGOUT:
        listener.onLogout();
        break;
      case EVENT_MODIFY_ACCOUNT:
        listener.onModifyAccount((UserInfo) params[0]);
        break;
    }
  }
}
