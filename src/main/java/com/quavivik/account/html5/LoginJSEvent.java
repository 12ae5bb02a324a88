/*
 * Connects a login web page to native account code. The page's JavaScript calls each
 * @JavascriptInterface method with a JSON params string and a callback name. The method does its
 * work and answers by building a JSON reply with JsResponseBuilder (status 0 for success, -1 for
 * failure) and passing it to callJSMethod with the inherited mJSCallback. One shared instance
 * serves every page, so the inherited mContext, the saved cookie and the debounce time are shared
 * across calls. Login runs in stages: account_getEnvironment tells the page which options to show,
 * account_getSocialInfo returns third-party tokens to the page, and account_loginSuccess turns the
 * page's cookie into user info, passes it through an optional login delegate and then logs the
 * user in natively.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.quavivik.account.AccountOption;
import com.quavivik.account.R;
import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.account.api.model.OpenNewBrowserData;
import com.quavivik.account.api.model.OpenNewBrowserDataProcessor;
import com.quavivik.account.api.model.ThirdPartInfo;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.app.password.LoginFindPasswordActivity;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.html5.model.LoginSuccessResult;
import com.quavivik.account.html5.model.SocialInfo;
import com.quavivik.account.utils.CCTalkLoginType;
import com.quavivik.framework.env.HJEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.GsonUtils;
import app.core.AppContextHolder;
import app.core.AccountManager2;
import app.core.AccountExtras;
import app.core.PassportManager;
import app.core.PackageInstallChecker;
import com.google.gson.Gson;
import app.core.RegionUtils;
import app.core.AccountManager3;
import app.core.AvatarPickerDialog;
import app.core.JsHandler;
import app.core.JsResponseBuilder;
import app.core.ValueStore;
import app.core.AccountAPI;
import app.core.ApiUrlImpl;
import app.core.RequestCallback3;
import app.core.PreferenceStore;
import app.core.Logger;
import app.core.Md5Util2;
import app.core.ToastUtils;
import app.core.SocialAvatarBinder;
import app.core.AppContext;
import app.core.StatisticsReporter;
import app.core.AccountErrorReporter;
import app.core.SocialLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends JsHandler, whose mContext, mJSCallback, callJSMethod and runJSEvent are used throughout;
 * most replies sent from asynchronous callbacks first check that mContext is still non-null.
 */
public class LoginJSEvent extends JsHandler {
    /**
     * Created eagerly; every caller of getInstance gets this object, so mCookie and mLastRunTime
     * are shared by all pages that use it.
     */
    private static final LoginJSEvent INSTANCE = new LoginJSEvent();

    public static LoginJSEvent getInstance() {
        return INSTANCE;
    }

    /**
     * Receives the outcome of a social bind started by account_getSocialInfo; each implementation
     * there resets AccountManager3, answers the page and clears SocialBindService.
     */
    public interface SocialBindCallback {
        void onSocialBindSuccess(SocialLoginInfo loginInfo);

        void onSocialBindCancel();

        void onSocialBindFail(String failMessage);
    }

    private static final String LOGIN_KEY = "login";

    private static final String ACTION_KEY = "action";

    /**
     * Key for the third-party token in the reply that callJSOfLoginInfo builds.
     */
    public static final String ACCESS_TOKEN = "access_token";

    /**
     * Reply key whose value is the pass server address from getHttpPassUrlHead.
     */
    public static final String API_SLD = "api_sld";

    public static final String SOURCE = "source";

    /**
     * Reply key for the comma-separated list built by getDisabledPlatformString.
     */
    public static final String DISABLED_PLATFORM = "disabled_platform";

    /**
     * Keys read from PreferenceStore by account_getEnvironment when AccountManager2 holds no
     * AccountOption; each read there has its own default.
     */
    public static final String IS_SKIP_INTEREST = "is_skip_interest";

    public static final String IS_SUPPORT_TRIAL = "is_support_trial";

    public static final String IS_QQ_REGISTER_DISABLED = "is_qq_register_disabled";

    public static final String IS_WEIXIN_REGISTER_DISABLED = "is_weixin_register_disabled";

    public static final String IS_WEIBO_REGISTER_DISABLED = "is_weibo_register_disabled";

    public static final String IS_MAIL_REGISTER_DISABLED = "is_mail_register_disabled";

    public static final String IS_SUPPORT_CLOSE_BUTTON = "is_support_close_button";

    public static final String IS_SUPPORT_FULL_SCREEN = "is_support_full_screen";

    public static final String DISABLE_LOGIN_BACK_BUTTON = "disable_login_back_button";

    public static final String IS_SUPPORT_SAVE_PASSWORD = "is_support_save_password";

    /**
     * Keys of fields in the account_getEnvironment reply.
     */
    public static final String HIDE_CLOSE_BTN = "hide_closebtn";

    public static final String SKIP_INTEREST = "skip_interest";

    public static final String SUPPORT_TRIAL = "support_trial";

    public static final String SUPPORT_SAVEPWD = "support_savepwd";

    public static final String MAIL_REGISTER_DISABLED = "mail_register_disabled";

    /**
     * Package names checked with PackageInstallChecker; WeChat and Weibo are hidden on the page
     * when these apps are missing.
     */
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    public static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";

    /**
     * Keys of the previous-user map sent to the page so it can prefill the last account.
     */
    public static final String UID = "uid";

    public static final String USERNAME = "username";

    public static final String PASSWORD = "password";

    public static final String PREVIOUS_USER_INFO = "previous_user_info";

    public static final String CONTENT_APP_INFO = "content_app_info";

    /**
     * Key under which the page receives the ValueStore id of the content app's logo, rather than
     * the logo path itself.
     */
    public static final String ICON_LOCAL_ID = "icon_local_id";

    public static final String NAME = "name";

    public static final String MOBILE_REGISTER_GIVE_GIFTS = "mobile_register_give_gifts";

    public static final String ENTRY = "entry";

    public static final String APP_UNINSTALLED = "app_uninstalled";

    public static final String LANGUAGE = "zh";

    public static final String CN = "cn";

    public static final String GMT8 = "gmt+08:00";

    /**
     * Keys of fields in the social login reply built by callJSOfLoginInfo.
     */
    public static final String PLATFORM = "platform";

    public static final String OPEN_ID = "open_id";

    /**
     * Platform names; account_getSocialInfo compares the page's platform against these, and
     * getDisabledPlatformString lists them.
     */
    public static final String WEIBO = "weibo";

    public static final String QQ = "qq";

    public static final String WECHAT = "wechat";

    public static final String REFRESH_TOKEN = "refresh_token";

    public static final String EXPIRE_IN = "expire_in";

    public static final String APP_ID = "app_id";

    /**
     * Field of account_chooseUploadAvatar's params whose value is passed to AccountAPI.getUserInfo
     * to find the user.
     */
    public static final String CLUB_AUTH = "club_auth";

    /**
     * Cookie domains chosen by getDomain per environment; the release domain is also the fallback.
     */
    public static final String DAMAIN_ALPHA = "qapass.passport.example";

    public static final String DAMAIN_BETA = "yzpass.passport.example";

    public static final String DAMAIN_RELEASE = "pass.passport.example";

    public static final String HTTP_PASS_URL_HEAD_ALPHA = "https://qapass";

    public static final String HTTP_PASS_URL_HEAD_BETA = "https://yzpass";

    public static final String HTTP_PASS_URL_HEAD_RELEASE = "https://pass";

    /**
     * Prefix that turns an asset file name into a file URL the WebView can load.
     */
    public static final String FILE_ANDROID_ASSET = "file:///android_asset/";

    /**
     * Prefix of the ids under which local image paths are registered in ValueStore.
     */
    public static final String HJLOCALRESOURCE_IMAGEID = "hjlocalresource://imageid";

    /**
     * Keys of the account_info reply.
     */
    public static final String ACCOUNT_INFO_ACCESS_TOKEN = "access_token";

    public static final String ACCOUNT_INFO_USER_ID = "user_id";

    public static final String ACCOUNT_INFO_IS_TRIAL = "is_trial";

    /**
     * 去抖动的时间间隔
     */
    public static final int INTERVAL_TIME = 500;

    /**
     * Module name and code attached to the error report sent by uploadBI.
     */
    public static final String ERROR_MODULE = "com.quavivik.account.h5";

    public static final int ERROR_MODULE_CODE = 110;

    /**
     * Event name for the statistics track sent by uploadBI.
     */
    public static final String BI_HJ_ACCOUNT_API_CONVERT_USER_INFO = "hj_account_api_convert_user_info";

    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Cookie for the getDomain domain, read when a social bind starts and written back by
     * saveCookies when the bind succeeds, so cookies from before the bind are put back after it.
     */
    private String mCookie;

    // 去抖动用的，表示上次一的运行时间
    private long mLastRunTime = 0;

    /**
     * Answers the page with its login settings. Each value comes from AccountManager2's
     * AccountOption when one is set. Otherwise it comes from PassportManager's option or from
     * PreferenceStore, with defaults of trial on, save password off, skip interest off, close
     * button off and mail register disabled on. The launching Intent adds four more flags.
     */
    @JavascriptInterface
    public void account_getEnvironment(String params, String callback) {
        // Null means no per-login option was set, so each setting below falls back to another
        // source.
        AccountOption accountOption = AccountManager2.getInstance().getAccountOption();
        AccountOption passportAccountOption = PassportManager.getInstance().getAccountOption();
        // These visibility flags are narrowed further by the install checks in
        // getDisabledPlatformString.
        boolean isShowWeChat = accountOption != null ? accountOption.isWeChatVisible() : passportAccountOption.isWeChatVisible();
        boolean isShowQQ = accountOption != null ? accountOption.isQQVisible() : passportAccountOption.isQQVisible();
        boolean isShowWeibo = accountOption != null ? accountOption.isWeiboVisible() : passportAccountOption.isWeiboVisible();
        boolean isDisableLoginBackButton = accountOption != null ? accountOption.isDisableLoginBackButton() : passportAccountOption.isDisableLoginBackButton();
        // 获取禁用的社交平台string
        String disabledString = getDisabledPlatformString(isShowWeChat, isShowQQ, isShowWeibo);

        // Fallback store for the settings that PassportManager's option doesn't supply.
        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.getInstance().getContext());
        boolean isSupportTrial = accountOption != null ? accountOption.isTrial() : preferenceStore.getBoolean(IS_SUPPORT_TRIAL, true);
        boolean isSupportSave = accountOption != null ? accountOption.isSavePassword() : preferenceStore.getBoolean(IS_SUPPORT_SAVE_PASSWORD, false);
        // 是否跳过兴趣页
        boolean skipInterest = accountOption != null ? accountOption.isRegisterSkipInterest() : preferenceStore.getBoolean(IS_SKIP_INTEREST, false);
        boolean isHideCloseBtn = accountOption != null ? accountOption.isShowCloseButton() : preferenceStore.getBoolean(IS_SUPPORT_CLOSE_BUTTON, false);
        boolean isMailRegisterDisabled = accountOption != null ? accountOption.isMailRegisterDisabled() : preferenceStore.getBoolean(IS_MAIL_REGISTER_DISABLED, true);
        // Sent as entry; the SOURCE field carries AppContextHolder's source instead.
        String entry = accountOption != null ? accountOption.getSource() : passportAccountOption.getSource();

        // 上一个用户的信息
        Map<String, String> previousUserInfoMap = new HashMap<>();
        // Filled from the previous account stored in AccountManager2; account_clearHistory empties
        // it.
        previousUserInfoMap.put(UID, AccountManager2.getInstance().getPreviousUserId());
        previousUserInfoMap.put(USERNAME, AccountManager2.getInstance().getPreviousUserName());
        // The stored password goes to the page only when saving passwords is on; otherwise an
        // empty string is sent.
        previousUserInfoMap.put(PASSWORD, isSupportSave ? AccountManager2.getInstance().getPreviousPassword() : "");
        //用于存放content app的信息
        Map<String, String> contentAppUserInfoMap = new HashMap<>();
        if (passportAccountOption != null) {
            String contentAppName = passportAccountOption.getContentAppName();
            String contentAppIconAssetPath = passportAccountOption.getContentAppLogoNameFromAsset();
            contentAppName = accountOption != null ? accountOption.getContentAppName() : contentAppName;
            contentAppIconAssetPath = FILE_ANDROID_ASSET + (accountOption != null ? accountOption.getContentAppLogoNameFromAsset() : contentAppIconAssetPath);
            String logoId = HJLOCALRESOURCE_IMAGEID + Md5Util2.Hasher.hash(contentAppIconAssetPath);
            ValueStore.put(logoId, contentAppIconAssetPath);
            contentAppUserInfoMap.put(ICON_LOCAL_ID, logoId);
            contentAppUserInfoMap.put(NAME, contentAppName);
        }

        boolean mobileRegisterGiveGifts = accountOption != null ? accountOption.isMobileRegisterGiveGifts() : passportAccountOption.isMobileRegisterGiveGifts();
        // The login options the page was opened with (AccountManager3.login)
        Intent options = mContext instanceof Activity ? ((Activity) mContext).getIntent() : new Intent();

        // APP_UNINSTALLED calls getDisabledPlatformString with every platform shown, so it lists
        // only WeChat and Weibo when their apps are missing, and never QQ. Intent extras default
        // to register and forget password visible, phone login off and finish on success on.
        String result = JsResponseBuilder.createBuilder()
                .setStatus(0)
                .setMessage(AppContext.getInstance().getContext().getString(R.string.request_success))
                .putField(DISABLED_PLATFORM, disabledString)
                .putField(SOURCE, AppContextHolder.getInstance().getSource())
                .putField(API_SLD, this.getHttpPassUrlHead())
                .putField(SKIP_INTEREST, skipInterest)
                .putField(SUPPORT_TRIAL, isSupportTrial)
                .putField(HIDE_CLOSE_BTN, isHideCloseBtn)
                .putField(DISABLE_LOGIN_BACK_BUTTON, isDisableLoginBackButton)
                .putField(SUPPORT_SAVEPWD, isSupportSave)
                .putField(PREVIOUS_USER_INFO, previousUserInfoMap)
                .putField("mail_register_disabled", isMailRegisterDisabled)
                .putField(CONTENT_APP_INFO, contentAppUserInfoMap)
                .putField(MOBILE_REGISTER_GIVE_GIFTS, mobileRegisterGiveGifts)
                .putField(ENTRY, entry)
                .putField(APP_UNINSTALLED, getDisabledPlatformString(true, true, true))
                .putField(AccountExtras.REGISTER_VISIBLE, options.getBooleanExtra(AccountExtras.REGISTER_VISIBLE, true))
                .putField(AccountExtras.FORGET_VISIBLE, options.getBooleanExtra(AccountExtras.FORGET_VISIBLE, true))
                .putField(AccountExtras.PHONE_LOGIN, options.getBooleanExtra(AccountExtras.PHONE_LOGIN, false))
                .putField(AccountExtras.FINISH_ON_SUCCESS, options.getBooleanExtra(AccountExtras.FINISH_ON_SUCCESS, true))
                .build();
        callJSMethod(mJSCallback, callback, result);
    }

    /**
     * Builds the comma-separated list of platforms the page must hide. WeChat and Weibo are hidden
     * when not shown or when their app isn't installed; QQ depends on its flag alone, because no
     * QQ package is checked. The order is always wechat, weibo, qq. For example, WeChat installed
     * and shown, Weibo not installed and QQ hidden gives "weibo,qq"; nothing hidden gives an empty
     * string.
     */
    @NonNull
    private String getDisabledPlatformString(boolean isShowWeChat, boolean isShowQQ, boolean isShowWeibo) {
        boolean wechatInstalled = PackageInstallChecker.isInstalled(mContext, WECHAT_PACKAGE_NAME);
        boolean sinaInstalled = PackageInstallChecker.isInstalled(mContext, WEIBO_PACKAGE_NAME);
        isShowWeChat = wechatInstalled && isShowWeChat;
        isShowWeibo = sinaInstalled && isShowWeibo;
        String platforms = "";
        List<String> disabledPlatforms = new ArrayList<>();
        if (!isShowWeChat) {
            disabledPlatforms.add(WECHAT);
        }

        if (!isShowWeibo) {
            disabledPlatforms.add(WEIBO);
        }

        if (!isShowQQ) {
            disabledPlatforms.add(QQ);
        }

        // A comma is added only between items, never after the last one.
        int count = disabledPlatforms.size();
        for (int i = 0; i < count; i++) {
            platforms += disabledPlatforms.get(i);
            if (i < count - 1) {
                platforms += ",";
            }
        }
        return platforms;
    }

    /**
     * Fetches user info through AccountManager2 on the main thread and tells the page only whether
     * this worked, with status 0 or -1; no user data goes back. With no context the call returns
     * without any reply.
     */
    @JavascriptInterface
    public void account_trialLogin(String params, final String callback) {
        if (mContext == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Logger.reset();
                AccountManager2.getInstance().fetchUserInfo(mContext, new RequestCallback3<UserInfoResult>() {
                    @Override
                    public void onRequestSuccess(UserInfoResult userInfoResult, int httpStatus) {
                        // The page may be gone by the time the request ends, so the reply is sent
                        // only if a context remains.
                        if (mContext != null) {
                            String result = JsResponseBuilder
                                    .createBuilder()
                                    .setStatus(0)
                                    .setMessage(mContext.getString(R.string.request_success))
                                    .build();
                            callJSMethod(mJSCallback, callback, result);
                        }
                    }

                    @Override
                    public boolean onRequestFail(UserInfoResult userInfo, int httpStatus) {
                        if (mContext != null) {
                            String result = JsResponseBuilder
                                    .createBuilder()
                                    .setStatus(-1)
                                    .setMessage(mContext.getString(R.string.request_fail))
                                    .putField(DISABLED_PLATFORM, "")
                                    .build();
                            callJSMethod(mJSCallback, callback, result);
                        }
                        // True is returned whether or not a reply was sent.
                        return true;
                    }
                });
            }
        });
    }

    /**
     * First step of an avatar upload. Reads club_auth from the params JSON, looks up the user with
     * it, then opens the picker through the overload below with that user's id and access token.
     * Bad JSON ends the call with no reply. A null result, missing user info or a failed request
     * replies status -1 with the remote error text.
     */
    @JavascriptInterface
    public void account_chooseUploadAvatar(String params, final String callback) {
        if (mContext == null) {
            return;
        }
        String club_auth = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            club_auth = jsonObject.optString(CLUB_AUTH);
        } catch (JSONException e) {
            return;
        }
        AccountAPI.getUserInfo(club_auth, new APICallbackWithRequest<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int responseCode) {
                super.onRequestSuccess(result, responseCode);
                if ((result != null) && (result.getUserInfo() != null)) {
                    // The numeric user id is turned into a string and used as the picker's social
                    // id.
                    account_chooseUploadAvatar(mContext, "" + result.getUserInfo().getUserId(), result.getUserInfo().getAccessToken(), callback);
                } else {
                    chooseImageJSCallback(false, mContext.getString(R.string.account_str_remote_error), callback);
                }
            }

            @Override
            public boolean onRequestFail(UserInfoResult result, int responseCode) {
                super.onRequestFail(result, responseCode);
                chooseImageJSCallback(false, mContext.getString(R.string.account_str_remote_error), callback);
                return true;
            }
        });
    }

    /**
     * Shows an AvatarPickerDialog for the given id and token. Every outcome dismisses the dialog.
     * Upload success replies with the image URL, and errors and image choices pass through
     * chooseImageJSCallback. A cancel sends no reply to the page. Listeners are set before
     * initView, applyAdapter and show run.
     */
    public void account_chooseUploadAvatar(final Context context, String socialId, String token, final String callback) {
        if (context == null) {
            return;
        }

        final AvatarPickerDialog dialog = new AvatarPickerDialog(context);
        dialog.setToken(token).setSocialId(socialId).setUploadListener(
                new SocialAvatarBinder(context, socialId, token) {
                    @Override
                    public void onUploadSuccess(String imageUrl) {
                        // super runs SocialAvatarBinder's own handling before the dialog is
                        // dismissed and the page answered.
                        super.onUploadSuccess(imageUrl);

                        dialog.dismiss();
                        chooseImageJSCallback(true, imageUrl, callback);
                    }

                    @Override
                    public void onSocialBindCancel() {
                        super.onSocialBindCancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        super.onError(errorMessage);
                        dialog.dismiss();
                        chooseImageJSCallback(false, errorMessage, callback);
                    }
                })
                .setImageCallback(new AvatarPickerDialog.ImageCallback() {
                    @Override
                    public void onChooseImage(boolean result, String imageId) {
                        dialog.dismiss();
                        chooseImageJSCallback(result, imageId, callback);
                    }
                })
                .initView()
                .applyAdapter()
                .show();
    }

    /**
     * Shared reply for the avatar flow. Success sends status 0 with value as avatar_url; failure
     * sends status -1 with value as the message. So value is a URL or image id in one case and
     * error text in the other.
     */
    private void chooseImageJSCallback(boolean result, String value, String callback) {
        String jsResult;
        if (result) {
            jsResult = JsResponseBuilder
                    .createBuilder()
                    .setStatus(0)
                    .setMessage("success")
                    .putField("avatar_url", value)
                    .build();
        } else {
            jsResult = JsResponseBuilder
                    .createBuilder()
                    .setStatus(-1)
                    .setMessage(value)
                    .build();
        }
        callJSMethod(mJSCallback, callback, jsResult);
    }


    /**
     * The reply is always status 0; is_in_china is the inverse of RegionUtils.isOverseas for the
     * current context.
     */
    @JavascriptInterface
    public void account_inChina(String params, final String callback) {
        String result;
        if (RegionUtils.isOverseas(mContext)) {
            result = JsResponseBuilder.createBuilder()
                    .setStatus(0)
                    .setMessage("")
                    .putField("is_in_china", false)
                    .build();
        } else {
            result = JsResponseBuilder.createBuilder()
                    .setStatus(0)
                    .setMessage("")
                    .putField("is_in_china", true)
                    .build();
        }
        callJSMethod(mJSCallback, callback, result);
    }


    /**
     * Starts a third-party login for the platform named in params and returns its tokens to the
     * page. A call within 500 ms of the last accepted one is dropped without a reply, so a
     * repeated tap starts no second bind. The pass-domain cookie is saved first and written back
     * on success.
     */
    @JavascriptInterface
    public void account_getSocialInfo(String params, final String callback) {
        if (mContext == null) {
            return;
        }
        // Debounce example: if the last call was accepted at 10000 ms, a call at 10300 ms is
        // dropped, while one at 10500 ms runs and becomes the new mark.
        if ((System.currentTimeMillis() - mLastRunTime) < INTERVAL_TIME) {
            return;
        }
        mLastRunTime = System.currentTimeMillis();
        // Initialized here and reset in each bind callback, so its state lasts for one bind
        // attempt.
        AccountManager3.getInstance().init(mContext);
        //获取上个页面的Cookies
        final CookieManager manager = CookieManager.getInstance();
        // mCookie keeps its earlier value when no cookies exist; an empty result is later ignored
        // by saveCookies.
        if (manager.hasCookies()) {
            mCookie = manager.getCookie(getDomain());
        }

        final SocialBindService socialBindService = SocialBindService.getInstance();
        // The service gets the current page context before a bind starts.
        socialBindService.registerContext(mContext);
        Logger.info(params);
        // params must be a JSON object with a platform field; Gson maps it to SocialInfo.
        SocialInfo info = new Gson().fromJson(params, SocialInfo.class);
        String platform = info.getPlatform();
        SocialBindCallback bindCallback = new SocialBindCallback() {
            @Override
            public void onSocialBindSuccess(SocialLoginInfo loginInfo) {
                // On success the saved cookie is written back before the page gets the tokens, and
                // the service is cleared last.
                AccountManager3.getInstance().reset();
                saveCookies(mCookie);
                callJSOfLoginInfo(loginInfo, callback);
                socialBindService.clear();
            }

            @Override
            public void onSocialBindCancel() {
                if (mContext != null) {
                    AccountManager3.getInstance().reset();
                    String result = JsResponseBuilder
                            .createBuilder()
                            .setStatus(-1)
                            .setMessage(mContext.getString(R.string.operation_already_cancel))
                            .build();
                    callJSMethod(mJSCallback, callback, result);
                    socialBindService.clear();
                }
            }

            @Override
            public void onSocialBindFail(String failMessage) {
                if (mContext != null) {
                    AccountManager3.getInstance().reset();
                    String result = JsResponseBuilder
                            .createBuilder()
                            .setStatus(-1)
                            .setMessage(mContext.getString(R.string.operation_fail))
                            .build();
                    callJSMethod(mJSCallback, callback, result);
                    socialBindService.clear();
                }
            }
        };

        // Any platform other than qq, wechat or weibo only shows a toast naming it, and the page
        // receives no reply.
        if (TextUtils.equals(platform, QQ)) {
            socialBindService.bindQQ(bindCallback);
        } else if (TextUtils.equals(platform, WECHAT)) {
            socialBindService.bindWeChat(bindCallback);
        } else if (TextUtils.equals(platform, WEIBO)) {
            socialBindService.bindWeibo(bindCallback);
        } else {
            if (mContext != null) {
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.no_platform, platform));
            }
        }
    }

    /**
     * Sends the third-party tokens to the page, using ThirdPartInfo to map the platform value to
     * its name and app id.
     */
    private void callJSOfLoginInfo(SocialLoginInfo loginInfo, String callback) {
        String result = JsResponseBuilder.createBuilder()
                .setStatus(0)
                .setMessage("success")
                .putField(PLATFORM, ThirdPartInfo.getPlatformName(loginInfo.platformValue))
                .putField(OPEN_ID, loginInfo.openId)
                .putField(ACCESS_TOKEN, loginInfo.accessToken)
                .putField(REFRESH_TOKEN, loginInfo.refreshToken)
                .putField(EXPIRE_IN, loginInfo.expiresIn)
                .putField(APP_ID, ThirdPartInfo.getAppID(AppContext.getInstance().getContext(), loginInfo.platformValue))
                .putField(SOURCE, AppContextHolder.getInstance().getSource())
                .build();
        callJSMethod(mJSCallback, callback, result);
    }

    /**
     * Final step of a page login. The page passes JSON holding a cookie, an optional platform and
     * a password. The cookie is used to fetch user info, and on a success code the user goes on to
     * onNormalLoginSuccess. Requests whose URL doesn't contain pass-cdn also send the cookie and
     * the server response to AccountErrorReporter.
     */
    @JavascriptInterface
    public void account_loginSuccess(final String loginInfoString, final String callback) {
        // A one-element array lets the anonymous callback store the request URL in onRequestStart
        // and read it in the later callbacks.
        final String[] mUrl = new String[1];
        final LoginSuccessResult loginSuccessResult = new Gson().fromJson(loginInfoString, LoginSuccessResult.class);
        AccountAPI.getUserInfo(loginSuccessResult.getCookie(), new APICallbackWithRequest<UserInfoResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                mUrl[0] = getRequest().getUrl();
                if (!mUrl[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
                    errorCodeModel.setNodeName("cookieFromFrontend");
                    errorCodeModel.setNetworkTransferData(loginSuccessResult.getCookie());
                    errorCodeModel.setURL(getRequest().getUrl());
                    AccountErrorReporter.getInstance().report(errorCodeModel, null);
                }
            }

            @Override
            public void onRequestSuccess(UserInfoResult result, int responseCode) {
                super.onRequestSuccess(result, responseCode);
                if (result.isSuccessCode(result.getCode())) {
                    //不是第三方登录
                    if (TextUtils.isEmpty(loginSuccessResult.getPlatform()) && !result.getUserInfo().isGuest()) {
                        AccountManager2.getInstance().setPreviousUserId(String.valueOf(result.getUserInfo().getUserId()));
                        AccountManager2.getInstance().setPreviousUserName(result.getUserInfo().getUserName());
                        if (!TextUtils.isEmpty(loginSuccessResult.getPassword())) {
                            AccountManager2.getInstance().savePreviousPassword(loginSuccessResult.getPassword());
                        }
                    }

                    // Native login is started before the server response is reported.
                    onNormalLoginSuccess(result, loginSuccessResult.getPlatform(), callback, loginSuccessResult);
                    AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
                    errorCodeModel.setNodeName("userInfoFromServer");
                    errorCodeModel.setNetworkTransferData(GsonUtils.toJsonSafe(result));
                    errorCodeModel.setURL(mUrl[0]);
                    AccountErrorReporter.getInstance().report(errorCodeModel, null);
                } else {
                    // A server error code on a successful HTTP response takes the same path as a
                    // network failure, so both report to BI and answer the page through
                    // callLoginFail.
                    onRequestFail(result, responseCode);
                }
            }

            @Override
            public boolean onRequestFail(UserInfoResult result, int errorCode) {
                super.onRequestFail(result, errorCode);
                Logger.error("requestUserInfoByAuthCookie fail:" + errorCode);
                // result can be null when the request failed, so each of its fields falls back to
                // an empty string.
                String message = result != null ? result.getMessage() : "";
                uploadBI(errorCode, result, null, System.currentTimeMillis(), message);
                callLoginFail(result != null ? result.getMessage() : "", callback);
                if (!mUrl[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
                    errorCodeModel.setNodeName("userInfoFromServer");
                    errorCodeModel.setNetworkTransferData(GsonUtils.toJsonSafe(result));
                    errorCodeModel.setURL(mUrl[0]);
                    Map<String, Object> errorInfoMap = new HashMap<>();
                    errorInfoMap.put("httpCode", errorCode);
                    errorInfoMap.put("errorMessage", message);
                    errorInfoMap.put("serverCode", result != null ? result.getCode() : "");
                    errorInfoMap.put("serverMessage", result != null ? result.getMessage() : "");
                    errorCodeModel.setErrorInfoMap(errorInfoMap);
                    AccountErrorReporter.getInstance().report(errorCodeModel, null);
                }
                return true;
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
            }

            // Puts the HTTP and server codes, the cookie and the time into a map. The map is sent
            // as a tracked event and also as a "key:value;" string tagged with the error module
            // and code, for example "http_code:500;". Extra params, when given, are merged last
            // and override keys of the same name. Any exception is caught and printed, so
            // reporting never stops the failure reply.
            private void uploadBI(int errorCode, UserInfoResult result, Map<String, String> params, long networkTime, String errorMessage) {
                try {
                    Map<String, String> data = new HashMap<>();
                    data.put("http_code", String.valueOf(errorCode));
                    data.put("http_message", errorMessage);
                    // Without a result, the server code is recorded as -1.
                    data.put("request_code", String.valueOf(result != null ? result.getCode() : "-1"));
                    data.put("request_message", (result != null ? result.getMessage() : ""));
                    data.put("cookie", loginSuccessResult.getCookie());
                    data.put("network_time", String.valueOf(networkTime));

                    if (params != null) {
                        data.putAll(params);
                    }

                    StringBuilder builder = new StringBuilder();
                    for (String key : data.keySet()) {
                        builder.append(key).append(":").append(data.get(key)).append(";");
                    }
                    StatisticsReporter.getInstance().track(mContext, BI_HJ_ACCOUNT_API_CONVERT_USER_INFO, data);
                    StatisticsReporter.getInstance().report(mContext.getClass().getName(), ERROR_MODULE, ERROR_MODULE_CODE + "", builder.toString());
                    Logger.info("错误码上报:" + mContext.getClass().getName() + ERROR_MODULE_CODE + ERROR_MODULE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Opens the find-password screen, with the account the page holds, if any. */
    @JavascriptInterface
    public void account_findPassword(String params, String callback) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, LoginFindPasswordActivity.class);
        // optString gives an empty string when the key is missing; bad JSON only logs the params,
        // and the screen still opens without an account.
        try {
            intent.putExtra(AccountExtras.ACCOUNT, new JSONObject(params).optString(AccountExtras.ACCOUNT));
        } catch (JSONException e) {
            Logger.error("find password params:" + params);
        }
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void navigator_openNewBrowser(String params, String callback) {
        // Hands the callback and params to runJSEvent, together with OpenNewBrowserData and
        // OpenNewBrowserDataProcessor.
        runJSEvent(callback, params, new OpenNewBrowserData(), new OpenNewBrowserDataProcessor());
    }

    /**
     * Runs on the main thread. Without a login delegate, the login completes at once through
     * callLoginSuccess. With a delegate, it receives the user and a type: ACCOUNT when platform is
     * empty, THIRD_PARTY otherwise. Its success continues to callLoginSuccess, and its failure
     * replies -1 with its message or the default get-user-info error text.
     */
    private void onNormalLoginSuccess(
            final UserInfoResult userInfoResult,
            final String platform,
            final String callback,
            final LoginSuccessResult loginSuccessResult) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = userInfoResult.getUserInfo();
                Logger.info(userInfo.toString());

                if (PassportManager.getInstance().getLoginDelegate() == null) {
                    callLoginSuccess(userInfo, callback, loginSuccessResult);
                    return;
                }

                int accountType = TextUtils.isEmpty(platform) ? CCTalkLoginType.ACCOUNT.value() : CCTalkLoginType.THIRD_PARTY.value();
                PassportManager.getInstance().getLoginDelegate().login(
                        userInfo, accountType,
                        new PassportManager.LoginCallback() {
                            @Override
                            public void onSuccess(final UserInfo userInfo) {
                                // From here on the user returned by the delegate is used, not the
                                // one fetched from the server.
                                callLoginSuccess(userInfo, callback, loginSuccessResult);
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                if (mContext != null) {
                                    String result = JsResponseBuilder
                                            .createBuilder()
                                            .setStatus(-1)
                                            .setMessage(TextUtils.isEmpty(errorMessage) ? mContext.getString(R.string.get_user_info_fail) : errorMessage)
                                            .build();
                                    callJSMethod(mJSCallback, callback, result);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * With a login delegate, the delegate's fail is called and only its onFailure answers the
     * page; its onSuccess does nothing, and the message passed in is not used. Without a delegate,
     * the page gets status -1 with the message, or the default error text when the message is
     * empty.
     */
    private void callLoginFail(String message, final String callback) {
        if (mContext == null) {
            return;
        }

        if (PassportManager.getInstance().getLoginDelegate() != null) {
            PassportManager.getInstance().getLoginDelegate().fail(new PassportManager.LoginCallback() {
                @Override
                public void onSuccess(final UserInfo userInfo) {
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (mContext != null) {
                        String result = JsResponseBuilder
                                .createBuilder()
                                .setStatus(-1)
                                .setMessage(TextUtils.isEmpty(errorMessage) ? mContext.getString(R.string.get_user_info_fail) : errorMessage)
                                .build();
                        callJSMethod(mJSCallback, callback, result);
                    }
                }
            });
        } else if (mContext != null) {
            String errorMessage = JsResponseBuilder.createBuilder()
                    .setStatus(-1)
                    .setMessage(TextUtils.isEmpty(message) ? mContext.getString(R.string.get_user_info_fail) : message)
                    .build();
            callJSMethod(mJSCallback, callback, errorMessage);
        }
    }

    /**
     * Replies to the page first with the username, then logs in natively. An empty platform means
     * an account login through loginQuavivik; otherwise handleLogin runs with the platform's
     * ThirdPartInfo value.
     */
    private void callLoginSuccess(UserInfo userInfo, String callback, LoginSuccessResult loginSuccessResult) {
        if (mContext == null) {
            return;
        }
        String result = JsResponseBuilder.createBuilder()
                .setStatus(0)
                .setMessage(AppContext.getInstance().getContext().getString(R.string.login_success))
                .putField(USERNAME, userInfo.getUserName())
                .build();
        callJSMethod(mJSCallback, callback, result);

        String platform = loginSuccessResult.getPlatform();
        if (TextUtils.isEmpty(platform)) {
            AccountManager2.getInstance().loginQuavivik(mContext, userInfo);
        } else {
            AccountManager2.getInstance().handleLogin(mContext, userInfo, ThirdPartInfo.getValue(platform));
        }
    }

    /**
     * Reports the current session. An empty token gives "" and a user id of 0 gives "" instead of
     * 0, so the page can test for emptiness; is_trial is the user's guest flag.
     */
    @JavascriptInterface
    public void account_info(String params, String callback) {
        String accessToken = AccountManager2.getInstance().getUserInfo().getAccessToken();
        long userId = AccountManager2.getInstance().getUserId();

        String result = JsResponseBuilder.createBuilder()
                .setStatus(0)
                .setMessage("success")
                .putField(ACCOUNT_INFO_ACCESS_TOKEN, TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .putField(ACCOUNT_INFO_USER_ID, userId == 0 ? "" : userId)
                .putField(ACCOUNT_INFO_IS_TRIAL, (AccountManager2.getInstance().getUserInfo().isGuest()))
                .build();
        callJSMethod(mJSCallback, callback, result);
    }

    /**
     * The overloads chain to the two-argument form, so the page can call it with zero, one or two
     * arguments. All of them clear the previous account that account_getEnvironment sends as
     * previous_user_info.
     */
    @JavascriptInterface
    public void account_clearHistory() {
        this.account_clearHistory(null);
    }

    @JavascriptInterface
    public void account_clearHistory(String params) {
        this.account_clearHistory(null, params);
    }

    @JavascriptInterface
    public void account_clearHistory(String params, String callback) {
        AccountManager2.getInstance().clearPreviousAccount();
    }

    /**
     * With a login window listener, closing is left to that listener. It gets a closer that
     * unregisters the listener and then finishes the activity, so the close happens only if the
     * listener calls it. Without a listener the window closes directly.
     */
    @JavascriptInterface
    public void navigator_closeWindow(String params, String callback) {
        if (PassportManager.getInstance().getLoginWindowListener() != null) {
            PassportManager.getInstance().getLoginWindowListener().onCloseRequested(
                    new PassportManager.LoginWindowCloser() {
                        @Override
                        public void closeLoginWindow() {
                            // The listener is cleared first, so later close requests skip it and
                            // close directly.
                            PassportManager.getInstance().setLoginWindowListener((PassportManager.LoginWindowListener) null);
                            directlyCloseWindow();

                        }
                    });
        } else {
            directlyCloseWindow();
        }
    }

    /**
     * Finishes the hosting activity; a null or non-Activity context only logs an error.
     */
    public void directlyCloseWindow() {
        if ((mContext == null) || !(mContext instanceof Activity)) {
            Logger.error("Context be null or not activity instance.");
            return;
        }
        Activity activity = (Activity) mContext;
        activity.finish();
    }

    /**
     * The pass server's address the page calls: the app's own "pass" setting, like the account API's
     */
    private static String getHttpPassUrlHead() {
        return new ApiUrlImpl().getApiUrl("pass");
    }

    /**
     * 获取Cookie的Domain
     */
    private static String getDomain() {
        // For example, ENV_BETA gives yzpass.passport.example; any environment other than alpha or
        // beta gives the release domain.
        HJEnvironment environment = AppContextHolder.getInstance().getEnvironment();
        switch (environment) {
            case ENV_ALPHA:
                return DAMAIN_ALPHA;
            case ENV_BETA:
                return DAMAIN_BETA;
            default:
                return DAMAIN_RELEASE;
        }
    }

    /**
     * Writes the cookie string back for the getDomain domain after turning on cookie acceptance,
     * then syncs it through CookieSyncManager; null or empty input does nothing.
     */
    private void saveCookies(String cookies) {
        if (!TextUtils.isEmpty(cookies)) {
            // CookieSyncManager must be created with createInstance before use; a later call
            // returns the same instance.
            CookieSyncManager syncManager = CookieSyncManager.createInstance(AppContext.getInstance().getContext());
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.setCookie(getDomain(), cookies);
            syncManager.sync();
        }
    }
}
