/*
 * Keeps the one process-wide record of the signed-in user. The record is restored from the
 * "userinfo" preference in the constructor and written back by persistUserInfo after every login,
 * logout, merge or token change. Login paths record the login type and account flag, then
 * setLoggedInUser swaps the user, updates AppContext and calls onLogin on each listener. Logout
 * clears that state, related preferences and auth cookies before onLogout. AccountAPI calls fetch
 * profile data or new tokens and fold them in through mergeUserInfo.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;

import com.quavivik.account.AccountOption;
import com.quavivik.account.R;
import com.quavivik.account.api.model.RefreshTokenResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.VisibleUserInfoResult;
import com.quavivik.social.sdk.SocialPlatform;

import java.lang.reflect.Type;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class AccountManager2 {
	private static AccountManager2 instance = null;
	private static final String logTag = "AccountManager";
	
	/**
	 * 最大用户名存储个数
	 */
	private static final int MAX_USER_NAME_HISTORY = 5;
	/**
	 * Only invoked by cancelPending; while null, that call does nothing.
	 */
	private CancelListener cancelListener;

	/**
	 * Never null: every assignment in this class is UserInfo.NULL or an object already checked
	 * non-null, so the getters below use it without a null check.
	 */
	private UserInfo userInfo = UserInfo.NULL;

	/**
	 * Each notification iterates this list with for-each, so a listener that adds or removes
	 * listeners inside its callback can make ArrayList throw ConcurrentModificationException.
	 */
	private List<AccountListener> accountListeners = new ArrayList<AccountListener>();
	/**
	 * Field initializers run before the constructor body, so this is ready when the constructor
	 * reads the saved user.
	 */
	private PreferenceStore preferences = PreferenceStore.getInstance(AppContext.getInstance().getContext());
	private SessionListener sessionListener;
	
	private AccountOption accountOption = null;
	
	public interface SessionListener{
		void onSessionChanged();
	}
	
	public interface AccountListener {
		void onLogin(UserInfo info);

		void onLogout();

		void onModifyAccount(UserInfo info);
	}
	
	public interface UserInfoCallback {
		void onUserInfo(UserInfo info);
	}
	
	public interface RefreshCallback {
		void onSuccess();
		
		void onFailure();
	}

	public interface CancelListener {
		void onCancel();
	}
	
	public interface ResultCallback {
		void onResult(boolean result);
	}

	private AccountManager2() {
		// A null parse result or a user id of 0 or below counts as logged out, the same rule
		// isLogin applies.
		String json = preferences.getString("userinfo", LoginKeys.unusedKey);
		UserInfo info = JsonUtils.fromJson(json, UserInfo.class);
		if (info == null || info.getUserId() <= 0) {
			userInfo = UserInfo.NULL;
		} else {
			userInfo = info;
			// Pushes the same id and token that setLoggedInUser pushes, but without calling
			// listeners.
			AppContext.getInstance().setTimestamp(userInfo.getUserId());
			AppContext.getInstance().setAccessToken(userInfo.getAccessToken());
		}
	}

	/**
	 * Created lazily; the null check is repeated inside the class lock so that two racing first
	 * calls still build only one instance.
	 */
	public static AccountManager2 getInstance() {
		if (instance == null) {
			synchronized (AccountManager2.class) {
				if (instance == null) {
					instance = new AccountManager2();
				}
			}
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public String getUserName() {
		return userInfo.getUserName();
	}

	public String getAccessToken() {
		return userInfo.getAccessToken();
	}
	
	/**
	 * Changes only the in-memory user; nothing is saved or notified until notifyAccountModified
	 * runs. setRefreshToken behaves the same way.
	 */
	public void setAccessToken(String token) {
		userInfo.setAccessToken(token);
	}

	public long getUserId() {
		return userInfo.getUserId();
	}
	
	public String getRefreshToken() {
		return userInfo.getRefreshToken();
	}
	
	public void setRefreshToken(String token) {
		userInfo.setRefreshToken(token);
	}

	/**
	 * Data carrying a different user id is dropped without any effect.
	 */
	public void mergeUserInfo(UserInfo info) {
		if (userInfo.getUserId() != info.getUserId())
			return;
		// 不是同一个人

		if (info.getAvatar() != null
				&& !info.getAvatar().equals(userInfo.getAvatar())) {
			userInfo.setAvatar(info.getAvatar());
		}

		if (info.getUserName() != null
				&& !info.getUserName().equals(userInfo.getUserName())) {
			userInfo.setUserName(info.getUserName());
		}

		if (info.getEmail() != null
				&& !info.getEmail().equals(userInfo.getEmail())) {
			userInfo.setEmail(info.getEmail());
		}

		if (info.getMobile() != null
				&& !info.getMobile().equals(userInfo.getMobile())) {
			userInfo.setMobile(info.getMobile());
		}

		// Profile strings overwrite whenever they are non-null, even if empty, but tokens only
		// when non-empty. An incoming email of "" replaces the stored email, while an access token
		// of "" keeps the old token.
		if (!TextUtils.isEmpty(info.getAccessToken())
				&& !info.getAccessToken().equals(userInfo.getAccessToken())) {
			userInfo.setAccessToken(info.getAccessToken());
		}

		if (!TextUtils.isEmpty(info.getRefreshToken())
				&& !info.getRefreshToken().equals(userInfo.getRefreshToken())) {
			userInfo.setRefreshToken(info.getRefreshToken());
		}

		if (info.getNickName() != null
				&& !info.getNickName().equals(userInfo.getNickName())) {
			userInfo.setNickName(info.getNickName());
		}

		if (info.getSignature() != null
				&& !info.getSignature().equals(userInfo.getSignature())) {
			userInfo.setSignature(info.getSignature());
		}
		
		if (info.getExpireIn() > 0
				&& info.getExpireIn()!= userInfo.getExpireIn()) {
			userInfo.setExpireIn(info.getExpireIn());
		}

		// Reached whenever the ids match, even if no field changed, so every merge notifies
		// listeners and rewrites the saved user.
		notifyAccountModified();
	}

	public static final String LOGIN_TYPE_QUAVIVIK = "1";
	public static final String LOGIN_TYPE_QQ = "2";
	public static final String LOGIN_TYPE_WEIXIN = "3";
	public static final String LOGIN_TYPE_SINA = "4";
	public static final String LOGIN_TYPE_NONE = "";

	public void handleLogin(Context context, UserInfo info, String loginType) {
		// Returns before the login type is written, so the stored type and user are left
		// unchanged.
		if (info == null) {
			Logger5.log(logTag,"userInfo param is invalid.");
			return;
		}

		preferences.putString("last_login_type", loginType);

		setLoggedInUser(info);
	}

	/**
	 * Replaces the user rather than merging. It then reports the id to analytics, saves the user
	 * and updates AppContext, and only last calls onLogin, so listeners see a state that is
	 * already persisted.
	 */
	private void setLoggedInUser(UserInfo info) {
		if (info == null) {
			return;
		}

		userInfo = info;
		AnalyticsTracker.getInstance().trackUser(AppContextHolder.getInstance().getContext(), CardIdParser.formatUserId(userInfo.getUserId()));
		persistUserInfo();
		AppContext.getInstance().setTimestamp(userInfo.getUserId());
		AppContext.getInstance().setAccessToken(userInfo.getAccessToken());

		for (AccountListener lis : accountListeners) {
			lis.onLogin(userInfo);
		}
	}
	
	public void loginQuavivik(Context context, UserInfo info){
		// The flag is written before handleLogin so that onLogin listeners already see it. The
		// flag and the analytics event are still sent when info is null.
		preferences.putBoolean("is_quavivik_account_login", true);
		handleLogin(context, info, LOGIN_TYPE_QUAVIVIK);
		
		AnalyticsTracker.getInstance().trackLoginType(LOGIN_TYPE_QUAVIVIK);
	}
	
	public void loginLocal(Context context, UserInfo info){
		preferences.putBoolean("is_quavivik_account_login", false);
		handleLogin(context, info, LOGIN_TYPE_NONE);
		
		AnalyticsTracker.getInstance().trackLoginType(LOGIN_TYPE_NONE);
	}

	public void loginWithSocial(Context context, UserInfo user, int social) {
		preferences.putBoolean("is_quavivik_account_login", false);
		String loginType = LOGIN_TYPE_NONE;
		// Any platform other than QQ, WEIXIN or SINA keeps LOGIN_TYPE_NONE and sends no login-type
		// event.
		switch(SocialPlatform.valueOf(social)) {
		case PLATFORM_QQ:
			loginType = LOGIN_TYPE_QQ;
			
			AnalyticsTracker.getInstance().trackLoginType(LOGIN_TYPE_QQ);
			break;
		case PLATFORM_WEIXIN:
			loginType = LOGIN_TYPE_WEIXIN;
			AnalyticsTracker.getInstance().trackLoginType(LOGIN_TYPE_WEIXIN);
			break;
		case PLATFORM_SINA:
			loginType = LOGIN_TYPE_SINA;
			AnalyticsTracker.getInstance().trackLoginType(LOGIN_TYPE_SINA);
			break;
		}
		handleLogin(context, user, loginType);
	}

	public void logout(Context context) {
		logoutAndNotify();
	}

	private void logoutAndNotify() {
		// State is cleared first, so onLogout listeners already see isLogin return false.
		clearSession();

		for (AccountListener lis : accountListeners) {
			lis.onLogout();
		}
	}
	
	private void clearSession() {
		SessionHolder.instance.clear();
		// Set before persistUserInfo, so the saved entry is overwritten with the sentinel instead
		// of keeping the old user.
		userInfo = UserInfo.NULL;
		AnalyticsTracker.getInstance().trackUser(AppContextHolder.getInstance().getContext(), null);
		AnalyticsTracker.getInstance().trackLoginType(LOGIN_TYPE_NONE);
		persistUserInfo();
		AppContext.getInstance().getContext();
		// Only these keys go. The previous user name, id and password, the name history and
		// last_login_type are kept.
		preferences.remove("is_quavivik_account_login");
		preferences.remove("last_show_key");
		preferences.remove("last_audio_key");
		RegisterPhoneDialog.lastMaskInput = null;
		RegisterPhoneDialog.maskCode = null;
		RegisterPhoneDialog.lastPhoneInput = null;
		RegisterPhoneDialog.showHint = false;
		
		WeiboAuthHelper.clearWeiboToken(AppContextHolder.getInstance().getContext());
		
		// Undoes what setLoggedInUser pushed into AppContext, using 0 for the id and null for the
		// token.
		AppContext.getInstance().setTimestamp(0);
		AppContext.getInstance().setAccessToken(null);
		
		clearCookies();
	}
	
	/**
	 * Clears every WebView cookie. From the java.net store it removes only the three auth cookie
	 * names, matched case-insensitively. A null manager, store, list or entry ends or skips that
	 * step.
	 */
	private void clearCookies(){
        CookieManager.getInstance().removeAllCookie();
        java.net.CookieManager manager = CookieHelper.instance.getCookieManager();
    	if (manager == null){
    		return;
    	}
    	CookieStore store = manager.getCookieStore();
    	if (store == null) return;
    	List<URI> urilist = store.getURIs();
    	if (urilist == null || urilist.isEmpty()) return;
    	for(URI uri:urilist){
    		if (uri == null) continue;
    		List<HttpCookie> list = store.get(uri);
    		if (list == null || list.isEmpty()) continue;
    		for(HttpCookie cookie:list){
    			if (cookie == null) continue;
        		if ("hj_token".equalsIgnoreCase(cookie.getName())||"ClubAuth_DEV".equalsIgnoreCase(cookie.getName())||"ClubAuth".equalsIgnoreCase(cookie.getName())){
        			store.remove(uri, cookie);
        		}
    		}
    	}
	}

	/**
	 * On success the fetched user is installed through loginLocal before the result is passed on.
	 * This happens only when callback is non-null.
	 */
	public void fetchUserInfo(final Context context,
			final RequestCallback3<UserInfoResult> callback) {
		AccountAPI.getCurrentUserInfo(new RequestCallback3<UserInfoResult>() {
			@Override
			public boolean onRequestFail(UserInfoResult result, int statusCode) {
				if (callback != null) {
					callback.onRequestFail(result, statusCode);
				}
				return true;
			}

			@Override
			public void onRequestSuccess(UserInfoResult result, int statusCode) {
				if (callback != null) {
					AccountManager2.getInstance().loginLocal(context, result.getUserInfo());
					callback.onRequestSuccess(result, statusCode);
				}
			}

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				if (callback != null) {
					callback.onRequestStart();
				}
			}

			@Override
			public void onRequestFinish() {
				super.onRequestFinish();
				if (callback != null) {
					callback.onRequestFinish();
				}
			}
		});

	}

	/**
	 * How the current user logged in, one of the LOGIN_TYPE_ values; LOGIN_TYPE_NONE is the trial
	 * account that fetchUserInfo logs in.
	 */
	public String getLoginType() {
		return preferences.getString("last_login_type", LOGIN_TYPE_NONE);
	}

	/** Whether the user logged in with an account of this app (not a third-party or local one). */
	public boolean isQuavivikAccount() {
		return preferences.getBoolean("is_quavivik_account_login", false);
	}

	public boolean isLogin() {
		return userInfo != null && userInfo != UserInfo.NULL
				&& userInfo.getUserId() > 0;
	}

	public boolean isCurrentUser(long userId) {
		return isLogin() && userInfo.getUserId() == userId;
	}

	/**
	 * The dialog does not block, so false returns at once while the dialog stays open; the
	 * main_login event is sent each time it is shown.
	 */
	public boolean checkLogin(final Context context) {
		boolean hasLogin = isLogin();
		if (!hasLogin) {
			final CommonAlertDialog dialog = new CommonAlertDialog(context);
			dialog.setFirstDescription(context
					.getString(R.string.dialog_login_message));
			dialog.setRightButton(R.string.login, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AccountUiLauncher.launchLogin(context);
					dialog.dismiss();
				}
			});
			AnalyticsTracker.getInstance().event(context, "main_login").send();
			dialog.show();
		}
		return hasLogin;
	}
	
	/**
	 * Listeners run before the user is written to preferences.
	 */
	public void notifyAccountModified() {
		for (AccountListener lis : accountListeners) {
			lis.onModifyAccount(userInfo);
		}
		persistUserInfo();
	}
	
	private void persistUserInfo() {
		String json = JsonUtils.toJson(userInfo);
		preferences.putString("userinfo", json);
	}

	public void cancelPending() {
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
	}

	public void addAccountListener(AccountListener listener) {
		// Null and already registered listeners are ignored, so each listener gets one call per
		// event.
		if (listener == null || accountListeners.contains(listener)) {
			return;
		}
		accountListeners.add(listener);
	}

	public void removeAccountListener(AccountListener listener) {
		accountListeners.remove(listener);
	}
	
	public void clearAccountListeners(){
		accountListeners.clear();
	}

	public void setCancelListener(CancelListener listener) {
		cancelListener = listener;
	}

	/**
	 * Newest name goes last, at most MAX_USER_NAME_HISTORY kept. For example, [a,b,c,d,e] plus b
	 * gives [a,c,d,e,b]; adding f then makes six names, and removing index 0 leaves [c,d,e,b,f].
	 */
	public void saveUserNameHistory(String userName) {
		List<String> userNameList = getUserNameHistory();
		if (userNameList == null) {
			userNameList = new ArrayList<String>();
		}
		
		if (userNameList.contains(userName)){
			userNameList.remove(userName);
		}
		
		userNameList.add(userName);
		if (userNameList.size() > MAX_USER_NAME_HISTORY){
			userNameList.remove(0);
		}
				
		preferences.putString("user_name_list", JsonUtils.toJson(userNameList));
	}

	public List<String> getUserNameHistory() {
		String json = preferences.getString("user_name_list", "");
		// Returns null rather than an empty list when nothing is saved; saveUserNameHistory
		// handles that case.
		if (TextUtils.isEmpty(json)){
			return null;
		}
		else
		{
			Type type = new TypeReference<ArrayList<String>>(){}.getType();
			return JsonUtils.fromJsonType(json, type);		
		}
	}

	public void savePreviousPassword(String password) {
		// If encryption throws, nothing is stored and any earlier value stays.
		try {
			preferences.putString("previous_user_password", 
					Md5Util2.Crypto.encrypt(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns "" when nothing is stored, when the value is blank as clearPreviousAccount leaves
	 * it, or when decryption throws.
	 */
	public String getPreviousPassword() {
		String password = "";
		try {
			String encrypt = preferences.getString("previous_user_password", "");
			if (!TextUtils.isEmpty(encrypt)){
				password = Md5Util2.Crypto.decrypt(encrypt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return password;

	}
	
	public void setPreviousUserName(String userName) {
		preferences.putString("previous_user_name", userName);		
	}

	public String getPreviousUserName() {
		return preferences.getString("previous_user_name", "");
	}

	public void setPreviousUserId(String userId) {
		preferences.putString("previous_user_id", userId);		
	}

	public String getPreviousUserId() {
		return preferences.getString("previous_user_id", "");
	}

	/**
	 * Does nothing when logged out, and callback is then never called. The mobile number arrives
	 * Base64-encoded and is decoded before the merge, and callback gets the merged current user.
	 */
	public void refreshUserInfo(final UserInfoCallback callback) {
		if (isLogin()){
			AccountAPI.getVisibleUserInfo(getAccessToken(), new RequestCallback3<VisibleUserInfoResult>() {
				
				@Override
				public void onRequestSuccess(VisibleUserInfoResult result, int statusCode) {
					handleSuccess(result, statusCode);
				}
				
				protected void handleSuccess(VisibleUserInfoResult result, int statusCode) {
					if (result.getUserInfo() == null) return;					
					String mobile = result.getUserInfo().getMobile();
					if (mobile != null) {
						byte [] mobileBytes = mobile.getBytes();
						byte [] mobileBtyeDecode = Base64.decode(mobileBytes, Base64.DEFAULT);
						result.getUserInfo().setMobile(new String(mobileBtyeDecode));
					}
					mergeUserInfo(result.getUserInfo());
					if (callback != null){
						callback.onUserInfo(userInfo);
					}
				}
				
				protected boolean isSessionExpired(VisibleUserInfoResult result, int statusCode) {
					return result.getCode() == 50000;
				};
				
				@Override
				public boolean onRequestFail(VisibleUserInfoResult result, int statusCode) {
					return handleFailure(result, statusCode);
				}
				
				protected boolean handleFailure(VisibleUserInfoResult result, int statusCode) {
					Logger5.logError(result.getMessage());
					return true;
				}

			});
		}
	}
	
	/**
	 * Uses the profile request only as a probe, so a successful result is ignored. Callback is
	 * only ever called with false, after result code 50000 and a failed refresh; without a
	 * callback, a toast is shown and login is launched.
	 */
	public void checkAccountStatus(final Context context, final ResultCallback callback){
		if (isLogin()){
			AccountAPI.getVisibleUserInfo(userInfo.getAccessToken(), new RequestCallback3<VisibleUserInfoResult>() {
				
				@Override
				public void onRequestSuccess(VisibleUserInfoResult result, int statusCode) {
					handleSuccess(result, statusCode);
				}
				
				protected void handleSuccess(VisibleUserInfoResult result, int statusCode) {
				}
				
				@Override
				public boolean onRequestFail(VisibleUserInfoResult result, int statusCode) {
					return handleFailure(result, statusCode);
				}
				
				protected boolean handleFailure(VisibleUserInfoResult result, int statusCode) {
					if (result.getCode() == 50000){
						refreshToken(getRefreshToken(), new RefreshCallback() {
							
							@Override
							public void onSuccess() {
							}
							
							@Override
							public void onFailure() {
								if (callback != null){
									callback.onResult(false);
								}
								else
								{
									ToastUtils.showToast(context, R.string.invalid_login);
									AccountUiLauncher.launchLogin(context);
								}
							}
						});
					}
					return true;
				}

			});
		}
	}
	
	/**
	 * Refreshes without a callback, so a success shows only through onModifyAccount and a failure
	 * is not reported.
	 */
	public void refreshCurrentToken(){
		requestTokenRefresh(userInfo.getRefreshToken());
	}

	public void requestTokenRefresh(String refreshToken) {
		refreshToken(refreshToken, null);
	}
	
	public void refreshToken(String refreshToken, final RefreshCallback callback){
		AccountAPI.refreshToken(refreshToken, new RequestCallback3<RefreshTokenResult>() {
			
			@Override
			public void onRequestSuccess(RefreshTokenResult result, int statusCode) {
				handleSuccess(result, statusCode);
			}
			
			protected void handleSuccess(RefreshTokenResult result, int statusCode) {
				String accessToken = result.getAccessToken();
				String refreshToken = result.getRefreshToken();
				long expireIn = result.getExpireIn();
				// Set directly, bypassing the non-empty checks in mergeUserInfo, so empty tokens
				// from the server replace the stored ones.
				userInfo.setAccessToken(accessToken);
				userInfo.setRefreshToken(refreshToken);
				userInfo.setExpireIn(expireIn);
				// Merging the user with itself changes no field, but the ids match, so
				// notifyAccountModified runs and saves the new tokens.
				mergeUserInfo(userInfo);
				if (callback != null){
					callback.onSuccess();
				}
			}
			
			@Override
			public boolean onRequestFail(RefreshTokenResult result, int statusCode) {
				return handleFailure(result, statusCode);
			}
			
			protected boolean handleFailure(RefreshTokenResult result, int statusCode) {
				if (callback != null){
					callback.onFailure();
				}
				return true;
			}

		});
	}
	
	/**
	 * These setters only write flags; no method in this class reads them back.
	 */
	public void enableTrialSupport(){
		preferences.putBoolean("is_support_trial", true);
	}
	
	public void disableTrialSupport(){
		preferences.putBoolean("is_support_trial", false);		
	}
	
	public void disableSkipInterest(){
		preferences.putBoolean("is_skip_interest", false);
	}
	
	public void enableSkipInterest(){
		preferences.putBoolean("is_skip_interest", true);		
	}
	
	public void showCloseButton(){
		preferences.putBoolean("is_support_close_button", true);		
	}
	
	public void hideCloseButton(){
		preferences.putBoolean("is_support_close_button", false);
	}
	
	public void enableSavePassword(){
		preferences.putBoolean("is_support_save_password", true);	
	}
	
	public void disableSavePassword(){
		preferences.putBoolean("is_support_save_password", false);		
	}
	
	/**
	 * Stored inverted: enabling mail registration writes is_mail_register_disabled as false.
	 */
	public void enableMailRegister(){
		preferences.putBoolean("is_mail_register_disabled", false);
	}
	
	public void disableMailRegister(){
		preferences.putBoolean("is_mail_register_disabled", true);
	}

	public SessionListener getSessionListener() {
		return sessionListener;
	}

	public void setSessionListener(SessionListener sessionListener) {
		this.sessionListener = sessionListener;
	}

	/**
	 * Blanks the values rather than removing the keys.
	 */
	public void clearPreviousAccount() {
		preferences.putString("previous_user_name", "");
		preferences.putString("previous_user_id", "");
		preferences.putString("previous_user_password", "");
	}
	
	public void setAccountOption(AccountOption accountOption){
		this.accountOption = accountOption;
	}
	
	public AccountOption getAccountOption(){
		return accountOption;
	}
	
	public void clearAccountOption(){
		accountOption = null;
	}
	
	
}
