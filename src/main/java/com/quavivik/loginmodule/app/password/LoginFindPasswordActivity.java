/*
 * First step of password recovery: the user enters an account and the code asks the server to
 * start a reset for it. The account can arrive prefilled through the "account" intent extra. The
 * next button re-reads the input, rejects an empty value and calls AccountApi.requestResetPassword
 * with the app key and a ResetPasswordRequestCallback that is given this activity. The public
 * static wrappers let code outside the class show the no-account dialog, open the detail step with
 * a ResetPasswordResult, or read the dialog field, since those members are private.
 */
package com.quavivik.loginmodule.app.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.api.model.ResetPasswordResult;
import com.quavivik.loginmodule.app.BaseActivity;
import com.quavivik.loginmodule.view.ClearEditText;

import common.AccountApi;
import common.AccountManager;
import app.core.ConfirmDialog;
import app.core.EventTracker;
import common.NoAccountConfirmListener;
import common.ResetPasswordRequestCallback;
import app.core.ToastUtil;

/**
 * 忘记密码第一步
 */
public class LoginFindPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Field-based input; it is assigned in findActionBarViews, so onCreate must call that before
     * touching the input.
     */
    private ClearEditText accountInput;
    private String account;
    private View nextButton;
    private ConfirmDialog noAccountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_find_password);
        setTitle(R.string.find_password);
        withItem(false);
        // The extra may be missing, which gives null; the input is only prefilled when the value
        // is non-empty.
        account = getIntent().getStringExtra("account");
        findActionBarViews();
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            // Puts the cursor after the last character, for example position 5 for a five-letter
            // account.
            accountInput.setSelection(account.length());
        }

    }

    private void findActionBarViews() {
        accountInput = (ClearEditText) findViewById(R.id.edittextAccount);
        nextButton = findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.button_next) {
            EventTracker.getInstance().event(this, "find_password_nextstep").submit();
            // Replaces any value that came from the intent with whatever is typed now, so edits to
            // the prefilled account are used.
            account = accountInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showText(getResources().getString(R.string.account_empty));
                return;
            }
            requestPasswordReset(account);
        }
    }

    /**
     * Copies the four server fields into extras under the keys that
     * LoginFindPasswordDetailActivity reads back in its own setup.
     */
    private void startDetailActivity(ResetPasswordResult data) {
        Intent detailIntent = new Intent(this, LoginFindPasswordDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putString("email", data.getEmail());
        extras.putString("phone_number", data.getMobile());
        extras.putString("user_name", data.getUserName());
        extras.putString("valid_token", data.getValidToken());
        detailIntent.putExtras(extras);
        startCascadeActivity(detailIntent);
    }

    private void requestPasswordReset(String account) {
        // Sends the account together with the app key from the AccountManager singleton; the
        // result is handled by the callback, not here.
        AccountApi.requestResetPassword(account, AccountManager.getInstance().getAppKey(),
                new ResetPasswordRequestCallback(this, this));
    }


    /**
     * Builds the dialog on the first call and reuses it after that, so repeated calls show the
     * same instance; it has only a confirm button, wired to NoAccountConfirmListener.
     */
    private void bindActionBarListeners() {
        if (noAccountDialog == null) {
            noAccountDialog = new ConfirmDialog(this);
            noAccountDialog.setMessage(getString(R.string.no_email_and_phone_cant_find_pwd));
            noAccountDialog.hideLeftButton();
            noAccountDialog.setRightButton(R.string.confirm, new NoAccountConfirmListener(this));
        }
        noAccountDialog.show();
    }

 
    public static void showDialogFor(LoginFindPasswordActivity activity) {
        activity.bindActionBarListeners();
    }

    public static void startDetailActivityFor(LoginFindPasswordActivity activity, ResetPasswordResult data) {
        activity.startDetailActivity(data);
    }

    /**
     * Returns null until the dialog has been shown at least once.
     */
    public static ConfirmDialog getDialog(LoginFindPasswordActivity activity) {
        return activity.noAccountDialog;
    }
}
