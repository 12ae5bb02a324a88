/*
 * Shows an account-security list with a login-password row, plus pay-password and real-name rows
 * that the caller can hide through intent extras. Each row's set/unset state starts from the
 * shared SecurityStatus. It is updated from the server's security info, from the JavaScript events
 * pay-success and identity-success sent by web pages, and from SecurityStatus listener callbacks.
 * The login row opens a phone dialog that may lead to ModifyPasswordActivity. The pay and
 * real-name rows open web pages whose address depends on the row's state and on the build
 * environment. The activity registers with JsEventManager and SecurityStatus in onCreate and
 * removes itself from both in onDestroy.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.api.model.SecurityResult;
import com.quavivik.account.html5.ServiceJSEvent;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.interfaces.http.hj.AbsRequestData;
import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountAPI;
import app.core.AccountThemeConfig;
import app.core.AppContextHolder;
import app.core.BaseListAdapter;
import app.core.ShareCallback;
import app.core.BrowserManager;
import app.core.EventTracker;
import app.core.JSCallback;
import app.core.JsEventManager;
import app.core.RegisterPhoneDialog;
import app.core.RequestCallback3;
import app.core.SecurityStatus;
import app.core.SecurityStatusListener;

public class SecureSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, JsEventManager.JsEventListener,
        SecurityStatusListener {

    /**
     * Event names matched in onJSEmitEvent; either one triggers a new security-info request.
     */
    public static final String PAY_PWD_CHANGE_SUCCESS = "payPwdChangeSuccess";

    public static final String AUTH_IDENTITY_CHANGE_SUCCESS = "authIdentityChangeSuccess";

    public static final String MODIFY_PAY_URL = "https://my.accounts.example/account/m/#!/mobile/pay-update";

    public static final String MODIFY_IDENTITY_VERIFY_URL = "https://my.accounts.example/account/m/#!/identity";

    public static final String BIND_PAY_URL = "https://my.accounts.example/account/m/#!/mobile/pay-bind";

    public static final String BIND_IDENTITY_VERIFY_URL = "https://my.accounts.example/account/m/#!/mobile/verify";

    public static final String HTTPS = "https://";

    public static final String QA = "qa";

    public static final String YZ = "yz";

    /**
     * Row ids kept in SettingItem.itemId; onItemClick and bindItemView branch on them.
     */
    public static final int ID_LOGIN = 0;

    public static final int ID_PAY = 1;

    public static final int ID_REAL_NAME = 2;

    private ArrayList<SettingItem> mData = new ArrayList<SettingItem>();

    private SettingAdapter mAdapter;

    /**
     * Both default to true and are overwritten from the intent extras in handleIntentData.
     */
    private boolean mIsPayPasswordVisible = true;

    private boolean mIsRealNameVisible = true;

    /**
     * The pay and real-name rows stay null when hidden, which is why every use checks them for
     * null.
     */
    private SettingItem mPasswordItem;

    private SettingItem mPayItem;

    private SettingItem mRealNameItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account_secure_setting);
        setActionEnable(false);
        JsEventManager.getInstance().register(this);
        SecurityStatus.instance.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on each return to the screen, so state changed by other screens in the
        // meantime is shown.
        refresh();
    }

    public static void start(Context context, boolean isPayPasswordVisible, boolean isRealNameVisible) {
        Intent intent = new Intent(context, SecureSettingActivity.class)
                .putExtra("extra_is_pay_password_visible", isPayPasswordVisible)
                .putExtra("extra_is_real_name_visible", isRealNameVisible);
        // Inside a BaseActivity the screen opens through startCascadeActivity; any other Context
        // uses a plain startActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startCascadeActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    private void handleIntentData() {
        if (getIntent() != null) {
            // A missing extra falls back to true, so the row is shown.
            mIsPayPasswordVisible = getIntent().getBooleanExtra("extra_is_pay_password_visible", true);
            mIsRealNameVisible = getIntent().getBooleanExtra("extra_is_real_name_visible", true);
        }
    }

    // Inserts the environment prefix right after the scheme for test environments.
    public String getUrl(String url){
        // The prefix goes right after the first eight characters, the length of HTTPS. An empty
        // URL, or one no longer than those eight, is returned unchanged, and other environments
        // get no prefix.
        if(TextUtils.isEmpty(url) || url.length()<= HTTPS.length()) return url;
        HJEnvironment envType = AppContextHolder.getInstance().getEnvironment();
        switch (envType){
            case ENV_BETA:
                url = url.substring(0, HTTPS.length()) + YZ + url.substring(HTTPS.length(), url.length());
                break;
            case ENV_ALPHA:
                url = url.substring(0, HTTPS.length()) + QA + url.substring(HTTPS.length(), url.length());
                break;
            default:
                break;
        }
        return url;
    }

    private void requestFinanceStatus() {
        AccountAPI.getSecurityInfo(new RequestCallback3() {
            @Override
            public boolean onRequestFail(AbsRequestData resultData, int requestCode) {
                // Failure is left to the base callback; the rows keep their current values.
                return super.onRequestFail((SecurityResult) resultData, requestCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData resultData, int requestCode) {
                super.onRequestSuccess(resultData, requestCode);
                SecurityResult data = (SecurityResult)resultData;
                // A missing body or user info leaves every row and SecurityStatus unchanged.
                if(data == null || data.getSecurityUserInfo() == null){
                    return;
                }
                SecurityResult.SecurityUserInfo info = data.getSecurityUserInfo();
                // Only rows that are shown are updated, and SecurityStatus is updated only for
                // those same rows.
                if (mPasswordItem != null) {
                    mPasswordItem.isSet =info.isChangedPassword();
                    SecurityStatus.instance.setPasswordSet(info.isChangedPassword());
                }
                if (mPayItem != null) {
                    mPayItem.isSet = info.isSetPayPassword();
                    SecurityStatus.instance.setPayPasswordSet(info.isSetPayPassword());
                }
                if (mRealNameItem != null) {
                    mRealNameItem.isSet =info.isRealNameAuth();
                    SecurityStatus.instance.setRealNameAuth(info.isRealNameAuth());
                }

                // Redraws once after all fields are copied, not once per field.
                SecureSettingActivity.this.refresh();
            }
        });
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.activity_secure_setting;
    }

    @Override
    protected void onInitView() {
        initView();
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();

    }

    private void initView() {
        // Must run before initListData, because the visibility flags decide which rows are added.
        handleIntentData();
        initListData();
        ListView listView = (ListView) findViewById(R.id.secure_setting_list_view);
        mAdapter = new SettingAdapter(this, mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // The rows first show cached SecurityStatus values; this request then replaces them with
        // server values.
        requestFinanceStatus();
    }

    private void initListData() {
        // Rows are added in a fixed order (login, pay, real name), and list positions follow that
        // order.
        mPasswordItem = new SettingItem(ID_LOGIN, getString(R.string.login_password), SecurityStatus.instance.isPasswordSet(),
                "account_password");
        mData.add(mPasswordItem);

        if (mIsPayPasswordVisible) {
            mPayItem = new SettingItem(ID_PAY, getString(R.string.pay_password), SecurityStatus.instance.isPayPasswordSet(),
                    "paypw_click");
            mData.add(mPayItem);
        }

        if (mIsRealNameVisible) {
            mRealNameItem = new SettingItem(ID_REAL_NAME, getString(R.string.real_name_authentication),
                    SecurityStatus.instance.isRealNameAuth(), "certification_click");
            mData.add(mRealNameItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JsEventManager.getInstance().unregister(this);
        SecurityStatus.instance.removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mData == null) {
            return;
        }
        // The adapter is built on mData, so the clicked position indexes it directly.
        SettingItem item = mData.get(position);
        if (item == null) {
            return;
        }
        int itemId = item.itemId;
        // Web pages opened from this screen show no loading indicator.
        ShareCallback config = new ShareCallback.Builder().setLoadingVisible(false).build();
        if (itemId == ID_LOGIN) {
            final RegisterPhoneDialog mRegisterPhoneDialog = new RegisterPhoneDialog(this);
            mRegisterPhoneDialog.setCancelable(false);
            mRegisterPhoneDialog
                    .buildDialog()
                    .setTitleText(getString(R.string.dialog_register_phone_title_with_changepsd))
                    .setDescriptionText(getString(R.string.dialog_register_phone_description))
                    .setBindButtonText(getString(R.string.dialog_register_phone_bind_phone))
                    .setResultListener(new RegisterPhoneDialog.ResultListener() {

                        @Override
                        public void onResult(int resultCode) {
                            // ModifyPasswordActivity opens for any dialog result code other than
                            // these three.
                            if (resultCode != 2
                                    && resultCode != 10
                                    && resultCode != 3) {
                                startCascadeActivity(new Intent(SecureSettingActivity.this, ModifyPasswordActivity.class));
                            }
                        }
                    }).show();
        } else if (itemId == ID_PAY) {
            // A row already set opens the modify page; an unset row opens the bind page. Both
            // addresses pass through getUrl.
            BrowserManager.getInstance().openWithJs(this, item.isSet ? getUrl(MODIFY_PAY_URL) : getUrl(BIND_PAY_URL),
                    new ServiceJSEvent(), config);
        } else if (itemId == ID_REAL_NAME) {
            BrowserManager.getInstance().openWithJs(this,
                    item.isSet ? getUrl(MODIFY_IDENTITY_VERIFY_URL) : getUrl(BIND_IDENTITY_VERIFY_URL),
                    new ServiceJSEvent(), config);
        }

        // Logged for every clicked row, with that row's own statistics key.
        EventTracker.getInstance().createEvent(this,item.statKey).send();
    }

    @Override
    public void onJSEmitEvent(EventEmitResult result, String token, JSCallback callback) {
        if (result != null) {
            String eventName = result.getEventName();
            if (TextUtils.equals(eventName, PAY_PWD_CHANGE_SUCCESS)
                    || TextUtils.equals(eventName, AUTH_IDENTITY_CHANGE_SUCCESS)) {
                requestFinanceStatus();
            }
        }
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPasswordChanged(boolean isSet) {
        // XOR is true only when the reported value differs from the row's value, so a callback
        // that brings no change causes no redraw. The new value is read from SecurityStatus rather
        // than from the argument.
        if(mPasswordItem != null && mPasswordItem.isSet ^ isSet){
            mPasswordItem.isSet = SecurityStatus.instance.isPasswordSet();
            refresh();
        }
    }

    @Override
    public void onPayPasswordChanged(boolean isSet) {
        // Same change check as for the login row, using the pay-password status.
        if(mPayItem != null && mPayItem.isSet ^ isSet){
            mPayItem.isSet = SecurityStatus.instance.isPayPasswordSet();
            refresh();
        }
    }

    @Override
    public void onRealNameAuthChanged(boolean isAuth) {
        // Same change check as for the login row, using the real-name status.
        if(mRealNameItem != null && mRealNameItem.isSet ^ isAuth){
            mRealNameItem.isSet = SecurityStatus.instance.isRealNameAuth();
            refresh();
        }
    }

    /**
     * Stored as the row's tag in inflateView and read back in bindItemView.
     */
    class ViewHolder {
        TextView titleView;

        TextView descView;

        ImageView arrowView;

    }

    /**
     * One list row: its id, its displayed title, its set/authorized state, and the key sent to
     * EventTracker when it is clicked.
     */
    public class SettingItem {
        int itemId;
        String title;
        /**
         * Mutable: changed by server replies and listener callbacks, then shown after refresh.
         */
        boolean isSet;
        String statKey;

        public SettingItem(int itemId,String title, boolean isSet, String statKey){
            this.itemId = itemId;
            this.title = title;
            this.isSet = isSet;
            this.statKey = statKey;
        }
    }

    public class SettingAdapter extends BaseListAdapter {

        SettingAdapter(Context context, List<SettingItem> objs) {
            super(context, objs);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A new holder is made for each inflated row and stored as the row's tag.
            View convertView = inflater.inflate(R.layout.my_account_list_text_item, null, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.my_account_list_item_title);
            holder.descView = (TextView) convertView.findViewById(R.id.my_account_list_item_des);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.my_account_list_item_arrow);
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        protected void bindView(View view, Object object, int position, ViewGroup parent) {
            bindItemView(view, (SettingItem)object, position, parent);
        }

        protected void bindItemView(View view, SettingItem item, int position, ViewGroup parent) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.titleView.setText(item.title);
            // Four cases: a set real-name row shows authorized and other set rows show
            // already_setted; unset, a real-name row shows unauthorized and the others show
            // not_setted.
            holder.descView.setText(item.isSet ? ((item.itemId == ID_REAL_NAME)?
                    SecureSettingActivity.this.getString(R.string.authorized) : SecureSettingActivity.this.getString(R.string.already_setted)) : ((item.itemId == ID_REAL_NAME) ?
                    SecureSettingActivity.this.getString(R.string.unauthorized) : SecureSettingActivity.this.getString(R.string.not_setted)));

            // Theme colors are set on every bind, so reused rows also get the current theme.
            holder.titleView.setTextColor(AccountThemeConfig.mainNormalColor);
            holder.descView.setTextColor(AccountThemeConfig.mainHighlightColor);
        }
    }
}
