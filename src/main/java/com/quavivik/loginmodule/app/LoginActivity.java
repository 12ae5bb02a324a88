/*
 * Shows the account login screen, fills in a username and a last-login-type hint, and checks the
 * typed credentials before passing them to login(). Intent extras read in onCreate decide whether
 * the keep-trial button, the third-party login section and plain back navigation are offered, and
 * the static start methods are how callers set those extras. The activity registers with
 * AccountManager in onCreate and unregisters in onDestroy; while it is registered, an onLogin
 * notification closes the screen. A successful registration result also closes it, and when back
 * is not cancelable a quick second back press logs out.
 */
package com.quavivik.loginmodule.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.api.model.UserInfo;
import com.quavivik.loginmodule.app.password.LoginFindPasswordActivity;
import com.quavivik.loginmodule.app.register.RegisterActivity;

import o.AccountManager;
import o.EventTracker;
import o.NetworkUtil;
import o.PreferenceHelper;
import app.core.ToastUtil;

public class LoginActivity extends BaseLoginActivity implements AccountManager.AccountStateListener {

    /**
     * Defaults to true when the extra is absent, so the keep-trial button shows unless a caller
     * passes false.
     */
    private boolean withTrial;

    private boolean hideThirdPart = false;

    /**
     * When false, the back arrow is hidden and back presses follow the double-press rule in
     * onBackPressed.
     */
    private boolean backCancelable = true;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;

    private String username;

    private String password;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.base_activity_login);
        setTitle(R.string.login_quavivik_account);
        setItemTitle(R.string.register);
        withTrial = getIntent().getBooleanExtra("with_trial", true);
        hideThirdPart = getIntent().getBooleanExtra("is_hide_third_part", false);
        backCancelable = getIntent().getBooleanExtra("back_cancelable", true);
        mKeepTrial.setVisibility(withTrial ? View.VISIBLE : View.GONE);

        if (!backCancelable) {
            setBackVisible(false);
        }

        // Runs after the keep-trial visibility is set, so hiding wins: with with_trial true and
        // is_hide_third_part true, the button still ends up gone.
        updateThirdPartVisibility(hideThirdPart);

        String userName = getIntent().getStringExtra("user_name");
        if (!TextUtils.isEmpty(userName)) {
            mLoginUsername.setText(userName);
        }

        // An empty stored value means no earlier login type is known, so the hint is hidden
        // instead of being shown with an empty argument.
        String lastLoginType = PreferenceHelper.getString("last_login_type", "");
        if (TextUtils.isEmpty(lastLoginType)) {
            mLastLoginHint.setVisibility(View.GONE);
        } else {
            mLastLoginHint.setVisibility(View.VISIBLE);
            mLastLoginHint.setText(getString(R.string.last_login_type, lastLoginType));
        }

        // Paired with removeStateListener in onDestroy, so this activity receives account events
        // only while it exists.
        AccountManager.getInstance().addStateListener(this);
    }

    /**
     * Only hides. Passing false leaves the current visibility untouched, so this method never
     * shows the views again.
     */
    private void updateThirdPartVisibility(boolean needHide) {
        if (needHide) {
            mKeepTrial.setVisibility(View.GONE);
            findViewById(R.id.third_part_view).setVisibility(View.GONE);
        }
    }

    public static void start(Context context) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // The context may not be an Activity, and starting an activity from a non-activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

    public static void startNoThirdPartLogin(Context context) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("is_hide_third_part", true);
        context.startActivity(loginIntent);
    }

    /**
     * Lets callers suppress the keep-trial button or block plain back navigation. For example,
     * start(ctx, false, false) shows no keep-trial button and needs a double back press, which
     * then logs out.
     */
    public static void start(Context context, boolean withTrial, boolean backCancelable) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("with_trial", withTrial);
        loginIntent.putExtra("back_cancelable", backCancelable);
        context.startActivity(loginIntent);
    }

    @Override public void initView() {

    }

    @Override public int setContentLayoutId() {
        return 0;
    }

    @Override public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.button_login) {
            EventTracker.getInstance().event(this, "login_confirm").send();
            // The username is trimmed but the password is taken as typed, so spaces in a password
            // are kept.
            username = mLoginUsername.getText().toString().trim();
            password = etPwd.getText().toString();
            // Checks run in the order username, password, network. Only the first failure is
            // reported, and focus moves to the field at fault.
            if (TextUtils.isEmpty(username)) {
                ToastUtil.show(getResources().getString(R.string.username_empty));
                mLoginUsername.requestFocus();
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.show(getResources().getString(R.string.psd_empty));
                etPwd.requestFocus();
            } else {
                if (NetworkUtil.isNetworkAvailable()) {
                    login(username, password);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    ToastUtil.show(getResources().getString(R.string.networkIsUnavailable));
                }
            }
        } else if (id == R.id.keep_trial) {
            // The activity is finished before the keep-trial broadcast is sent.
            finish();
            sendBroadcast(new Intent("android.intent.action.ACTION_KEEP_TRIAL"));
        }
    }

    @Override public void onLoginActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override public void onForgetPassword() {
        if (NetworkUtil.isNetworkAvailable()) {
            Intent intent = new Intent(LoginActivity.this, LoginFindPasswordActivity.class);
            // Passes the trimmed username to the recovery screen as its account extra.
            intent.putExtra("account", mLoginUsername.getText().toString().trim());
            startCascadeActivity(intent);
        } else {
            ToastUtil.show(getResources().getString(R.string.networkIsUnavailable));
        }
    }

    @Override public void onTextChanged(CharSequence arg0) {
    }

    @Override public void onActionItemClick(View v) {
        EventTracker.getInstance().event(this, "login_signup").send();
        if (NetworkUtil.isNetworkAvailable()) {
            Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
            // Request code 103 is the value onActivityResult checks, so changing one requires
            // changing the other.
            startActivityForResult(registerIntent, 103);
        } else {
            ToastUtil.show(getResources().getString(R.string.networkIsUnavailable));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from registration closes the login screen; a cancelled registration
        // leaves the user here.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeStateListener(this);
    }

    @Override public void onBackPressed() {
        if (backCancelable) {
            super.onBackPressed();
        } else {
            // Two presses within 2000 ms exit. A press at 10000 with the last press at 0 shows the
            // toast and records 10000. A press at 11500 (1500 ms later) finishes and logs out,
            // while one at 12500 would only show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show(R.string.double_click_exit_app);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                AccountManager.getInstance().logout();
            }
        }
    }

    @Override public void onLogin(UserInfo userInfo) {
        // Any login that AccountManager reports while this screen is registered closes the screen,
        // whatever triggered it.
        finish();
    }

    @Override public void onLogout() {

    }

    @Override public void onModifyAccount(UserInfo userInfo) {

    }

    @Override public void onBindSuccess(int authType) {

    }

    @Override public void onBindFail(int authType) {

    }

    @Override public void onUnbindSuccess(int authType) {

    }

    @Override public void onUnbindFail(int authType) {

    }
}
