/*
 * Recovery by SMS: the user types the texted code and a new password, and the code resets the
 * password against the valid_token from the previous step. If the incoming "requested_sms_code"
 * flag is false, a code is requested at once on creation; otherwise no new SMS is sent. The
 * confirm button runs the checks in bindActionBarListeners and then calls resetPasswordBySms.
 * Pressing back returns whether the code input's countdown is still running, so the caller can
 * pass the flag in again and avoid a second SMS.
 */
package com.quavivik.loginmodule.app.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.app.BaseActivity;
import com.quavivik.loginmodule.view.CheckSignEdittext;
import com.quavivik.loginmodule.view.NewPasswordEditText;

import common.AccountApi;
import common.AccountManager;
import app.core.EventTracker;
import common.InputValidator;
import common.ResetPasswordCallback;
import common.SmsCodeRequestCallback;

/**
 * 忘记密码第二步  之通过短信找回密码，只修改密码这一个步骤
 */
public class LoginFindPasswordByPhoneActivity extends BaseActivity implements View.OnClickListener, CheckSignEdittext.OnCheckSignListener {
    private TextView phoneText;
    private CheckSignEdittext checkSignInput;
    private NewPasswordEditText newPasswordInput;
    private View confirmButton;
    private String validToken;
    private String phoneNumber;
    /**
     * Comes from the caller; true means a code was already sent during an earlier visit.
     */
    private boolean requestedSmsCode;
    /**
     * Holds what was last read from the inputs by bindActionBarListeners; resetPassword sends
     * these fields, so they must be read first.
     */
    private String smsCode;
    private String newPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_find_password_by_setting_pwd);
        setTitle(R.string.setting_pwd);
        withItem(false);
        findActionBarViews();
        validToken = getIntent().getStringExtra("valid_token");
        phoneNumber = getIntent().getStringExtra("phone_number");
        // Defaults to false when the extra is absent, which triggers a fresh SMS request below.
        requestedSmsCode = getIntent().getBooleanExtra("requested_sms_code", false);
        phoneText.setText(phoneNumber);
        if (!requestedSmsCode) {
            requestSmsCode();
        } else {
            // Starts and at once finishes the countdown on the code input instead of requesting a
            // new SMS.
            checkSignInput.startCountdown();
            checkSignInput.finishCountdown();
        }

    }

    /**
     * Called by the code input through the listener set in findActionBarViews when the user asks
     * for a code again.
     */
    @Override
    public void onGetCheckSign() {
        requestSmsCode();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Reports whether the countdown is still active; the detail step stores this and sends it
        // back on the next launch.
        intent.putExtra("requested_sms_code", checkSignInput.isCounting());
        // The result is always RESULT_OK with this intent, even though the user only pressed back.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void bindActionBarListeners() {
        smsCode = checkSignInput.getText().toString();
        newPassword = newPasswordInput.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(this, R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
            checkSignInput.requestFocus();
            return;
        }
        // Length must be 6 to 20 characters inclusive: "abc12" (5) is rejected and a 20-character
        // password passes, while 21 is rejected. The SMS code is checked first, then length, then
        // strength, and focus moves to the first field that fails.
        if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6 || newPassword.length() > 20) {
            Toast.makeText(this, R.string.pwd_length_wrong, Toast.LENGTH_SHORT).show();
            newPasswordInput.requestFocus();
            return;
        }
        if (InputValidator.isWeakPassword(newPassword)) {
            Toast.makeText(this, R.string.weak_pwd, Toast.LENGTH_SHORT).show();
            newPasswordInput.requestFocus();
            return;
        }
        resetPassword();
    }

    private void requestSmsCode() {
        AccountApi.requestSmsCode(validToken, new SmsCodeRequestCallback(this, this));
    }

    private void resetPassword() {
        // Uses the token from the intent, the app key and the values that bindActionBarListeners
        // just read.
        AccountApi.resetPasswordBySms(validToken,
                AccountManager.getInstance().getAppKey(), smsCode, newPassword,
                new ResetPasswordCallback(this, this));
    }

    private void findActionBarViews() {
        phoneText = (TextView) findViewById(R.id.phone_identity_phonenumber);
        checkSignInput = (CheckSignEdittext) findViewById(R.id.setting_check_sign_edittext);
        newPasswordInput = (NewPasswordEditText) findViewById(R.id.setting_new_password_edittext);
        confirmButton = findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);
        // Registers this activity as the code input's listener, which routes its code requests to
        // onGetCheckSign.
        checkSignInput.setListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.button_confirm) {
            EventTracker.getInstance().event(this, "find_password_pintomobile_confirm").submit();
            bindActionBarListeners();
        }
    }


    public static CheckSignEdittext getCheckSignInput(LoginFindPasswordByPhoneActivity activity) {
        return activity.checkSignInput;
    }

    public static void finishCascade(LoginFindPasswordByPhoneActivity activity) {
        activity.cascadeFinish();
    }
}
