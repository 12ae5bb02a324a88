/*
 * Shows a first-run guide screen that offers a trial mode, account login, or login through Weibo,
 * QQ or WeChat, and logs each choice as a tracker event. The static start method decides whether
 * to show the guide at all: once the "app_is_used" preference is true, it goes straight to
 * LoginActivity instead. That flag is set when the login-success broadcast reaches the receiver
 * registered in onCreate, which also closes this screen. Results from the Weibo single sign-on
 * flow come back through onActivityResult and are handed to the Sina handler held by the
 * SocialBindManager.
 */
package com.quavivik.normandy.app.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.quavivik.account.app.LoginActivity;
import com.quavivik.hsview.GifMovieView;
import com.quavivik.normandy.R;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.social.sdk.SocialPlatform;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.core.EventTracker;
import app.core.AccountManager3;
import app.core.LegacyPreferences;
import app.core.ServiceBindListener;
import app.core.SocialBindManager;
import app.core.ToastUtils;

public class LoginGuideActivity extends HSBaseActivity implements View.OnClickListener, ServiceBindListener {
    /**
     * Created in onCreate. It is used both to start third-party logins and to reach the Sina SSO
     * handler in onActivityResult.
     */
    private SocialBindManager socialLogin;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
     * zero, the first press always shows the hint.
     */
    private long lastBackPressTime = 0;

    private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is compared case-insensitively. A match marks the app as used, so later
            // calls to start skip this guide.
            if ("com.quavivik.normandy.ACTION_LOGIN_SUCCESS".equalsIgnoreCase(intent.getAction())) {
                LegacyPreferences.putBoolean("app_is_used", true);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_guide);
        // Must be created before any click arrives, because the social login buttons and
        // onActivityResult both call into it.
        socialLogin = new SocialBindManager(this);
        setActionBarEnable(false);

        GifMovieView logoGif = (GifMovieView) findViewById(R.id.logo_gif);
        logoGif.setMovieResource(R.drawable.animation);
        logoGif.setOnClickListener(this);

        findViewById(R.id.try_use).setOnClickListener(this);
        findViewById(R.id.login_view).setOnClickListener(this);
        findViewById(R.id.qq_image_view).setOnClickListener(this);
        findViewById(R.id.weibo_image_view).setOnClickListener(this);
        findViewById(R.id.wechat_image_view).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavivik.normandy.ACTION_LOGIN_SUCCESS");
        // Registered here and unregistered in onDestroy, so these two calls must stay paired
        // across the activity's lifetime.
        registerReceiver(mLoginSuccessReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Trial entry: the guide closes and an ACTION_KEEP_TRIAL broadcast is sent so other
            // parts can continue without login. Tapping the logo does exactly the same.
            case R.id.try_use:
                finish();
                sendBroadcast(new Intent("com.quavivik.normandy.ACTION_KEEP_TRIAL"));
                EventTracker.getInstance().event(this, "initial_trial").send();
                break;
            case R.id.logo_gif:
                finish();
                sendBroadcast(new Intent("com.quavivik.normandy.ACTION_KEEP_TRIAL"));
                EventTracker.getInstance().event(this, "initial_trial").send();
                break;
            case R.id.weibo_image_view:
                socialLogin.startLogin(this, SocialPlatform.PLATFORM_SINA);
                // The logintype parameter records which entry was used: 1 for account login, 2 for
                // QQ, 3 for WeChat and 4 for Weibo.
                EventTracker.getInstance().event(this, "initial_login").param("logintype", "4").send();
                break;
            case R.id.qq_image_view:
                socialLogin.startLogin(this, SocialPlatform.PLATFORM_QQ);
                EventTracker.getInstance().event(this, "initial_login").param("logintype", "2").send();
                break;
            case R.id.wechat_image_view:
                socialLogin.startLogin(this, SocialPlatform.PLATFORM_WEIXIN);
                EventTracker.getInstance().event(this, "initial_login").param("logintype", "3").send();
                break;
            case R.id.login_view:
                // Opens the account login screen. This screen learns of a completed login only
                // through the login-success broadcast, not through a result.
                LoginActivity.start(this, false);
                EventTracker.getInstance().event(this, "initial_login").param("logintype", "1").send();
                break;
            default:
                break;
        }
    }

    /**
     * Required by ServiceBindListener; this screen reacts to login only through the login-success
     * broadcast.
     */
    @Override
    public void onBindSuccess(int loginType) {

    }

    @Override
    public void onUnbindSuccess(int loginType) {

    }

    @Override
    public void onBindFail(int loginType) {

    }

    @Override
    public void onUnbindFail(int loginType) {

    }

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * isFromMatchAfterLogIn reaches LoginActivity only for returning users. A first-time user gets
     * the guide, and the flag is dropped.
     */
    public static void start(Context context, boolean isFromMatchAfterLogIn) {

        //判断是否是老用户,是则直接登录,不是则走引导
        if (LegacyPreferences.getBoolean("app_is_used", false)) {
            LoginActivity.start(context, true, true, true, isFromMatchAfterLogIn);
        } else {
            startLoginGuide(context);
        }
    }

    private static void startLoginGuide(Context context) {
        Intent intent = new Intent(context, LoginGuideActivity.class);
        // Needed because context may be a non-Activity context, and Android requires a new task to
        // start an activity from one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 请求启动引导页
     */
    public static void startForResult(Activity activity, int requestCode) {
        // Unlike start, this skips the "app_is_used" check and always opens the guide.
        activity.startActivityForResult(new Intent(activity, LoginGuideActivity.class), requestCode);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. For example, a press at t=0 shows the hint; a
        // press at t=1500 then finishes and calls the account manager's exit, while a press at
        // t=2500 only shows the hint again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.show(R.string.double_click_exit_app);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            AccountManager3.getInstance().exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoginSuccessReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        SsoHandler mSsoHandler = socialLogin.getSinaSession();
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
