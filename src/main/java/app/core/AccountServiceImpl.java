/*
 * Adapts the account managers to the login listener interface and observes account changes to
 * start or clear the session. The constructor registers each new instance with
 * AccountManager3.instance, so onLogin and onLogout reach it. Login, token reads and the club
 * cookie request all go through the same manager singletons.
 */
package app.core;

import android.content.Context;

import com.quavivik.account.api.model.ClubAuthCookieResult;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import java.util.List;

public class AccountServiceImpl implements LoginListeners, AccountObserver {

  public AccountServiceImpl() {
    AccountManager3.instance.addObserver(this);
  }


  @Override public void registerLoginCallback(LoginSuccessListener callback) {
    // Each registration starts a login through the manager; a login maps to the caller's onSuccess
    // and a logout to onFailure.
    AccountManager3.instance.login(new LoginStatusListener() {
      @Override public void onLogin() {
        callback.onSuccess();
      }

      @Override public void onLogout() {
        callback.onFailure();
      }
    });
  }

  @Override public void refreshSession() {
    AccountManager2.getInstance().disableTrialSupport();
  }

  @Override public boolean isLoggedIn() {
    return AccountManager3.instance.isLogin(false);
  }

  @Override public void fetchClubCookies(LoginStateListener callback) {
    AccountAPI.getClubAuthCookie(AccountManager3.instance.getAccessToken(),new RequestCallback3() {
      // The generic overrides cast the response to ClubAuthCookieResult and pass it to the typed
      // overloads below.
      @Override public boolean onRequestFail(AbsRequestData data, int requestCode){
        return onRequestFail((ClubAuthCookieResult) data, requestCode);
      }

      @Override
      public void onRequestSuccess(AbsRequestData data, int requestCode) {
        onRequestSuccess((ClubAuthCookieResult) data, requestCode);
      }

      public void onRequestSuccess(ClubAuthCookieResult data, int requestCode) {
        String cookie_key = data.getCookieInfo().getCookieName();
        String cookie_value = data.getCookieInfo().getCookieValue();
        List<String> domains = data.getCookieInfo().getCookieDomains();
        // Hands the caller the cookie name, value and domain list, all taken from the result's
        // cookie info.
        callback.onCookiesReceived(cookie_key, cookie_value, domains);
      }

      public boolean onRequestFail(ClubAuthCookieResult data, int requestCode){
        // The caller hears the result code first; then the base class's failure handling decides
        // the return value.
        callback.onFailure(data.getCode());
        return super.onRequestFail(data, requestCode);
      }
    });
  }

  @Override public String getAccessToken() {
    return AccountManager3.instance.getAccessToken();
  }

  /**
   * The secret is AccountManager2's refresh token, not the AccountManager3 access token returned
   * above.
   */
  @Override public String getSecret() {
    return AccountManager2.getInstance().getRefreshToken();
  }

  @Override public int getRequestTimeout() {
    // Every request gets the same fixed timeout.
    return 50000;
  }

  @Override public void initAccount(Context context) {
    AccountManager3.instance.init(context);
  }

  @Override public void onLogin(UserInfo info) {
    SessionStateManager.getInstance().startSession();
  }

  @Override public void onModifyAccount(UserInfo info) {

  }

  @Override public void onLogout() {
    SessionStateManager.getInstance().clearSession();
  }
}
