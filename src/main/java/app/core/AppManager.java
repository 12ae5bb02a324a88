/*
 * Single app-wide handler for account events. Login binds the push identity to the current user,
 * broadcasts the login action, starts the session and requests an unread count. Logout undoes the
 * push binding, clears notifications, broadcasts logout, ends the session, stops playback, cancels
 * requests and then reopens the welcome screen. A cancel callback from AccountService broadcasts
 * the modify-account action.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.WelcomeActivity;
import com.quavivik.pushsdk.utils.NotificationUtils;

public final class AppManager implements AccountObserver, AccountService.CancelListener {
  public static final AppManager INSTANCE;

  static {
    INSTANCE = new AppManager();
  }

  private AppManager() {
    // Runs once, when the static INSTANCE is built on class load, so the cancel listener is
    // registered as soon as AppManager is first touched.
    AccountService.getInstance().setCancelListener((AccountService.CancelListener) this);
  }

  public void onLogin(UserInfo userInfo) {
    PushFacade.setAlias(AppContextHolder.getInstance().getContext(), String.valueOf(UserSession.INSTANCE.getUserId().longValue()));
    // With a null userInfo the concatenation produces the text "null", not an empty id.
    PushFacade.setUserId("" + (userInfo != null ? Long.valueOf(userInfo.getUserId()) : null));
    PushRegistry.setUserId(String.valueOf(UserSession.INSTANCE.getUserId().longValue()));
    AppContextHolder.getInstance().getContext().sendBroadcast(new Intent(AppBroadcastActions.LOGIN_ACTION));
    SessionStateManager.getInstance().startSession();
    MessageBadgeManager.getInstance().requestUnreadCount();
  }

  public void onLogout() {
    PushFacade.clearAlias(AppContextHolder.getInstance().getContext());
    PushFacade.setUserId("");
    NotificationUtils.clearAll(AppContextHolder.getInstance().getContext());
    PushRegistry.setUserId("");

    AppContextHolder.getInstance().getContext().sendBroadcast(new Intent(AppBroadcastActions.LOGOUT_ACTION));
    SessionStateManager.getInstance().clearSession();

    clearAppData();

    // With no top activity, logout still clears all state but shows no welcome screen.
    Activity activity = QuavivikApplication.getInstance().getTopActivity();
    if (activity != null) {
      WelcomeActivity.start((Context) activity);
    }
  }

  public void onModifyAccount(UserInfo userInfo) {

  }

  private void clearAppData() {
    PlayControl.getInstance().stop();
    RequestExecutor2.INSTANCE.cancelAll();
  }

  @Override
  public void onCancel() {
    AppContextHolder.getInstance().getContext().sendBroadcast(new Intent(AppBroadcastActions.MODIFY_ACCOUNT_ACTION));
  }
}
