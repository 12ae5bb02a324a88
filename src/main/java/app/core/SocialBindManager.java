/*
 * Runs third-party sign-in for QQ, WeChat and Sina through platform task objects that all report
 * to one loginListener. A user already logged in with a non-guest account has the social account
 * bound to it through AccountAPI.bindPhone. Any other result is handed to the bindCallback as a
 * login. Bind and unbind outcomes go to the ServiceBindListener set through setUnbindCallback or
 * startLoginWithListener, together with toasts and analytics events.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.interfaces.http.hj.AbsRequestData;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;

public class SocialBindManager {
    /**
     * Kept so getSinaSession can read the session of the latest Sina task. The constructor creates
     * one, so the field is never null.
     */
    private SinaPlatform sinaTask;
    /**
     * Stored only by startLogin; startBind creates a WeChat task without keeping it.
     */
    private WeixinPlatform weixinTask;
    /**
     * Set by startBind and kept afterwards, so it also receives results of later startLogin calls.
     */
    private LoginJSEvent.SocialBindCallback bindCallback;
    private Activity activity;
    /**
     * Receives bind outcomes as well as unbind outcomes.
     */
    private ServiceBindListener unbindCallback;
    private SocialLoginListener loginListener = new SocialLoginListener() {

        @Override
        public void onSuccess(SocialLoginInfo loginInfo) {
            // Both conditions must hold for a bind. A guest, or a user who is not logged in, gets
            // the result forwarded as a login instead.
            if (AccountManager2.getInstance().isLogin() && !AccountManager2.getInstance().getUserInfo().isGuest()) {
                bindAccount(loginInfo);
                SocialEvents.bindStarted();
            } else {
                if (bindCallback != null) {
                    bindCallback.onSocialBindSuccess(loginInfo);
                }
                SocialEvents.loginReceived(loginInfo.toString());
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            // Failure and cancel reach only bindCallback; unbindCallback is not told.
            if (bindCallback != null) {
                bindCallback.onSocialBindFail(errorMsg);
            }

        }

        @Override
        public void onCancel() {

            if (bindCallback != null) {
                bindCallback.onSocialBindCancel();
            }

        }
    };

    public SocialBindManager(Activity act) {
        activity = act;
        sinaTask = new SinaPlatform(activity, loginListener);
    }

    public boolean startLogin(Context context, SocialPlatform platform) {

        // Returns the task's execute() result. A platform outside the three cases returns true
        // without starting anything.
        switch (platform) {
            case PLATFORM_QQ:
                return new QQPlatform(context, loginListener)
                        .execute();
            case PLATFORM_WEIXIN:
                weixinTask = new WeixinPlatform(context, loginListener);
                return weixinTask.execute();
            case PLATFORM_SINA:
                sinaTask = new SinaPlatform(context, loginListener);
                return sinaTask.execute();
            default:
                return true;
        }
    }


    public boolean startBind(final Context context, SocialPlatform platform,
                             LoginJSEvent.SocialBindCallback callback) {

        // Stored before dispatch. Whether the result becomes a bind or a login is still decided in
        // loginListener from the current login state.
        this.bindCallback = callback;
        switch (platform) {
            case PLATFORM_QQ:
                return new QQPlatform(context, loginListener).execute();
            case PLATFORM_WEIXIN:
                return new WeixinPlatform(context, loginListener).execute();
            case PLATFORM_SINA:
                sinaTask = new SinaPlatform(context, loginListener);
                return sinaTask.execute();
            default:
                return true;
        }
    }

    public boolean startLoginWithListener(Context context, SocialPlatform platform,
                                          ServiceBindListener callback) {

        // The listener is set before sign-in starts so it is in place when the result arrives.
        setUnbindCallback(callback);
        return startLogin(context, platform);
    }

    /**
     * Sends the unbind request with the given type and the current access token. A success code
     * shows a toast, reports onUnbindSuccess(type) and clears the stored Weibo token whatever the
     * type. Any other code, and any request failure, goes through handleError, which ends in
     * onUnbindFail(type).
     */
    public void unbindAccount(final Context context, final int type) {
        AccountAPI.sendBindSms(type, AccountManager2.getInstance().getAccessToken(),
                new AccountRequestCallback(activity) {
                    @Override
                    public void onRequestSuccess(AbsRequestData requestData, int requestCode) {
                        handleUnbind((BaseAccountModel) requestData, requestCode);
                    }

                    @Override
                    public boolean onRequestFail(AbsRequestData requestData, int errorCode) {
                        return handleError((BaseAccountModel) requestData, errorCode);
                    }

                    public void handleUnbind(BaseAccountModel model, int requestCode) {
                        if (model.isSuccessCode(model.getCode())) {
                            ToastUtils.showRes(activity, R.string.unbind_success);
                            if (unbindCallback != null) {
                                unbindCallback.onUnbindSuccess(type);
                            }
                            WeiboAuthHelper.clearWeiboToken(context);

                        } else {
                            handleError(model, requestCode);
                        }
                    }

                    @Override
                    public boolean handleError(BaseAccountModel model,
                                               int errorType) {
                        super.handleError(model, errorType);
                        if (unbindCallback != null) {
                            unbindCallback.onUnbindFail(type);
                        }
                        return true;
                    }
                });
    }

    public void bindAccount(final SocialLoginInfo loginInfo) {
        // The tracker is created before the request so that both outcomes can add a result to the
        // same event.
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance().event(
                activity, "account_thirdparty_bind");
        // A platform value outside the three cases leaves the event without a type.
        switch (SocialPlatform.valueOf(loginInfo.platformValue)) {
            case PLATFORM_QQ:
                tracker.put("type",
                        "qq");
                break;
            case PLATFORM_WEIXIN:
                tracker.put("type",
                        "wexin");
                break;
            case PLATFORM_SINA:
                tracker.put("type",
                        "weibo");
                break;
            default:
                break;
        }
        AccountAPI.bindPhone(loginInfo.platformValue, loginInfo.openId, loginInfo.accessToken,
                AccountManager2.getInstance().getAccessToken(),
                new AccountRequestCallback(activity) {
                    @Override
                    public void onRequestSuccess(AbsRequestData requestData, int requestCode) {
                        handleBind((BaseAccountModel) requestData, requestCode);
                    }

                    @Override
                    public boolean onRequestFail(AbsRequestData requestData, int errorCode) {
                        return handleError((BaseAccountModel) requestData, errorCode);
                    }

                    public void handleBind(BaseAccountModel model, int requestCode) {
                        // Code 0 counts as a bind success only when a listener is set; otherwise
                        // the server message is shown. The event still records "success" for every
                        // response that reaches this method.
                        if (model.getCode() == 0 && unbindCallback != null) {
                            if (activity != null) {
                                ToastUtils.showRes(activity, R.string.bind_success);
                            }
                            unbindCallback.onBindSuccess(loginInfo.platformValue);
                        } else if (activity != null) {
                            ToastUtils.showText(activity, model.getMessage());
                        }
                        tracker.put(
                                "result", "success").send();
                    }

                    @Override
                    public boolean handleError(BaseAccountModel model, int errorType) {
                        super.handleError(model, errorType);
                        // The retry toast and onBindFail happen only for a non-zero code with a
                        // listener set. The fail event with its return_code is always sent.
                        if (model.getCode() != 0 && unbindCallback != null) {
                            ToastUtils.showRes(activity,
                                    R.string.bindfail_tryagain);
                            unbindCallback.onBindFail(loginInfo.platformValue);
                        }
                        tracker.put(
                                "result", "fail").put(
                                "return_code", String.valueOf(model.getCode())).send();
                        return true;
                    }

                });

    }


    protected void launchIntent(Intent intent, Activity activity) {

        // Request code 1 is what the activity's onActivityResult will receive for this launch.
        activity.startActivityForResult(intent, 1);
    }


    public void setUnbindCallback(ServiceBindListener unbindCallback) {
        this.unbindCallback = unbindCallback;
    }

    public SocialLoginListener getLoginListener() {
        return loginListener;
    }

    public SinaSession getSinaSession() {
        // Session of the most recent Sina task, whether created by the constructor, startLogin or
        // startBind.
        return sinaTask.getSession();
    }

    /**
     * 埋点上报登录结果
     *
     * @param result        是否成功
     * @param errorCode     错误码
     * @param platformValue 平台值
     */
    public static void reportLoginResult(Context context, boolean result, int errorCode,
                                         int platformValue, boolean saveLogin) {
        // Platforms outside the three cases report an empty logintype.
        String platformStr = "";
        switch (SocialPlatform.valueOf(platformValue)) {
            case PLATFORM_QQ:
                platformStr = "2";
                break;
            case PLATFORM_WEIXIN:
                platformStr = "3";
                break;
            case PLATFORM_SINA:
                platformStr = "4";
                break;
            default:
                break;
        }

        // A failure is recorded as "fail{" plus the code plus "}", so error code 1001 gives
        // "fail{1001}".
        AnalyticsTracker.getInstance().event(context, "login_login_result")
                .put("result", result ? "success" : "fail{" + errorCode + "}")
                .put("is_thirdpaty_first_login",
                        saveLogin ? "1" : "0")
                .put("logintype", platformStr).send();

        // The initial_login_result event is sent only while the first-use flag is still set. The
        // flag is then cleared, so it is sent once.
        if (LoginKeys.isFirstUseApp()) {
            AnalyticsTracker
                    .getInstance().event(context, "initial_login_result").put(
                    "result", result ? "success" : "fail{" + errorCode + "}").put(
                    "is_thirdpaty_first_login", saveLogin ? "1" : "0").put("logintype",
                    platformStr).send();
        }

        LoginKeys.markNotFirstUseApp();
    }

    public void release() {
        // Clears the activity reference and the WeChat auth callback so neither is held after the
        // owner finishes.
        activity = null;
        BaseWXEntryActivity.setOnWXSendAuthCallback(null);
    }
}
