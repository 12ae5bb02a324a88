/*
 * Second step of password recovery, where the user picks phone or email as the route. The server
 * data from the first step comes in as extras: email, phone number, user name and token. A row is
 * shown, masked, only for each contact that is present, and the divider only when both are. The
 * phone row opens LoginFindPasswordByPhoneActivity for a result with request code 100, passing the
 * token, the number and the requestedSmsCode flag, and updates that flag from the returned intent.
 * The email row asks the server to send a reset mail through EmailCodeRequestCallback.
 * showDialogFor and getDialog give outside code access to the private confirm dialog.
 */
package com.quavivik.loginmodule.app.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.app.BaseActivity;

import common.AccountApi;
import common.AccountManager;
import app.core.ConfirmDialog;
import common.EmailCodeRequestCallback;
import app.core.EventTracker;
import common.GoToLoginListener;
import common.InputValidator;
import common.SeeMoreListener;

/**
 * 忘记密码第二步：选择通过手机或邮箱找回密码
 */
public class LoginFindPasswordDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout phoneLayout;
    private RelativeLayout emailLayout;
    private TextView phoneText;
    private TextView emailText;
    private String email;
    private String phoneNumber;
    private String userName;
    private String validToken;
    private ConfirmDialog dialog;
    private View divider;
    /**
     * Starts false and lives only as long as this activity instance; it carries the countdown
     * state between launches of the SMS screen so a code is not re-sent.
     */
    private boolean requestedSmsCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_find_password_detail);
        setTitle(R.string.find_password);
        withItem(false);
        findActionBarViews();
        bindActionBarListeners();
    }

    /**
     * Reads the same four extras that LoginFindPasswordActivity puts into its detail intent.
     */
    private void findActionBarViews() {
        email = getIntent().getStringExtra("email");
        phoneNumber = getIntent().getStringExtra("phone_number");
        userName = getIntent().getStringExtra("user_name");
        validToken = getIntent().getStringExtra("valid_token");
    }

    private void bindActionBarListeners() {
        phoneLayout = (RelativeLayout) findViewById(R.id.ll_findpwd_phonenumber);
        emailLayout = (RelativeLayout) findViewById(R.id.ll_findpwd_email);
        phoneText = (TextView) findViewById(R.id.et_findpwd_phonenumber);
        emailText = (TextView) findViewById(R.id.et_findpwd_email);
        divider = findViewById(R.id.et_findpwd_divider);
        emailLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        // Reads phone, email and user name again from the extras bundle, overwriting the values
        // from findActionBarViews with the same keys.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneNumber = extras.getString("phone_number");
            // A null or empty number leaves the row as laid out, so only contacts that exist
            // become selectable.
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneLayout.setVisibility(View.VISIBLE);
                // The raw number stays in phoneNumber for the next step; only the displayed text
                // is masked.
                phoneText.setText(InputValidator.maskPhoneNumber(phoneNumber));
            }
            email = extras.getString("email");
            if (!TextUtils.isEmpty(email)) {
                emailLayout.setVisibility(View.VISIBLE);
                emailText.setText(InputValidator.maskEmail(email));
            }
            // The divider separates the two rows, so it is shown only when both are visible.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phoneNumber)) {
                divider.setVisibility(View.VISIBLE);
            }
            userName = extras.getString("user_name");
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.ll_findpwd_phonenumber) {
            EventTracker.getInstance().event(this, "find_password_pintomobile").submit();
            Intent intent = new Intent(this, LoginFindPasswordByPhoneActivity.class);
            Bundle extras = new Bundle();
            extras.putString("valid_token", validToken);
            extras.putString("phone_number", phoneNumber);
            // Sends back the flag returned by the last visit, so a second launch does not re-send
            // the SMS while a countdown was still running.
            extras.putBoolean("requested_sms_code", requestedSmsCode);
            intent.putExtras(extras);
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.ll_findpwd_email) {
            EventTracker.getInstance().event(this, "find_password_pintoemail").submit();
            requestEmailCode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, not the result code; with no
        // intent the previous flag is kept.
        if (requestCode == 100 && data != null) {
            // Missing extra gives false, which makes the SMS screen request a new code next time.
            requestedSmsCode = data.getBooleanExtra("requested_sms_code", false);
        }
    }

    private void requestEmailCode() {
        // Sends the token with the app key; the callback is given this activity.
        AccountApi.sendResetPasswordMail(validToken, AccountManager.getInstance().getAppKey(),
                new EmailCodeRequestCallback(this, this));
    }

    public static void showDialogFor(LoginFindPasswordDetailActivity activity) {
        activity.showDialog();
    }

    /**
     * The dialog is created once and reused, with a see-more button on the left and a go-to-login
     * button on the right.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog(this);
            dialog.setTitle(R.string.dynamic_code_sendto_mail);
            dialog.setLeftButton(R.string.see_more, new SeeMoreListener(this));
            dialog.setRightButton(R.string.goto_login, new GoToLoginListener(this));
        }
        dialog.show();
    }

    public static ConfirmDialog getDialog(LoginFindPasswordDetailActivity activity) {
        // Returns null until showDialog has run once.
        return activity.dialog;
    }

    public static void finishCascade(LoginFindPasswordDetailActivity activity) {
        activity.cascadeFinish();
    }

}
