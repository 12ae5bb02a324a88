/*
 * Lets a logged-in user change their password. The confirm button checks the old and new passwords
 * locally, then sends both, with the current user token, through AccountApi.changePassword. The
 * old-password field reports forget-password taps to this activity, which then opens password
 * recovery for the current account.
 */
package com.quavivik.loginmodule.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.app.password.LoginFindPasswordActivity;
import com.quavivik.loginmodule.view.NewPasswordEditText;
import com.quavivik.loginmodule.view.PasswordEditText;

import o.AccountApi;
import o.AccountManager;
import o.InputValidator;
import o.PasswordModifyCallback;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, PasswordEditText.OnPasswordListener {
    private PasswordEditText oldPasswordEdit;
    private NewPasswordEditText newPasswordEdit;
    private Button confirmButton;
    private String oldPassword;
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setTitle(R.string.modify_password);
        withItem(false);
        findActionBarViews();
    }

    private void findActionBarViews() {
        oldPasswordEdit = (PasswordEditText) findViewById(R.id.modify_password_password);
        oldPasswordEdit.setHint(getString(R.string.old_password));
        newPasswordEdit = (NewPasswordEditText) findViewById(R.id.modify_password_new_password);
        confirmButton = (Button) findViewById(R.id.button_confirm);

        // Routes the field's OnPasswordListener callbacks, including onForgetPassword, to this
        // activity.
        oldPasswordEdit.setListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_confirm) {
            // Passwords are not trimmed, so leading or trailing spaces count toward the length
            // limits.
            oldPassword = oldPasswordEdit.getText().toString();
            newPassword = newPasswordEdit.getText().toString();
            // The accepted length is 6 to 20 inclusive: "abcde" (5) is rejected, a 20-character
            // value passes and 21 characters fail. The old password is checked first, then the new
            // length, then strength, and only the first failure is shown.
            if (TextUtils.isEmpty(oldPassword) || oldPassword.length() < 6 || oldPassword.length() > 20) {
                Toast.makeText(this,R.string.please_input_valid_old_password,Toast.LENGTH_SHORT).show();
                oldPasswordEdit.requestFocus();
            } else if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6 || newPassword.length() > 20) {
                Toast.makeText(this,R.string.pwd_length_wrong,Toast.LENGTH_SHORT).show();
                newPasswordEdit.requestFocus();
            } else if (InputValidator.isWeakPassword(newPassword)) {
                Toast.makeText(this,  R.string.weak_pwd,Toast.LENGTH_SHORT).show();
                newPasswordEdit.requestFocus();
            } else {
                // Despite its name, this sends the change request, and PasswordModifyCallback
                // handles the outcome.
                bindActionBarListeners();
            }

        }
    }

    private void bindActionBarListeners() {
        AccountApi.changePassword(AccountManager.getInstance().getUserToken(), oldPassword, newPassword,
                new PasswordModifyCallback(this,this));
    }

    @Override
    public void onTextChanged(CharSequence text) {

    }

    @Override
    public void onForgetPassword() {
        Intent intent = new Intent(ModifyPasswordActivity.this, LoginFindPasswordActivity.class);
        // Fills the recovery screen's account extra with the logged-in user's name, not with
        // anything typed on this screen.
        intent.putExtra("account", AccountManager.getInstance().getUserName());
        startCascadeActivity(intent);
    }

}
