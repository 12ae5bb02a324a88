/*
 * Connects events raised by the web page's JavaScript to native code. The page calls emit with an
 * event name and a JSON string. A social-login event picks the QQ, WeChat or Weibo flow, records
 * analytics and starts the login through one SocialBindManager. The login start and complete
 * events show and hide the shared loading dialog on the main thread. One instance is kept per
 * Context, which must be an Activity because the manager is built from it.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.social.sdk.SocialPlatform;

import app.core.EventTracker;
import common.FirstLaunchChecker;
import com.google.gson.Gson;
import app.core.LoadingDialog;
import app.core.Logger;
import app.core.ServiceBindListener;
import app.core.SocialBindManager;
import app.core.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlEvent implements ServiceBindListener{

    /**
     * The page passes these event names as the first argument of emit. They must match exactly;
     * any other name is ignored.
     */
    private static final String EVENT_ON_SOCIAL_LOGIN = "onSocialLogin";
    private static final String EVENT_ON_LOGIN_START = "onLoginStart";
    private static final String EVENT_ON_LOGIN_COMPLETE = "onLoginComplete";
    public static final String PLATFORM = "platform";
    public static final String QQ = "QQ";
    public static final String WEIBO = "Weibo";
    public static final String WE_CHAT = "WeChat";
    public static final String STATE = "state";
    public static final String START = "start";
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";

    private static HtmlEvent sInstance;
    private Context mContext;

    private SocialBindManager mSocialLoginManager;


    public static HtmlEvent getInstance(Context context) {
        // Contexts are compared by identity, so a new Activity gets a new instance with its own
        // SocialBindManager, replacing the previous one.
        if(sInstance == null || sInstance.mContext != context) {
            synchronized (HtmlEvent.class) {
                if(sInstance == null || sInstance.mContext != context) {
                    sInstance = new HtmlEvent(context);
                }
            }
        }
        return sInstance;
    }

    private HtmlEvent(Context context) {
        mContext = context;
        // The cast throws ClassCastException if the Context is not an Activity, for example the
        // application context.
        mSocialLoginManager = new SocialBindManager((Activity) mContext);
    }

    /**
     * WebView calls this from its JavaScript bridge thread, not the main thread, which is why the
     * dialog work below is posted to the main looper.
     */
    @JavascriptInterface
    public void emit(String eventName, String params, String callback) {
        Logger.log("methodName:" + eventName + ",argJson" + params + ",callback:" + callback);
        if(TextUtils.equals(eventName, EVENT_ON_SOCIAL_LOGIN)) {
            try {
                // params must be a JSON object with a "platform" key; for example
                // {"platform":"WeChat"} runs bindWeChat. An unknown value does nothing, and a
                // missing key or bad JSON only prints the stack trace.
                JSONObject jsonObject = new JSONObject(params);
                String platform = jsonObject.getString(PLATFORM);
                if(TextUtils.equals(platform, QQ)) {
                    bindQQ();
                } else if(TextUtils.equals(platform, WE_CHAT)) {
                    bindWeChat();
                } else if(TextUtils.equals(platform, WEIBO)) {
                    bindWeibo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(TextUtils.equals(eventName, EVENT_ON_LOGIN_START)) {
            Logger.log("onLoginStart");
            // LoadingDialog touches views, so it is shown on the main thread rather than the
            // caller's thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance().show(mContext);
                }
            });
        } else if(TextUtils.equals(eventName, EVENT_ON_LOGIN_COMPLETE)) {
            Logger.log("onLoginComplete");
            // The dialog is dismissed before params are parsed, so it closes even when the JSON
            // below is invalid.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance().dismiss();
                }
            });
            try {
                UserInfo userInfo = new Gson().fromJson(params, UserInfo.class);
                JSONObject jsonObject = new JSONObject(params);
                String state = jsonObject.getString(STATE);
                if(TextUtils.equals(state, START)) {

                } else if(TextUtils.equals(state, SUCCESS)) {

                } else if(TextUtils.equals(state, FAILURE)){

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void bindWeibo() {
        // Each platform method sends a "login_login" event with its own logintype (QQ 2, WeChat 3,
        // Weibo 4). On first launch it adds an "initial_login" event, then starts the login with
        // this object as the listener.
        EventTracker.getInstance().beginEvent(mContext, "login_login").putParam("logintype", "4").send();
        if (FirstLaunchChecker.isFirstLaunch()) {
            EventTracker.getInstance().beginEvent(mContext, "initial_login").putParam("logintype", "4").send();
        }
        bind(mContext, SocialPlatform.PLATFORM_SINA.getValue(), this);
    }

    private void bindWeChat() {
        EventTracker.getInstance().beginEvent(mContext, "login_login").putParam("logintype", "3").send();
        if (FirstLaunchChecker.isFirstLaunch()) {
            EventTracker.getInstance().beginEvent(mContext, "initial_login").putParam("logintype", "3").send();
        }
        bind(mContext, SocialPlatform.PLATFORM_WEIXIN.getValue(), this);
    }

    private void bindQQ() {
        EventTracker.getInstance().beginEvent(mContext, "login_login").putParam("logintype", "2").send();
        if (FirstLaunchChecker.isFirstLaunch()) {
            EventTracker.getInstance().beginEvent(mContext, "initial_login").putParam("logintype", "2").send();
        }
        bind(mContext, SocialPlatform.PLATFORM_QQ.getValue(), this);
    }

    /**
     * startLogin reports whether the platform login could start, and the listener is registered
     * afterwards either way. Only a WeChat failure shows the no_webchat toast; other platforms
     * fail without a message.
     */
    public void bind(Context context, int platform,
                     ServiceBindListener callback) {
        boolean canBind = mSocialLoginManager.startLogin(context, SocialPlatform.valueOf(platform));
        Logger.log("bind:" + platform + ",canBind:" + canBind);
        mSocialLoginManager.setUnbindCallback(callback);
        if (!canBind && platform == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
            ToastUtil.showToast(context, R.string.no_webchat);

        }

    }

    @Override
    public void onBindSuccess(int platformId) {
    }

    @Override
    public void onBindFail(int errorCode) {
    }

    @Override
    public void onUnbindSuccess(int platformId) {
    }

    @Override
    public void onUnbindFail(int errorCode) {
    }
}
