/*
 * Drives a login screen that offers password login and QQ, Sina Weibo and WeChat login. The
 * subclass supplies the layout; `onInitView` looks up the shared views, pre-fills the user name
 * from stored history and wires the listeners, and `onApplyTheme` then styles them from
 * `ThemeResources`. Social entries go through `bind`, which starts the platform login on the
 * shared `SocialBindManager`. SDK results that come back to `onActivityResult` are forwarded to
 * the Sina handler or the QQ listener. `login` sends a user name and password hash and, on
 * success, stores the account, records the name in history and finishes with `RESULT_OK`. Every
 * step also reports tracking events.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.PasswordEditText;
import com.quavivik.social.sdk.SocialPlatform;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.WxApiProvider;
import common.UserNamePopup;
import app.core.EventTracker;
import app.core.AccountManager2;
import common.ThemeResources;
import app.core.ServiceBindListener;
import common.FirstLaunchChecker;
import common.LoginRequest;
import app.core.LoginRequestCallback;
import app.core.LoadingDialog;
import app.core.SocialBindManager;
import app.core.ToastUtil;

public abstract class BaseLoginActivity extends BaseActivity implements OnClickListener,
		PasswordEditText.PasswordListener, OnItemClickListener, ServiceBindListener {

    public ImageView mUserNameDrop;
    protected View mKeepTrial;
    public ClearEditText mLoginUsername;
    public PasswordEditText etPwd;
    public Button btnLogin;
    protected TextView mLastLoginHint;

    public View loginQQ;
    public View loginSina;
    public View loginWeixin;

	private SocialBindManager socialManager;
	private UserNamePopup userNamePopup;
	private List<String> usernameHistory;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in `initViews` so that `bind` and `onActivityResult` can both
        // reach the same manager and its Sina session and login listener.
        socialManager = new SocialBindManager(this);
    }

    @Override
	protected void onInitView() {
		initViews();
	}

	private void initViews() {
		btnLogin = (Button) findViewById(R.id.button_login);
		mKeepTrial = findViewById(R.id.keep_trial);
		mLoginUsername = (ClearEditText) findViewById(R.id.user_name_edit);
		mUserNameDrop = (ImageView) findViewById(R.id.user_name_dropdown_bt);
		etPwd = (PasswordEditText) findViewById(R.id.password_edit);
		mLastLoginHint = (TextView) findViewById(R.id.last_login_type);
		userNamePopup = new UserNamePopup(this);
		// Runs after `userNamePopup` is created, because on non-empty history it hands the list to
		// the popup.
		loadUsernameHistory();

		loginQQ = findViewById(R.id.login_qq_entry);
		loginSina = findViewById(R.id.login_sina_entry);
		loginWeixin = findViewById(R.id.login_weixin_entry);

		addButtonListener();
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();

		btnLogin.setBackgroundResource(ThemeResources.loginButtonBackground);
		// Uses INVISIBLE rather than GONE, so the view keeps its space in the layout when hidden.
		mKeepTrial.setVisibility(ThemeResources.keepTrialVisible ? View.VISIBLE : View.INVISIBLE);
		mLoginUsername.setTextColor(ThemeResources.textColorPrimary);
        mLoginUsername.setHintTextColor(ThemeResources.hintTextColor);
        mUserNameDrop.setImageResource(ThemeResources.userNameDropIcon);
        etPwd.getEditText().setTextColor(ThemeResources.textColorPrimary);
        etPwd.getEditText().setHintTextColor(ThemeResources.hintTextColor);
        etPwd.getForgetView().setTextColor(ThemeResources.passwordTextColor);
        etPwd.setPasswordControlDrawable(ThemeResources.passwordControlShowIcon,
                ThemeResources.passwordControlHideIcon);
		TextView weixinTitle = (TextView) findViewById(R.id.weixin_title);
		TextView sinaTitle = (TextView) findViewById(R.id.sina_title);
		TextView qqTitle = (TextView) findViewById(R.id.qq_title);
		weixinTitle.setTextColor(ThemeResources.hintTextColor);
		sinaTitle.setTextColor(ThemeResources.hintTextColor);
		qqTitle.setTextColor(ThemeResources.hintTextColor);

		// Each social entry is null-checked because `findViewById` returns null when the layout
		// has no such view; the three title views above are not checked this way.
		if (!isViewNull(loginQQ)) loginQQ.setVisibility(ThemeResources.qqLoginVisible ? View.VISIBLE : View.GONE);
		if (!isViewNull(loginWeixin)) loginWeixin.setVisibility(ThemeResources.weixinLoginVisible ? View.VISIBLE : View.GONE);
		if (!isViewNull(loginSina)) loginSina.setVisibility(ThemeResources.sinaLoginVisible ? View.VISIBLE : View.GONE);
	}

    /**
     * The login button and keep-trial view are registered to `this` as well, but the `onClick`
     * below acts only on the dropdown id, so those clicks do nothing unless a subclass overrides
     * it.
     */
    protected void addButtonListener() {
        etPwd.setListener(this);
        btnLogin.setOnClickListener(this);
        mKeepTrial.setOnClickListener(this);
        mUserNameDrop.setOnClickListener(this);
		userNamePopup.setListener(this);
		bindQqEntry();
		bindSinaEntry();
		bindWeixinEntry();
    }

	private void loadUsernameHistory() {
		usernameHistory = AccountManager2.getInstance().getUserNameHistory();
		// A null or empty history hides the dropdown button and leaves `usernameHistory` unset for
		// the popup.
		if (usernameHistory != null && usernameHistory.size() > 0) {
			// The stored list is reversed so its last entry comes first; ["a","b","c"] becomes
			// ["c","b","a"] and the field is pre-filled with "c".
			usernameHistory = reverseList(usernameHistory);

			mUserNameDrop.setVisibility(View.VISIBLE);
			userNamePopup.setData(usernameHistory);
			mLoginUsername.setText(usernameHistory.get(0));
		} else {
			mUserNameDrop.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new list instead of reversing in place, so the list returned by `AccountManager2`
	 * is left unchanged.
	 */
	private List<String> reverseList(List<String> originList) {
		List<String> usernames = new ArrayList<String>();
		for (int i = originList.size() - 1; i >= 0; i--) {
			usernames.add(originList.get(i));
		}
		return usernames;
	}

	private void bindQqEntry() {
		if (isViewNull(loginQQ)) {
			return;
		}
        loginQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // The "logintype" values are "2" for QQ, "4" for Sina and "3" for WeChat; password
                // login reports "1". The "initial_login" event is sent only while
                // `FirstLaunchChecker` still reports a first launch.
                EventTracker.getInstance().event(BaseLoginActivity.this, "login_login").param("logintype", "2").track();
                if (FirstLaunchChecker.isFirstLaunch()) {
                    EventTracker.getInstance().event(BaseLoginActivity.this, "initial_login").param("logintype", "2").track();
                }
				bind(BaseLoginActivity.this, SocialPlatform.PLATFORM_QQ.getValue(), BaseLoginActivity.this);
			}
		});
	}

	private void bindSinaEntry() {
		if (isViewNull(loginSina)) {
			return;
		}
		loginSina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                EventTracker.getInstance().event(BaseLoginActivity.this, "login_login").param("logintype", "4").track();
                if (FirstLaunchChecker.isFirstLaunch()) {
                    EventTracker.getInstance().event(BaseLoginActivity.this, "initial_login").param("logintype", "4").track();
                }
				bind(BaseLoginActivity.this, SocialPlatform.PLATFORM_SINA.getValue(), BaseLoginActivity.this);
			}
		});
	}

	private void bindWeixinEntry() {
		if (isViewNull(loginWeixin)) {
			return;
		}
		loginWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                EventTracker.getInstance().event(BaseLoginActivity.this, "login_login").param("logintype", "3").track();
                if (FirstLaunchChecker.isFirstLaunch()) {
                    EventTracker.getInstance().event(BaseLoginActivity.this, "initial_login").param("logintype", "3").track();
                }
				bind(BaseLoginActivity.this, SocialPlatform.PLATFORM_WEIXIN.getValue(), BaseLoginActivity.this);
			}
		});
	}

	private boolean isViewNull(View view) {
		if (view == null) {
			return true;
		}
		return false;
	}

	/**
	 * The loading dialog is shown before the platform is asked to start. It is dismissed here only
	 * when WeChat reports unavailable; in any other case it stays up until `onPause`.
	 */
	public void bind(Context activity, int platform, ServiceBindListener callback) {
		LoadingDialog.getInstance().show(activity);

		boolean isAvailable = socialManager.startLogin(activity, SocialPlatform.valueOf(platform));
		// The callback is attached after `startLogin` returns, so it is in place before any result
		// can come back through `onActivityResult`.
		socialManager.setUnbindCallback(callback);

		if (!isAvailable && (platform == SocialPlatform.PLATFORM_WEIXIN.getValue())) {
			ToastUtil.show(activity, R.string.no_webchat);
			LoadingDialog.getInstance().dismiss();
		}
	}

	public void login(final String username, String passwordHash) {
		// The third argument is passed as an empty string. The response is cast to
		// `UserInfoResult` in both branches, so the callback relies on the request always
		// returning that type.
		LoginRequest.login(username, passwordHash, "", new LoginRequestCallback(this) {
			@Override
			public void onRequestFail(Serializable response, int code) {
				UserInfoResult userInfoResult = (UserInfoResult) response;
                handleLoginFailure(userInfoResult, code);
			}

			@Override
			public void onRequestSuccess(Serializable response, int code) {
				UserInfoResult userInfoResult = (UserInfoResult) response;
                handleLoginSuccess(userInfoResult, code);
			}

            public void handleLoginSuccess(UserInfoResult userInfoResult, int code) {
                UserInfo userInfo = userInfoResult.getUserInfo();
                // The account is stored before the user name is added to history, so the history
                // entry records a name that logged in successfully.
                AccountManager2.getInstance().loginQuavivik(BaseLoginActivity.this, userInfo);
                AccountManager2.getInstance().saveUserNameHistory(username);

				ToastUtil.show(BaseLoginActivity.this, getResources().getString(R.string.login_success));

				setResult(RESULT_OK);
                EventTracker.getInstance().event(BaseLoginActivity.this, "login_login_result").param("result", "success").track();
                // This first-launch check must run before `markLaunched` on the next lines;
                // otherwise the "initial_login_result" event would never fire.
                if (FirstLaunchChecker.isFirstLaunch()) {
                    EventTracker.getInstance().event(BaseLoginActivity.this, "initial_login_result").param("result", "success").param("logintype", "1").track();
                }
                FirstLaunchChecker.markLaunched();
				finish();
            }

            // On failure the activity stays open and no toast is shown here. The first launch is
            // still marked as used, so later attempts send only "login_login_result".
            public void handleLoginFailure(UserInfoResult userInfoResult, int code) {
                EventTracker.getInstance().event(BaseLoginActivity.this, "login_login_result").param("result", "fail").param("return_code", String.valueOf(userInfoResult.getCode())).track();
                if (FirstLaunchChecker.isFirstLaunch()) {
                    EventTracker.getInstance().event(BaseLoginActivity.this, "initial_login_result").param("result", "fail").param("logintype", "1").param("return_code", String.valueOf(userInfoResult.getCode())).track();
                }
                FirstLaunchChecker.markLaunched();
            }
		});
	}

	@Override
	public void onClick(View view) {
        if (view.getId() == R.id.user_name_dropdown_bt) {
        	EventTracker.getInstance().event(this, "login_idlist").track();
        	if (userNamePopup.isShowing()) {
				userNamePopup.dismiss();
			} else {
				// Drops the popup from the user-name field with offsets 0 and 3; a second tap on
				// the dropdown closes it instead.
				userNamePopup.show(mLoginUsername, 0, 3);
			}
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the reversed list, the same one given to the popup, so the entry
		// shown and the name filled in match.
		mLoginUsername.setText(usernameHistory.get(position));
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 在调用QQ登录或者新浪微博登录需要添加以下代码
    	SsoHandler ssoHandler = socialManager.getSinaSession();
    	// The Sina handler gets every result first, whatever the request code, so its SSO flow can
    	// finish.
    	if (ssoHandler != null) {
    		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    	// Only this exact pair of request and result codes is routed to the QQ listener, which
    	// wraps the login listener from `socialManager`.
    	if (requestCode == 10100 && resultCode == 10101) {
    		// QQ授权登录处理
    		WxApiProvider.getInstance(BaseLoginActivity.this).handleLoginData(data, new QQLoginListener(this, socialManager.getLoginListener()));
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the loading dialog when the activity goes to the background, such as when a
		// social SDK screen opens. This also ends a dialog that `bind` left showing.
		LoadingDialog.getInstance().dismiss();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is tracked after `super.onBackPressed()`, which may already have started
        // finishing the activity.
        EventTracker.getInstance().event(this, "login_return").track();
    }
}
