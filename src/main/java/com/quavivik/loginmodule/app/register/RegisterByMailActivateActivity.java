/*
 * Screen shown after a mail registration once the activation mail has been sent, launched through
 * start() with the address and a serialized UserInfo. The back key is swallowed and the back
 * control hidden, so the user can only leave through the two buttons. "Go to activate" turns the
 * address's host into a webmail URL, opens it with ACTION_VIEW, returns RESULT_OK, finishes and
 * logs the user in through AccountManager3. "Pass" shows a dialog that cannot be cancelled,
 * offering to continue without activating or to go activate.
 */
package com.quavivik.loginmodule.app.register;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.api.model.UserInfo;
import com.quavivik.account.app.BaseActivity;

import app.core.AccountManager3;
import app.core.ConfirmDialog;
import common.ContinuePassListener;
import app.core.EventTracker;
import common.GoToActivateListener;
import app.core.ToastUtil;

/**
 * 邮箱注册并且已经发送激活邮件
 */
public class RegisterByMailActivateActivity extends BaseActivity implements View.OnClickListener {
    private Button goToActivateButton;
    private Button passButton;
    private ConfirmDialog dialog;
    private String email;
    /**
     * UserInfo must be Serializable, because start() puts it into the intent and onCreate reads it
     * back with getSerializableExtra.
     */
    private UserInfo userInfo;


    /**
     * 开始这个Activity
     */
    public static void start(Context context, UserInfo info, String email) {
        Intent startIntent = new Intent(context, RegisterByMailActivateActivity.class);
        startIntent.putExtra("email", email);
        startIntent.putExtra("user_info", info);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_mail_activate);
        setTitle(R.string.register_mail);
        withItem(false);
        setBackVisible(false);
        email = getIntent().getStringExtra("email");
        userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
        goToActivateButton = (Button) findViewById(R.id.register_by_mail_go_to_activate);
        passButton = (Button) findViewById(R.id.register_by_mail_pass);
        goToActivateButton.setOnClickListener(this);
        passButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_by_mail_go_to_activate) {
            EventTracker.getInstance().event(this, "signup_email_activation").submit();
            findActionBarViews();
        } else if (id == R.id.register_by_mail_pass) {
            // Built on the first tap and reused; showCancelable(false) means the user has to pick
            // one of its two buttons.
            if (dialog == null) {
                dialog = new ConfirmDialog(this);
                dialog.setTitle(R.string.register_by_mail_unactivate_hint);
                dialog.setLeftButton(R.string.continue_pass, new ContinuePassListener(this));
                dialog.setRightButton(R.string.go_to_activate, new GoToActivateListener(this));
            }
            dialog.showCancelable(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the system back does nothing on this
                // screen.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void findActionBarViews() {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showTextRes(R.string.invalid_email);
            return;
        }
        int pos = email.indexOf("@");
        String host = email.substring(pos > 0 ? pos + 1 : 0);
        // An address ending in "@" yields an empty host and stops with the invalid-email toast.
        if (TextUtils.isEmpty(host)) {
            ToastUtil.showTextRes(R.string.invalid_email);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildMailUrl(host)));
        startActivity(intent);
        // finish() does not end this method, so the login call below still runs after the activity
        // is marked finishing.
        setResult(RESULT_OK);
        finish();
        AccountManager3.getInstance().login(this, userInfo, true);
    }

    private String buildMailUrl(String host) {
        if ("outlook.com".equalsIgnoreCase(host) || "hotmail.com".equalsIgnoreCase(host) ||
                "gmail.com".equalsIgnoreCase(host)) {
            return "http://" + host;
        }

        if ("yahoo.cn".equalsIgnoreCase(host) || "yahoo.com.cn".equalsIgnoreCase(host)
                || "yahoo.com".equalsIgnoreCase(host)) {
            // All three listed yahoo hosts lead to the same webmail address.
            return "http://mail.yahoo.com";
        }

        // Default rule: prefix "mail." to the host.
        return "http://mail." + host;

    }

    public static ConfirmDialog getDialog(RegisterByMailActivateActivity activity) {
        return activity.dialog;
    }

    public static UserInfo getUserInfo(RegisterByMailActivateActivity activity) {
        return activity.userInfo;
    }

    /**
     * Opens the same mailbox path as the activate button, for code outside the class such as the
     * dialog listeners.
     */
    public static void openMailAppFor(RegisterByMailActivateActivity activity) {
        activity.findActionBarViews();
    }
}
