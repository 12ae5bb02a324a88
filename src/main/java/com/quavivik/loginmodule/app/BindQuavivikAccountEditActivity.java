/*
 * Screen that links a third-party login to an existing account. The platform's open id, access
 * token and party number arrive as intent extras. The user types a username and password, and
 * attemptBind sends all of these through AccountApi. The result comes back through the static
 * onBindResult, which saves the returned user info, shows a success toast and closes with
 * cascadeFinish. The action item opens registration and the password field's forget link opens
 * password recovery, but only when the network is available.
 */
package com.quavivik.loginmodule.app;

import com.quavivik.account.app.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.api.model.BindQuavivikResult;
import com.quavivik.account.app.password.LoginFindPasswordActivity;
import com.quavivik.account.app.register.RegisterActivity;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.PasswordEditText;

import o.AccountApi;
import app.core.AccountManager3;
import o.BindResultCallback;
import app.core.NetworkUtils;
import app.core.ToastUtil;

public class BindQuavivikAccountEditActivity extends BaseActivity implements View.OnClickListener, PasswordEditText.OnPasswordListener {
    private ClearEditText userNameEdit;
    private PasswordEditText passwordEdit;
    private Button bindButton;
    private String userName;
    private String password;
    private String openId;
    private String accessToken;
    private int party;
    private Context context;

    /**
     * Static entry point that reaches the private result handler from outside the class.
     */
    public static void onBindResult(BindQuavivikAccountEditActivity activity, BindQuavivikResult result) {
        activity.handleBindResult(result);
    }

    @Override
    protected void onCreate(Bundle savedInstandsState) {
        super.onCreate(savedInstandsState);
        setContentView(R.layout.activity_bind_quavivik_account_edit);
        context = this;
        readBindExtras();
        setItemGone();
        setTitle(R.string.bind_account);
        findBindViews();
        bindListeners();
        // These are initial values only; attemptBind reads the fields again, trimmed, before using
        // them.
        readInputs();
    }

    private void readBindExtras() {
        openId = getIntent().getStringExtra("third_part_open_id");
        accessToken = getIntent().getStringExtra("third_part_access_token");
        // party is -1 when the extra is absent. The keys must match those written by the screen
        // that starts this one.
        party = getIntent().getIntExtra("third_part_which_party", -1);
    }

    private void findBindViews() {
        userNameEdit = (ClearEditText) findViewById(R.id.user_name_edit);
        passwordEdit = (PasswordEditText) findViewById(R.id.password_edit);
        bindButton = (Button) findViewById(R.id.button_bind);
    }

    private void bindListeners() {
        bindButton.setOnClickListener(this);
        passwordEdit.setListener(this);
    }

    private void readInputs() {
        userName = userNameEdit.getText().toString();
        password = passwordEdit.getPasswordText().toString();
    }

    @Override
    public void onActionItemClick(View v) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Registration replaces this screen: it is started and then this one finishes at once.
            startCascadeActivity(new Intent(this, RegisterActivity.class));
            finish();
        } else {
            ToastUtil.showMessage(getResources().getString(R.string.networkIsUnavailable));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_bind) {
            attemptBind();
        }
    }

    private void attemptBind() {
        // Trimming means whitespace-only input counts as empty. For example, "  " fails the
        // username check and moves focus to that field.
        userName = userNameEdit.getText().toString().trim();
        password = passwordEdit.getPasswordText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showMessage(getResources().getString(R.string.username_empty));
            userNameEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(getResources().getString(R.string.psd_empty));
            passwordEdit.requestFocus();
            return;
        }
        // The network is checked only after the input, so empty fields are reported even when
        // offline.
        if (NetworkUtils.isNetworkAvailable()) {
            AccountApi.bindQuavivikAccount(party, openId, userName, password, accessToken, new BindResultCallback(this,
                    this));
        } else {
            ToastUtil.showMessage(getResources().getString(R.string.networkIsUnavailable));
        }
    }

    private void handleBindResult(final BindQuavivikResult result) {
        // The returned user info is saved first, then the toast is shown, and then the screen
        // closes with cascadeFinish.
        AccountManager3.getInstance().saveUserInfo(context, result.getUserInfo());
        ToastUtil.showToast(R.string.login_success);
        cascadeFinish();
    }

    @Override
    public void onTextChanged(CharSequence text) {
    }

    @Override
    public void onForgetPassword() {
        if (NetworkUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginFindPasswordActivity.class);
            // The current username, trimmed, prefills the recovery screen.
            intent.putExtra("account", userNameEdit.getText().toString().trim());
            startCascadeActivity(intent);
        } else {
            ToastUtil.showMessage(getResources().getString(R.string.networkIsUnavailable));
        }
    }
}
