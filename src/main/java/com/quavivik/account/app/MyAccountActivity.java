/*
 * Shows the account settings screen as a ListView whose rows come from a list of AccountInfoItem
 * objects, and starts the bind, unbind, logout and edit screens from it. Intent extras decide
 * which optional rows appear, and initData rebuilds the whole list whenever an intent arrives.
 * Several server calls run in the background: the token check, the user-name check, the user-info
 * sync and the third-party bind list. When each returns, it finds its row with getItemById,
 * changes it in place and calls notifyDataSetChanged. The three bind flags are shared state. The
 * bind-list response and the bind and unbind callbacks write them, and the click handlers and
 * updateBindInfo read them. The listeners added in onCreate are removed in onDestroy.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.SelectAvatarActivity;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.ThirdPartUserInfo;
import com.quavivik.account.api.model.ThirdPartUserInfoListResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.interfaces.http.hj.AbsRequestData;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.AccountThemeConfig;
import app.core.CommonAlertDialog;
import app.core.EventTracker;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.core.JSCallback;
import app.core.JsEventManager;
import app.core.NetworkUtils3;
import app.core.PackageInstallChecker;
import app.core.PassportManager;
import app.core.PasswordEncoder;
import app.core.RegisterPhoneDialog;
import app.core.RequestCallback3;
import app.core.ServiceBindListener;
import app.core.SocialBindManager;
import app.core.SinaSession;
import app.core.ToastUtils2;
import app.core.WxApiProvider;

/**
 * 我的帐户
 */
public class MyAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ServiceBindListener, AccountManager2.AccountListener, JsEventManager.JsEventListener {
    private static final String TAG = "MyAccountActivity";

    private static final int ID_DEFAULT = 0;// 无实际功能的dump项，添加此项用于在listview最上方留空

    /**
     * Row ids. getItemById looks rows up by these values, getItemViewType maps them to view types,
     * onItemClick dispatches on them, and getItemId returns them. That means the id passed to
     * onItemClick is one of these values and not a position.
     */
    private static final int ID_AVATAR = 1;
    private static final int ID_USER_NAME = 2;
    private static final int ID_SECURITY = 3;
    private static final int ID_BIND_PHONE = 4;
    private static final int ID_BIND_WX = 5;
    private static final int ID_BIND_SINA = 6;
    private static final int ID_BIND_QQ = 7;
    private static final int ID_LOGOUT = 8;

    /**
     * Extra keys that control row visibility. onNewIntent reads each one with a default of true,
     * so an extra that is absent leaves its row shown.
     */
    private static final String EXTRA_IS_AVATAR_VISIBLE = "extra_is_avatar_visible";
    private static final String EXTRA_IS_USER_NAME_VISIBLE = "extra_is_user_name_visible";
    private static final String EXTRA_IS_SECURE_SETTING_VISIBLE = "extra_is_secure_setting_visible";
    private static final String EXTRA_IS_LOGOUT_VISIBLE = "extra_is_logout_visible";
    /**
     * These two flags add no rows here. They are only passed on to openSecureSettings when the
     * security row is tapped.
     */
    public static final String EXTRA_IS_PAY_PASSWORD_VISIBLE = "extra_is_pay_password_visible";
    public static final String EXTRA_IS_REAL_NAME_VISIBLE = "extra_is_real_name_visible";
    /**
     * JS event name that onJSEmitEvent compares against. When it matches, syncUserInfo reloads the
     * user data.
     */
    public static final String MOBILE_CHANGE_SUCCESS = "mobileChangeSuccess";

    /**
     * Backing list for the adapter, read directly by index. List order is display order. initData
     * clears and refills it, and the refresh methods mutate its items in place, so every change
     * must be followed by notifyDataSetChanged to show on screen.
     */
    private List<AccountInfoItem> mAccountInfos = new ArrayList<>();

    private ListView mListView;
    private AccountInfoAdapter mAdapter;

    /**
     * Drives social login and unbind requests. onActivityResult also uses it to reach the Sina
     * session and the login listener.
     */
    private SocialBindManager mSocialLoginManager;
    /**
     * Bind flags start false. They become true only from the bind-list response or onBindSuccess,
     * and become false only in onUnbindSuccess. initData and updateBindInfo turn them into row
     * text and the bound state.
     */
    private boolean isBindQQ;
    private boolean isBindWeiBo;
    private boolean isBindWeixin;
    /**
     * A single dialog reused by every unbind confirmation; unbindThird replaces its title, icon
     * and buttons each time. It is created in initView.
     */
    private CommonAlertDialog mDialog;
    private CommonAlertDialog mLogoutDialog;
    /**
     * Set true by a successful bind-list response and false by a failed one. While it is false,
     * taps on the third-party rows are refused and the list is requested again.
     */
    private boolean mIsBindInfoRefreshed;

    /**
     * Defaults are true; onNewIntent overwrites them from the intent extras before the rows are
     * built.
     */
    private boolean mIsAvatarVisible = true;
    private boolean mIsUserNameVisible = true;
    private boolean mIsSecureSettingVisible = true;
    private boolean mIsLogoutVisible = true;
    private boolean mIsPayPasswordVisible = true;
    private boolean mIsRealNameVisible = true;

    /**
     * Starts the screen with no extras, so every flag stays at its default of true and all
     * optional rows are shown.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyAccountActivity.class));
    }

    /**
     * The pay-password and real-name flags are not put in the intent here, so they read as true in
     * onNewIntent.
     */
    public static void start(Context context, boolean isAvatarVisible, boolean isUserNameVisible,
                             boolean isSecureSettingVisible, boolean isLogoutVisible) {
        context.startActivity(new Intent(context, MyAccountActivity.class)
                .putExtra(EXTRA_IS_AVATAR_VISIBLE, isAvatarVisible)
                .putExtra(EXTRA_IS_USER_NAME_VISIBLE, isUserNameVisible)
                .putExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, isSecureSettingVisible)
                .putExtra(EXTRA_IS_LOGOUT_VISIBLE, isLogoutVisible));
    }

    /**
     * Sets all six visibility flags explicitly.
     */
    public static void start(Context context, boolean isAvatarVisible, boolean isUserNameVisible,
                             boolean isSecureSettingVisible, boolean isLogoutVisible,
                             boolean isPayPasswordVisible, boolean isRealNameVisible) {
        context.startActivity(new Intent(context, MyAccountActivity.class)
                .putExtra(EXTRA_IS_AVATAR_VISIBLE, isAvatarVisible)
                .putExtra(EXTRA_IS_USER_NAME_VISIBLE, isUserNameVisible)
                .putExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, isSecureSettingVisible)
                .putExtra(EXTRA_IS_LOGOUT_VISIBLE, isLogoutVisible)
                .putExtra(EXTRA_IS_PAY_PASSWORD_VISIBLE, isPayPasswordVisible)
                .putExtra(EXTRA_IS_REAL_NAME_VISIBLE, isRealNameVisible));
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.my_account_activity;
    }

    /**
     * The social manager is created before onNewIntent runs. After that the flags are read and the
     * rows built, and only then are the account listener and the background checks started against
     * those rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account);
        setActionEnable(false);
        mSocialLoginManager = new SocialBindManager(this);

        // onNewIntent is called directly here so the launching intent takes the same path as a
        // later one: read the flags, then rebuild the rows.
        onNewIntent(getIntent());

        AccountManager2.getInstance().addAccountListener(this);
        // getView loads the avatar through ImageLoader, so it is initialised with default settings
        // here if nothing else has done so yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(config);
        }

        // All three calls return asynchronously. Each updates rows that initData has already
        // added, and skips any row that is hidden.
        checkModifyNameEnable();
        checkTokenInValid();
        syncUserInfo();

        // Lets onJSEmitEvent receive the mobile-change event. onDestroy unregisters it.
        JsEventManager.getInstance().register(this);
    }

    /**
     * Asks AccountManager2 to refresh the user. The callback ignores its UserInfo argument and
     * calls refreshUserInfo, which reads the cached user info from AccountManager2 again.
     */
    private void syncUserInfo() {
        AccountManager2.getInstance().refreshUserInfo(new AccountManager2.UserInfoCallback() {

            @Override
            public void onUserInfo(UserInfo userInfo) {
                refreshUserInfo();
            }
        });

    }

    /**
     * 对token做校验，如果token已经过期则退出登录
     */
    private void checkTokenInValid() {
        // A result of true does nothing. A result of false shows a toast, logs out, opens the
        // settings screen and closes this one, in that order.
        AccountManager2.getInstance().checkAccountStatus(this, new AccountManager2.ResultCallback() {

            @Override
            public void onResult(boolean result) {

                if (!result) {
                    // token已经过期,退出登录
                    ToastUtils2.showToast(MyAccountActivity.this, getString(R.string.account_info_invalid_please_login_again));

                    AccountManager2.getInstance().logout(MyAccountActivity.this);
                    PassportManager.startSettings(MyAccountActivity.this);
                    // 关闭当前页面
                    finish();
                }
            }
        });

    }


    /**
     * Each extra falls back to true when it is missing. initData then clears and rebuilds the
     * whole row list, so flags from a new intent replace the old rows entirely.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mIsAvatarVisible = intent.getBooleanExtra(EXTRA_IS_AVATAR_VISIBLE, true);
        mIsUserNameVisible = intent.getBooleanExtra(EXTRA_IS_USER_NAME_VISIBLE, true);
        mIsSecureSettingVisible = intent.getBooleanExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, true);
        mIsLogoutVisible = intent.getBooleanExtra(EXTRA_IS_LOGOUT_VISIBLE, true);
        mIsPayPasswordVisible = intent.getBooleanExtra(EXTRA_IS_PAY_PASSWORD_VISIBLE, true);
        mIsRealNameVisible = intent.getBooleanExtra(EXTRA_IS_REAL_NAME_VISIBLE, true);

        initData();
    }

    @Override
    protected void onInitView() {
        initView();
    }

    /**
     * mDialog is created here once and reused by unbindThird. The adapter reads mAccountInfos,
     * which onNewIntent has filled.
     */
    private void initView() {
        mDialog = new CommonAlertDialog(this);
        mAdapter = new AccountInfoAdapter();
        mListView = findViewById(R.id.my_account_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();
    }

    /**
     * Looks up the tapped row by position and branches on its id. Spacer rows and the logout row
     * have no branch, so tapping them does nothing here; logout is handled by the button listener
     * set in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountInfoItem item = mAdapter.getAccountInfo(position);
        // The dialog cannot be cancelled. A result of 2, 10 or 3 ends the flow, and any other
        // result opens SelectAvatarActivity.
        if (item.getId() == ID_AVATAR) {
            RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
            dialog.setCancelable(false);
            dialog.buildDialog()
                    .setTitleText(getString(R.string.dialog_register_phone_title))
                    .setDescriptionText(getString(R.string.dialog_register_phone_description))
                    .setBindButtonText(getString(R.string.dialog_register_phone_bind_phone))
                    .setResultListener(new RegisterPhoneDialog.ResultListener() {

                        @Override
                        public void onResult(int result) {
                            if (result == 2
                                    || result == 10
                                    || result == 3) {
                                return;
                            }

                            SelectAvatarActivity.start(MyAccountActivity.this);
                        }
                    })
                    .show();

        } else if (item.getId() == ID_USER_NAME) {
            // The arrow starts false in initData and is set only by checkModifyNameEnable from the
            // server's answer. Until that check reports valid, a tap just shows the "cannot
            // modify" toast.
            if (item.isArrowVisible()) {
                RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
                dialog.setCancelable(false);
                dialog.buildDialog()
                        .setTitleText(getString(R.string.dialog_register_phone_title))
                        .setDescriptionText(getString(R.string.dialog_register_phone_description))
                        .setBindButtonText(getString(R.string.dialog_register_phone_bind_phone))
                        .setResultListener(new RegisterPhoneDialog.ResultListener() {

                            @Override
                            public void onResult(int result) {
                                // Same result filter as the avatar row. On any other result the
                                // editor opens with the current user name, and the event is
                                // tracked.
                                if (result == 2
                                        || result == 10
                                        || result == 3) {
                                    return;
                                }

                                ModifyHJUserNameActivity.start(MyAccountActivity.this,
                                        AccountManager2.getInstance().getUserName());
                                EventTracker.getInstance()
                                        .trackEvent(MyAccountActivity.this, "account_modify_username")
                                        .commit();
                            }
                        })
                        .show();
            } else {
                ToastUtils2.showToast(this, getString(R.string.msg_username_unmodifable));
            }
        } else if (item.getId() == ID_SECURITY) {
            // Passes the two visibility flags from the intent on to the security settings screen.
            PassportManager.getInstance().openSecureSettings(MyAccountActivity.this
                    , mIsPayPasswordVisible, mIsRealNameVisible);

            EventTracker.getInstance().trackEvent(this, "security_setting_click").commit();
        } else if (item.getId() == ID_BIND_PHONE) {
            handleMobileClick();
        } else if (item.getId() == ID_BIND_WX) {
            // If the bind flags have not been loaded yet, the tap is discarded and the list is
            // fetched again, so the user has to tap once more after it arrives. The same guard is
            // used on the SINA and QQ rows.
            if (!mIsBindInfoRefreshed) {
                ToastUtils2.showToast(this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
                return;
            }
            handleWeixinClick();
        } else if (item.getId() == ID_BIND_SINA) {
            if (!mIsBindInfoRefreshed) {
                ToastUtils2.showToast(this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
                return;
            }
            handleWeiBoClick();
        } else if (item.getId() == ID_BIND_QQ) {
            if (!mIsBindInfoRefreshed) {
                ToastUtils2.showToast(this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
                return;
            }
            handleQQClick();
        }
    }

    /**
     * Removes the listeners added in onCreate and clears the static WX auth callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager2.getInstance().removeAccountListener(this);
        BaseWXEntryActivity.setOnWXSendAuthCallback(null);

        JsEventManager.getInstance().unregister(this);
    }

    /**
     * Returns the icon for the unbind dialog. Any id other than the three third-party ids leaves
     * resId at 0.
     */
    private int getThirdPartyIconResId(int id) {
        int resId = 0;
        switch (id) {
            case ID_BIND_WX:
                resId = R.drawable.pic_wechat;
                break;
            case ID_BIND_SINA:
                resId = R.drawable.pic_weibo;
                break;
            case ID_BIND_QQ:
                resId = R.drawable.pic_qq;
                break;
        }
        return resId;
    }

    /**
     * Builds a new confirmation dialog on each press. Cancel only dismisses it. Confirm dismisses
     * it, logs out, sets RESULT_OK for the caller and finishes this screen.
     */
    private void logoutEvent() {
        EventTracker.getInstance().trackEvent(this, "security_setting_click").commit();

        mLogoutDialog = new CommonAlertDialog(this);
        mLogoutDialog.setTitle(R.string.logout_current_account);
        mLogoutDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogoutDialog.dismiss();
                EventTracker.getInstance().trackEvent(MyAccountActivity.this, "certification_click").commit();
            }
        });
        mLogoutDialog.setRightButton(R.string.confirm_logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogoutDialog.dismiss();
                EventTracker.getInstance().trackEvent(MyAccountActivity.this, "paypw_click").commit();

                AccountManager2.getInstance().logout(MyAccountActivity.this);

                setResult(RESULT_OK);

                MyAccountActivity.this.finish();

            }
        });
        mLogoutDialog.show();
    }

    /**
     * Request code 101 is the one used by handleMobileClick. If that screen returns OK, the phone
     * row shows the masked mobile number read back from AccountManager2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101
                && resultCode == RESULT_OK) {
            AccountInfoItem infoItem = getItemById(ID_BIND_PHONE);
            if (infoItem != null) {
                String phone = PasswordEncoder.maskMobile(AccountManager2.getInstance().getUserInfo().getMobile());
                infoItem.setDescription(phone);
                mAdapter.notifyDataSetChanged();
            }
        }


        // Every result is passed to the Sina session when one exists, whatever its request code,
        // so it can pick out its own results.
        SinaSession handler = mSocialLoginManager.getSinaSession();
        if (handler != null) {
            handler.handleActivityResult(requestCode, resultCode, data);
        }
        // QQ登录回调
        if (requestCode == 10100
                && resultCode == 10101) {
            // Wraps the social manager's login listener in a QQLoginListener, so the bind outcome
            // reaches the same listener as the other platforms.
            WxApiProvider.getInstance(this).handleLoginData(data, new QQLoginListener(MyAccountActivity.this, mSocialLoginManager.getLoginListener()));
        }
    }

    /**
     * 检查是否允许修改用户名
     */
    private void checkModifyNameEnable() {

        // Sends the access token. On success the user-name row's arrow is set from data.isValid(),
        // and refreshUserInfo then calls notifyDataSetChanged so the change shows. On failure the
        // row is left as it is.
        AccountAPI.checkPhone(AccountManager2.getInstance().getAccessToken(), new RequestCallback3() {

            @Override
            public boolean onRequestFail(AbsRequestData data, int nResultCode) {
                return handleCheckFail((CheckResult) data, nResultCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int nResultCode) {
                handleCheckSuccess((CheckResult) data, nResultCode);
            }

            protected void handleCheckSuccess(CheckResult data, int nResultCode) {

                AccountInfoItem infoItem = getItemById(ID_USER_NAME);
                if (infoItem != null) {
                    infoItem.setArrowVisible(data.isValid());
                }

                refreshUserInfo();
            }

            protected boolean handleCheckFail(CheckResult data, int nResultCode) {
                return true;
            }

        });
    }

    /**
     * Linear scan that returns the first row with a matching id, or null when the row was never
     * added, for example a hidden avatar or a WX row whose package is not installed. Callers must
     * null-check.
     */
    private AccountInfoItem getItemById(int id) {
        for (AccountInfoItem item : mAccountInfos) {
            if (item.id == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * Rows are added in display order. Example: all flags true, a bound phone and neither package
     * installed gives spacer, avatar, username, security, spacer, phone, QQ, logout, which is 8
     * rows. With avatar, username and security hidden it gives spacer, phone, QQ, logout.
     */
    private void initData() {
        // The bind-list request is sent before the rows exist; its response updates them later
        // through updateBindInfo. Until then, the third-party rows take their text from the
        // current flags.
        requestThirdPartyBindInfo();
        mAccountInfos.clear();
        mAccountInfos.add(new AccountInfoItem(ID_DEFAULT, null, null, null, false));
        if (mIsAvatarVisible) {
            mAccountInfos.add(new AccountInfoItem(ID_AVATAR, getString(R.string.my_account_label_avatar), "",
                    AccountManager2.getInstance().getUserInfo().getAvatar(), true));
        }
        if (mIsUserNameVisible) {
            mAccountInfos.add(new AccountInfoItem(ID_USER_NAME, getString(R.string.my_account_label_username),
                    AccountManager2.getInstance().getUserName(), null, false));
        }
        if (mIsSecureSettingVisible) {
            mAccountInfos.add(new AccountInfoItem(ID_SECURITY, getString(R.string.my_account_secure_setting),
                    "", null, true));
            // The size is already at least 2 by this point, so a second spacer always follows the
            // security row when that row is shown.
            if (mAccountInfos.size() > 1) {
                mAccountInfos.add(new AccountInfoItem(ID_DEFAULT, null, null, null, false));
            }
        }
        // An empty mobile gives the "not binding" text, a visible arrow and bound=false. A
        // non-empty one gives the masked number, no arrow and bound=true.
        String mobile = AccountManager2.getInstance().getUserInfo().getMobile();
        String description = PasswordEncoder.maskMobile(mobile);
        // 未绑定手机时显示箭头
        boolean isUnbound = true;
        if (TextUtils.isEmpty(mobile)) {
            description = getString(R.string.notBinding);
        } else {
            isUnbound = false;
        }
        mAccountInfos.add(
                new BindableAccountItem(ID_BIND_PHONE, getString(R.string.my_account_label_phone), description, null, isUnbound, !isUnbound));
        // The WX and SINA rows are added only when the package named in the string is installed.
        // The QQ row is always added.
        if (PackageInstallChecker.isPackageInstalled(MyAccountActivity.this, "com.tencent.mm")) {
            mAccountInfos.add(new BindableAccountItem(ID_BIND_WX, getString(R.string.my_account_label_wx),
                    getString(isBindWeixin ? R.string.binding : R.string.notBinding), null, true, isBindWeixin));
        }
        if (PackageInstallChecker.isPackageInstalled(MyAccountActivity.this, "com.sina.weibo")) {
            mAccountInfos.add(new BindableAccountItem(ID_BIND_SINA, getString(R.string.my_account_label_sina),
                    getString(isBindWeiBo ? R.string.binding : R.string.notBinding), null, true, isBindWeiBo));
        }
        mAccountInfos.add(new BindableAccountItem(ID_BIND_QQ, getString(R.string.my_account_label_qq),
                getString(isBindQQ ? R.string.binding : R.string.notBinding), null, true, isBindQQ));
        if (mIsLogoutVisible) {
            mAccountInfos.add(new AccountInfoItem(ID_LOGOUT, null, null, null, true));
        }
    }

    /**
     * 获取第三方绑定信息，如QQ、微信、微博等
     */
    private void requestThirdPartyBindInfo() {
        // Called from initData, from onLogin and from taps on third-party rows. Success marks the
        // bind info as loaded, sets flags and refreshes the rows. Failure shows a toast and marks
        // the info as not loaded.
        AccountAPI.getThirdPartUserInfoList(AccountManager2.getInstance().getAccessToken(), new RequestCallback3() {

            @Override
            public boolean onRequestFail(AbsRequestData data, int nResultCode) {
                return handleBindInfoFail((ThirdPartUserInfoListResult) data, nResultCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int nResultCode) {
                handleBindInfo((ThirdPartUserInfoListResult) data, nResultCode);
            }

            protected void handleBindInfo(ThirdPartUserInfoListResult data, int nResultCode) {
                mIsBindInfoRefreshed = true;
                List<ThirdPartUserInfo> bindInfoList = data.getThirdPartUserInfo();
                // Each entry whose platform value matches one of the three constants sets that
                // flag to true. A platform missing from the list keeps whatever value its flag
                // already had.
                for (ThirdPartUserInfo bindInfo : bindInfoList) {
                    if (bindInfo.getThirdParty() == SocialPlatform.PLATFORM_QQ.getValue()) {
                        isBindQQ = true;
                    } else if (bindInfo.getThirdParty() == SocialPlatform.PLATFORM_SINA.getValue()) {
                        isBindWeiBo = true;
                    } else if (bindInfo.getThirdParty() == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
                        isBindWeixin = true;
                    }
                }
                updateBindInfo();
            }

            protected boolean handleBindInfoFail(ThirdPartUserInfoListResult data, int nResultCode) {
                ToastUtils2.showToast(MyAccountActivity.this, R.string.get_bind_info_fialed);
                mIsBindInfoRefreshed = false;
                return true;
            }

        });
    }

    /**
     * The casts hold because initData creates these three ids only as BindableAccountItem. A
     * missing row gives null and is skipped. Each row's text and bound state follow its flag, then
     * the list is redrawn.
     */
    private void updateBindInfo() {
        BindableAccountItem infoItem = (BindableAccountItem) getItemById(ID_BIND_WX);
        if (infoItem != null) {
            infoItem.setDescription(getString(isBindWeixin ? R.string.binding : R.string.notBinding));
            infoItem.setBound(isBindWeixin);
        }

        infoItem = (BindableAccountItem) getItemById(ID_BIND_SINA);
        if (infoItem != null) {
            infoItem.setDescription(getString(isBindWeiBo ? R.string.binding : R.string.notBinding));
            infoItem.setBound(isBindWeiBo);
        }

        infoItem = (BindableAccountItem) getItemById(ID_BIND_QQ);
        if (infoItem != null) {
            infoItem.setDescription(getString(isBindQQ ? R.string.binding : R.string.notBinding));
            infoItem.setBound(isBindQQ);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the current cached user data into the avatar, name and phone rows when they exist. An
     * empty masked phone shows the bind_phone_num text here. This method does not change the phone
     * row's arrow or bound state.
     */
    private void refreshUserInfo() {
        AccountInfoItem infoItem = getItemById(ID_AVATAR);
        if (infoItem != null) {
            infoItem.setAvatar(AccountManager2.getInstance().getUserInfo().getAvatar());
        }

        infoItem = getItemById(ID_USER_NAME);
        if (infoItem != null) {
            infoItem.setDescription(AccountManager2.getInstance().getUserName());
        }

        infoItem = getItemById(ID_BIND_PHONE);
        if (infoItem != null) {
            String phone = PasswordEncoder.maskMobile(AccountManager2.getInstance().getUserInfo().getMobile());
            infoItem.setDescription(TextUtils.isEmpty(phone) ? getString(R.string.bind_phone_num) : phone);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击了手机号
     */
    private void handleMobileClick() {
        // Acts only when no mobile is bound; a tap on a bound phone row does nothing. The result
        // comes back to onActivityResult under request code 101.
        String mobile = AccountManager2.getInstance().getUserInfo().getMobile();
        if (TextUtils.isEmpty(mobile)) {
            // 跳转至绑定手机的页面
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intent, 101);

            EventTracker.getInstance().trackEvent(this, "account_mobile_bind").commit();
        }
    }

    /**
     * Taps on a platform row toggle its state: a bound platform gets the unbind confirmation, and
     * an unbound one starts a bind login. The SINA and QQ handlers follow the same pattern.
     */
    private void handleWeixinClick() {
        if (isBindWeixin) {
            unbindThird(ID_BIND_WX);
        } else {
            bind(SocialPlatform.PLATFORM_WEIXIN.getValue());
        }
    }

    private void handleWeiBoClick() {
        if (isBindWeiBo) {
            unbindThird(ID_BIND_SINA);
        } else {
            bind(SocialPlatform.PLATFORM_SINA.getValue());
        }
    }

    private void handleQQClick() {
        if (isBindQQ) {
            unbindThird(ID_BIND_QQ);
        } else {
            bind(SocialPlatform.PLATFORM_QQ.getValue());
        }
    }

    /**
     * Does nothing but show a toast when there is no network. Otherwise it starts the platform
     * login and registers this activity for the outcome. Only the WEIXIN platform gets a toast
     * when startLogin returns false.
     */
    private void bind(int source) {
        if (NetworkUtils3.isNetworkAvailable(this)) {
            boolean startLogin = mSocialLoginManager.startLogin(this,
                    SocialPlatform.valueOf(source));
            mSocialLoginManager.setUnbindCallback(this);
            if (!startLogin
                    && source == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
                ToastUtils2.showToast(this, R.string.no_webchat);
            }
        } else {
            ToastUtils2.showToast(this, this.getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * The dialog title is the confirm text followed by the row title, which is empty if the row is
     * missing. The network is checked again on confirm because the dialog may stay open for some
     * time. An id that matches none of the three is sent as PLATFORM_NULL.
     */
    private void unbindThird(final int id) {
        if (NetworkUtils3.isNetworkAvailable(this)) {
            AccountInfoItem accountInfoItem = getItemById(id);
            String unbindName = "";
            if (accountInfoItem != null) {
                unbindName = accountInfoItem.getTitle();
            }
            mDialog.setTitleText(getString(R.string.confirm_unbind) + unbindName);
            mDialog.setImageResource(getThirdPartyIconResId(id));
            mDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.setRightButton(R.string.confirm_unbind, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    SocialPlatform source = SocialPlatform.PLATFORM_NULL;
                    if (id == ID_BIND_QQ) {
                        source = SocialPlatform.PLATFORM_QQ;
                    } else if (id == ID_BIND_SINA) {
                        source = SocialPlatform.PLATFORM_SINA;
                    } else if (id == ID_BIND_WX) {
                        source = SocialPlatform.PLATFORM_WEIXIN;
                    }
                    if (NetworkUtils3.isNetworkAvailable(MyAccountActivity.this)) {

                        mSocialLoginManager.setUnbindCallback(MyAccountActivity.this);
                        mSocialLoginManager.unbindAccount(MyAccountActivity.this, source.getValue());
                    } else {
                        ToastUtils2.showToast(MyAccountActivity.this, MyAccountActivity.this.getResources().getString(R.string.networkIsUnavailable));
                    }

                }
            });
            mDialog.show();
        } else {
            ToastUtils2.showToast(this, this.getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Clears the flag of the unbound platform and redraws the rows; other values change nothing.
     * onUnbindFail leaves everything as it is.
     */
    @Override
    public void onUnbindSuccess(int source) {// 去绑
        SocialPlatform socialPlatform = SocialPlatform.valueOf(source);
        switch (socialPlatform) {
            case PLATFORM_QQ:
                isBindQQ = false;
                break;
            case PLATFORM_SINA:
                isBindWeiBo = false;
                break;
            case PLATFORM_WEIXIN:
                isBindWeixin = false;
                break;
            default:
                break;
        }
        updateBindInfo();
    }

    @Override
    public void onUnbindFail(int source) {
    }

    /**
     * Sets the flag of the newly bound platform and redraws its row; unknown values change only
     * the redraw.
     */
    @Override
    public void onBindSuccess(int source) {
        SocialPlatform socialPlatform = SocialPlatform.valueOf(source);
        switch (socialPlatform) {
            case PLATFORM_QQ:
                isBindQQ = true;
                break;
            case PLATFORM_SINA:
                isBindWeiBo = true;
                break;
            case PLATFORM_WEIXIN:
                isBindWeixin = true;
                break;
            default:
                break;
        }
        updateBindInfo();
    }

    @Override
    public void onBindFail(int source) {
        ToastUtils2.showToast(this, R.string.bindfail_tryagain);
    }

    /**
     * A new login can change the user and the bindings, so the rows are refreshed and the bind
     * list is fetched again.
     */
    @Override
    public void onLogin(UserInfo userInfo) {
        refreshUserInfo();
        requestThirdPartyBindInfo();
    }

    @Override
    public void onLogout() {
        this.finish();
    }

    /**
     * Refreshes the rows and checks again whether the user name may be changed, because the
     * modified account may have a different answer.
     */
    @Override
    public void onModifyAccount(UserInfo userInfo) {
        refreshUserInfo();
        checkModifyNameEnable();
    }

    /**
     * Ignores null results and every other event name.
     */
    @Override
    public void onJSEmitEvent(EventEmitResult result, String eventWorker, JSCallback jsCallback) {
        if (result != null && TextUtils.equals(result.getEventName(), MOBILE_CHANGE_SUCCESS)) {
            syncUserInfo();
        }
    }

    /**
     * Adapter that reads mAccountInfos by position. Each row's id decides which of four layouts it
     * uses.
     */
    class AccountInfoAdapter extends BaseAdapter {
        /**
         * getItemViewType returns only the values 0 to 3, which fits the count of 4 from
         * getViewTypeCount as ListView requires.
         */
        private static final int VIEW_TYPE_TEXT = 0;
        private static final int VIEW_TYPE_AVATAR = 1;
        private static final int VIEW_TYPE_SPACER = 2;
        private static final int VIEW_TYPE_LOGOUT = 3;
        private static final int VIEW_TYPE_DUMP = 4;

        private AccountInfoAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getAccountInfo(position);
        }

        @Override
        public int getCount() {
            return mAccountInfos.size();
        }

        public AccountInfoItem getAccountInfo(int index) {
            return mAccountInfos.get(index);
        }

        /**
         * Returns the row id, so the two spacer rows both report 0.
         */
        @Override
        public long getItemId(int position) {
            return mAccountInfos.get(position).id;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Spacers get the spacer type, the logout row the logout type, and the text rows the text
         * type. The avatar row and any id not listed fall through to the avatar type.
         */
        @Override
        public int getItemViewType(int position) {
            switch (getAccountInfo(position).id) {
                case ID_DEFAULT:
                    return VIEW_TYPE_SPACER;
                case ID_USER_NAME:
                case ID_SECURITY:
                case ID_BIND_PHONE:
                case ID_BIND_WX:
                case ID_BIND_SINA:
                case ID_BIND_QQ:
                    return VIEW_TYPE_TEXT;
                case ID_AVATAR:
                    return VIEW_TYPE_AVATAR;
                case ID_LOGOUT:
                    return VIEW_TYPE_LOGOUT;
                default:
                    return VIEW_TYPE_AVATAR;
            }
        }

        /**
         * Inflates and tags a holder only when there is no recycled view. ListView recycles views
         * only within the same view type, so the holder found on a reused view matches this row's
         * type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                int type = getItemViewType(position);
                if (type == VIEW_TYPE_AVATAR) {
                    // The view is inflated without a parent, so layout params of the root are not
                    // applied from a parent.
                    convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_avatar_item, null, false);
                    AvatarViewHolder holder = new AvatarViewHolder();
                    holder.avatarView = convertView.findViewById(R.id.my_account_list_item_avatar);
                    holder.titleView = convertView.findViewById(R.id.my_account_list_item_title);
                    convertView.setTag(holder);
                } else if (type == VIEW_TYPE_TEXT) {
                    convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_text_item, null, false);
                    TextViewHolder holder = new TextViewHolder();
                    holder.titleView = convertView.findViewById(R.id.my_account_list_item_title);
                    holder.descriptionView = convertView.findViewById(R.id.my_account_list_item_des);
                    holder.arrowView = convertView.findViewById(R.id.my_account_list_item_arrow);
                    convertView.setTag(holder);
                } else if (type == VIEW_TYPE_LOGOUT) {
                    convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.myaccount_list_logout_item, null, false);
                    LogoutViewHolder holder = new LogoutViewHolder();
                    holder.logoutButton = convertView.findViewById(R.id.logout_bt);
                    convertView.setTag(holder);
                } else {
                    convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_dump_item, null, false);
                    convertView.setTag(new DumpViewHolder());
                }
            }

            AccountInfoItem info = getAccountInfo(position);
            Object holder = convertView.getTag();
            if (holder instanceof AvatarViewHolder) {
                ((AvatarViewHolder) holder).titleView.setTextColor(AccountThemeConfig.mainNormalColor);
                ((AvatarViewHolder) holder).titleView.setText(info.title);

                // The image URL is read from the current user info each time the row is drawn; the
                // row's avatar field is not read here.
                ImageLoader.getInstance().displayImage(
                        AccountManager2.getInstance().getUserInfo().getAvatar(),
                        ((AvatarViewHolder) holder).avatarView);
            } else if (holder instanceof TextViewHolder) {
                ((TextViewHolder) holder).titleView.setTextColor(AccountThemeConfig.mainNormalColor);

                ((TextViewHolder) holder).titleView.setText(info.title);

                // Bindable rows show their description in the highlight colour when bound. All
                // other text rows use the thin colour.
                if (info instanceof BindableAccountItem) {
                    ((TextViewHolder) holder).descriptionView.setTextColor(((BindableAccountItem) info).isBound() ? AccountThemeConfig.mainHighlightColor : AccountThemeConfig.mainThinColor);
                } else {
                    ((TextViewHolder) holder).descriptionView.setTextColor(AccountThemeConfig.mainThinColor);
                }
                ((TextViewHolder) holder).descriptionView.setText(info.description);
                ((TextViewHolder) holder).arrowView.setVisibility(info.isArrowVisible() ? View.VISIBLE : View.GONE);
            } else if (holder instanceof LogoutViewHolder) {
                ((LogoutViewHolder) holder).logoutButton.setBackgroundResource(AccountThemeConfig.buttonWarningBackground);
                ((LogoutViewHolder) holder).logoutButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logoutEvent();
                    }
                });
            } else {
                if (holder instanceof DumpViewHolder) {
                    //empty，不做任何逻辑
                }
            }

            return convertView;
        }

    }

    /**
     * One list row. The id picks both its layout and its click action, title and description fill
     * the text views, and arrowVisible controls the arrow on text rows.
     */
    class AccountInfoItem {
        private int id;
        private String title;
        private String description;
        private String avatar;
        private boolean arrowVisible;

        public AccountInfoItem(int id, String title, String description, String avatar, boolean arrowVisible) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.arrowVisible = arrowVisible;
            this.avatar = avatar;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isArrowVisible() {
            return arrowVisible;
        }

        public void setArrowVisible(boolean arrowVisible) {
            this.arrowVisible = arrowVisible;
        }
    }

    /**
     * Row with a bound state, used for the phone and third-party rows; getView reads that state
     * only to choose the description colour.
     */
    class BindableAccountItem extends AccountInfoItem {
        private boolean bound;

        public BindableAccountItem(int id, String title, String description, String avatar, boolean arrowVisible, boolean bound) {
            super(id, title, description, avatar, arrowVisible);
            this.bound = bound;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }

        public boolean isBound() {
            return bound;
        }
    }

    /**
     * Empty marker tag for spacer rows, so getView binds nothing to them.
     */
    class DumpViewHolder {
    }

    /**
     * Cached views for the avatar row layout.
     */
    class AvatarViewHolder {
        ImageView avatarView;
        TextView titleView;
    }

    /**
     * Cached views for the text row layout: title, description and arrow.
     */
    class TextViewHolder {
        TextView titleView;
        TextView descriptionView;
        ImageView arrowView;
    }

    /**
     * Cached button for the logout row layout.
     */
    class LogoutViewHolder {
        Button logoutButton;
    }

}
