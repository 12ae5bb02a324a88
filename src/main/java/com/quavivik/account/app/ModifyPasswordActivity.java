/*
 * Lets the user change an existing login password or set a first one, depending on whether the
 * shared SecurityStatus says a password is already set. That flag picks the title, whether the
 * old-password field is shown, the hint text, and which AccountAPI call runs. Tapping confirm
 * checks the new password's length and strength before any request is sent. A single callback
 * handles the reply: on success it stores the returned tokens, marks the password as set and
 * closes the screen; on failure it uses the base error handling and logs the result code.
 */
package com.quavivik.account.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.ModifyPasswordResult;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.PasswordEditText;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.AccountRequestCallback;
import app.core.AccountThemeConfig;
import app.core.EventTracker;
import app.core.PasswordEncoder;
import app.core.SecurityStatus;

/**
 * Only the confirm button's clicks and the old-password field's listener are wired to this
 * activity.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, PasswordEditText.PasswordListener {
    private NewPasswordEditText mNewPasswordEditText;

    private PasswordEditText mPasswordEditText;

    private Button mConfirmBt;

    /**
     * Old and new passwords are copied here on each confirm tap, so the request methods send the
     * values from that tap.
     */
    private String mPassword;

    private String mNewPassword;

    /**
     * True when a password already exists: the old password is then required and the modify-by-SMS
     * call is used.
     */
    private boolean mIsEverSetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and initView, because the title and the view setup both
        // branch on it.
        mIsEverSetPassword = SecurityStatus.instance.isPasswordSet();
        super.onCreate(savedInstanceState);
        setTitle(mIsEverSetPassword ? R.string.modify_password : R.string.set_password);
        setActionEnable(false);
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void onInitView() {
        initView();
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();
        mPasswordEditText.getEditText().setTextColor(AccountThemeConfig.mainNormalColor);
        mPasswordEditText.getEditText().setHintTextColor(AccountThemeConfig.mainThinColor);
        mPasswordEditText.getForgetView().setTextColor(AccountThemeConfig.mainHighlightColor);
        mPasswordEditText.setPasswordControlDrawable(AccountThemeConfig.showPasswordIcon, AccountThemeConfig.hidePasswordIcon);

        mNewPasswordEditText.getEditText().setTextColor(AccountThemeConfig.mainNormalColor);
        mNewPasswordEditText.getEditText().setHintTextColor(AccountThemeConfig.mainThinColor);
        mNewPasswordEditText.setPasswordVisibleControlResId(AccountThemeConfig.showPasswordIcon,
                AccountThemeConfig.hidePasswordIcon);

        mConfirmBt.setBackgroundResource(AccountThemeConfig.buttonBackground);
    }

    private void initView() {
        mPasswordEditText = (PasswordEditText) findViewById(R.id.modify_password_password);
        mPasswordEditText.setHint(getString(R.string.old_password));
        // When no password is set, the old-password field and its divider are hidden, so mPassword
        // is read from an empty field.
        mPasswordEditText.setVisibility(mIsEverSetPassword ? View.VISIBLE : View.GONE);
        findViewById(R.id.edit_divider).setVisibility(mIsEverSetPassword ? View.VISIBLE : View.GONE);

        mNewPasswordEditText = (NewPasswordEditText) findViewById(R.id.modify_password_new_password);
        mNewPasswordEditText.setHint(mIsEverSetPassword ? R.string.setting_new_pwd : R.string.setting_login_pwd);
        mConfirmBt = (Button) findViewById(R.id.button_confirm);

        mPasswordEditText.setListener(this);
        mConfirmBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_confirm) {
            mPassword = mPasswordEditText.getText().toString();
            mNewPassword = mNewPasswordEditText.getText().toString();
            // Lengths 8 to 20 inclusive pass: a 7- or 21-character password shows pwd_length_wrong
            // and sends nothing. An empty string fails here too.
            if (!TextUtils.isEmpty(mNewPassword) && (mNewPassword.length() >= 8 && mNewPassword.length() <= 20)) {
                // A password of valid length can still be rejected here; focus goes back to the
                // new-password field so the user can retype it.
                if (PasswordEncoder.isWeakPassword(mNewPassword)) {
                    Toast.makeText(this, R.string.weak_pwd, Toast.LENGTH_SHORT).show();
                    mNewPasswordEditText.requestFocus();
                    return;
                }
                if (mIsEverSetPassword) {
                    postModifyPassword();
                } else {
                    setPassword();
                }
            } else {
                Toast.makeText(this, R.string.pwd_length_wrong, Toast.LENGTH_SHORT).show();
                mNewPasswordEditText.requestFocus();
            }
        }

    }

    @Override
    public void onForgetPassword() {
    }

    @Override
    public void onTextChanged(CharSequence password) {

    }

    private void postModifyPassword() {
        // Sends the current access token, the old password and the new one.
        AccountAPI.modifyPasswordBySms(AccountManager2.getInstance().getAccessToken(), mPassword,
                mNewPassword, mModifyPasswordApiCallBack);
    }

    private void setPassword() {
        // First-time setup sends only the new password.
        AccountAPI.modifyPassword(mNewPassword, mModifyPasswordApiCallBack);
    }

    /**
     * One shared callback serves both requests; mIsEverSetPassword is read again in
     * onModifySuccess to choose the message.
     */
    AccountRequestCallback<ModifyPasswordResult> mModifyPasswordApiCallBack = new AccountRequestCallback(
            this) {

        // Request failures and handled errors both go to onModifyFailure, so each failure is
        // logged once with its code.
        @Override
        public boolean onRequestFail(AbsRequestData resultData, int requestCode) {
            return onModifyFailure((ModifyPasswordResult) resultData, requestCode);
        }

        @Override
        public void onRequestSuccess(AbsRequestData resultData, int requestCode) {
            onModifySuccess((ModifyPasswordResult) resultData, requestCode);
        }

        @Override
        public boolean handleError(BaseAccountModel resultData, int requestCode) {
            return onModifyFailure((ModifyPasswordResult) resultData, requestCode);
        }

        public void onModifySuccess(ModifyPasswordResult resultData, int requestCode) {
            // The tokens from the reply replace the stored ones, so later calls use the session
            // issued after the change.
            AccountManager2.getInstance().setAccessToken(resultData.getAccessToken());
            AccountManager2.getInstance().setRefreshToken(resultData.getRefreshToken());
            int messageResId = mIsEverSetPassword ? R.string.modify_password_success
                    : R.string.set_password_success;
            Toast.makeText(ModifyPasswordActivity.this, messageResId, Toast.LENGTH_SHORT)
                    .show();
            // Sets the shared flag so the secure-settings screen can show the login password as
            // set.
            SecurityStatus.instance.setPasswordSet(true);

            EventTracker.getInstance().createEvent(ModifyPasswordActivity.this, "account_password_modify")
                    .addParam("result", "success").send();

            finish();
        }

        public boolean onModifyFailure(ModifyPasswordResult resultData, int requestCode) {
            // Runs the base class's default error handling, then records the failure with the
            // server's return code; returning true reports it as handled.
            super.handleError(resultData, requestCode);

            EventTracker.getInstance().createEvent(ModifyPasswordActivity.this, "account_password_modify")
                    .addParam("result", "fail").addParam("return_code", String.valueOf(resultData.getCode())).send();
            return true;
        }
    };

}
