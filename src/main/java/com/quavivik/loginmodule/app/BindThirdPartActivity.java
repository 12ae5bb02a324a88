/*
 * Screen shown for a third-party sign-in. It displays the platform's title and icon with the
 * third-party username and offers two paths: log in directly with that identity, or link an
 * existing account. Credentials and the platform number come from intent extras and are forwarded
 * in new intents to the linking and rename screens. Direct login starts with a username check
 * through AccountApi. Static methods that take the activity forward to its private steps, so code
 * outside the class can drive the flow. When the login info says a new username is required, a
 * dialog leads to ModifyUserNameActivity; otherwise the user is saved and the screen closes.
 */
package com.quavivik.loginmodule.app;

import com.quavivik.account.app.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.loginmodule.R;
import com.quavivik.account.api.model.ThirdPartLoginInfo;
import com.quavivik.loginmodule.api.model.UserInfo;
import com.quavivik.account.app.register.RegisterActivity;

import o.AccountApi;
import app.core.AccountManager3;
import o.CancelDialogListener;
import o.CancelNameDialogListener;
import o.ChangeNameDialogListener;
import app.core.ConfirmDialog;
import o.ConfirmNameDialogListener;
import o.LoginPlatform;
import o.ModifyNameDialogListener;
import app.core.NetworkUtils;
import o.ThirdPartBindCallback;
import o.ThirdPartLoginCallback;
import app.core.ToastUtil;

public class BindThirdPartActivity extends BaseActivity implements View.OnClickListener {
    private String userName;
    private String openId;
    private String accessToken;
    private String refreshToken;
    private String expiresIn;
    private int party;
    private TextView usernameView;
    private Button loginButton;
    private Button bindAccountButton;
    private ImageView platformImage;
    private ThirdPartLoginInfo loginInfo;

    // setLoginInfo
    public static ThirdPartLoginInfo setLoginInfo(BindThirdPartActivity activity, ThirdPartLoginInfo loginInfo) {
        // Returns the same object it stores, so a caller can assign and use it in one expression.
        activity.loginInfo = loginInfo;
        return loginInfo;
    }

    public static void showCannotModifyDialog(BindThirdPartActivity activity) {
        activity.showUserNameUnmodifiableDialog();
    }

    public static void performThirdPartLogin(BindThirdPartActivity activity, int which) {
        // which is the platform number that is passed on unchanged to the login request.
        activity.loginThirdPart(which);
    }

    public static void onLoginInfo(BindThirdPartActivity activity, ThirdPartLoginInfo loginInfo, int
            which) {
        activity.handleLoginInfo(loginInfo, which);
    }


    public static void showModifyNameDialog(BindThirdPartActivity activity, String username) {
        activity.showNameDialog(username);
    }

    public static void goToModifyName(BindThirdPartActivity activity, ConfirmDialog dialog) {
        activity.startModifyUserName(dialog);
    }

    public static ThirdPartLoginInfo getLoginInfo(BindThirdPartActivity activity) {
        return activity.loginInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third_part_accounts);
        setItemGone();
        readThirdPartExtras();
        findThirdPartViews();
        bindListeners();
        applyPartyUi();
    }

    private void readThirdPartExtras() {
        // Without an intent every field keeps its default: the strings stay null and party stays 0
        // rather than -1.
        if (getIntent() == null) {
            return;
        }
        userName = getIntent().getStringExtra("third_part_user_name");
        openId = getIntent().getStringExtra("third_part_open_id");
        accessToken = getIntent().getStringExtra("third_part_access_token");
        // The key spelling "third_part_expirse_in" must match wherever this extra is written or
        // read, as it does in openBindAccount and startModifyUserName.
        expiresIn = getIntent().getStringExtra("third_part_expirse_in");
        party = getIntent().getIntExtra("third_part_which_party", -1);
        refreshToken = getIntent().getStringExtra("third_part_refresh_token");
    }

    private void findThirdPartViews() {
        usernameView = (TextView) findViewById(R.id.third_part_username);
        loginButton = (Button) findViewById(R.id.third_part_login_button);
        bindAccountButton = (Button) findViewById(R.id.bind_quavivik_account_button);
        platformImage = (ImageView) findViewById(R.id.third_part_imageview);
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        bindAccountButton.setOnClickListener(this);
    }

    private void applyPartyUi() {
        // Each case sets a platform-specific title and icon. The username is set after the switch
        // for any platform.
        switch (LoginPlatform.fromValue(party)) {
            case PLATFORM_QQ:
                setTitle(R.string.qq_login);
                platformImage.setImageResource(R.drawable.icon_qq_third_part);
                break;
            case PLATFORM_SINA:
                setTitle(R.string.weibo_login);
                platformImage.setImageResource(R.drawable.icon_weibo_third_part);
                break;
            case PLATFORM_WEIXIN:
                setTitle(R.string.webchat_login);
                platformImage.setImageResource(R.drawable.ico_wechat_third_part);
                break;
        }
        usernameView.setText(userName);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.third_part_login_button) {
            // party, read from the extras, selects the platform for this login.
            thirdPartLogin(party);
            return;
        }
        if (view.getId() == R.id.bind_quavivik_account_button) {
            openBindAccount();
            return;
        }
    }

    private void openBindAccount() {
        // The refresh token is not forwarded; the linking screen reads only the open id, access
        // token and party.
        Intent intent = new Intent(this, BindQuavivikAccountEditActivity.class);
        intent.putExtra("third_part_user_name", userName);
        intent.putExtra("third_part_open_id", openId);
        intent.putExtra("third_part_access_token", accessToken);
        intent.putExtra("third_part_expirse_in", expiresIn);
        intent.putExtra("third_part_which_party", party);
        startCascadeActivity(intent);
    }

    private void thirdPartLogin(int which) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Direct login starts with a username check rather than the login request itself, and
            // the callback is given the platform number.
            AccountApi.checkUserName(userName, "", new ThirdPartLoginCallback(this, this, which));
        } else {
            ToastUtil.showMessage(getResources().getString(R.string.networkIsUnavailable));
        }
    }

    private void showUserNameUnmodifiableDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        // Offered when the username cannot be changed. Separate listener objects, each holding
        // this dialog, handle cancel and modify.
        dialog.setMessage(R.string.can_not_modify_username);
        dialog.setNegativeButton(R.string.cancel, new CancelDialogListener(this, dialog));
        dialog.setPositiveButton(R.string.modify_name, new ModifyNameDialogListener(this, dialog));
        dialog.show();
    }

    private void showNameDialog(String userName) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessageText(userName);
        dialog.setNegativeButton(R.string.cancel, new CancelNameDialogListener(this, dialog));
        dialog.setPositiveButton(R.string.modify_name, new ConfirmNameDialogListener(this, dialog));
        dialog.show();
    }

    private void loginThirdPart(int which) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Integer.valueOf requires expiresIn to be a decimal integer string, for example
            // "3600" becomes 3600. A null or non-numeric value throws NumberFormatException before
            // any request is sent.
            AccountApi.thirdPartLogin(openId, accessToken, refreshToken, Integer.valueOf(expiresIn), 1001, which,
                    userName, 1, new ThirdPartBindCallback(this, this, which));
        } else {
            ToastUtil.showMessage(getResources().getString(R.string.networkIsUnavailable));
        }
    }

    private void handleLoginInfo(final ThirdPartLoginInfo loginInfo, final int which) {
        // Branches on the server's flag: either force a name change or save the user and close.
        if (loginInfo.isRequreModifyUserName()) {
            showRequireModifyDialog();
        } else {
            completeLogin(loginInfo, which);
        }
    }

    private void completeLogin(ThirdPartLoginInfo loginInfo, int which) {
        // The user is saved with the platform number and a true flag, then the success toast is
        // shown, then the screen closes with cascadeFinish.
        AccountManager3.getInstance().saveLoginUserInfo(this, UserInfo.from(loginInfo), which, true);
        ToastUtil.showMessage(getResources().getString(R.string.login_success));
        cascadeFinish();
    }

    private void showRequireModifyDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(getString(R.string.your_user_name) + userName);
        dialog.setMessageText(getString(R.string.be_used));
        // With the negative button hidden and the dialog set not cancelable, the change-name
        // action is the only way out.
        dialog.hideNegativeButton();
        dialog.setPositiveButtonText(getString(R.string.change_name), new ChangeNameDialogListener(this, dialog));
        dialog.show();
        dialog.setCancelable(false);
    }

    private void startModifyUserName(ConfirmDialog dialog) {
        // The dialog is dismissed first so it is not left showing over this activity.
        dialog.dismiss();
        Intent intent = new Intent(this, ModifyUserNameActivity.class);
        // The name goes under the "user_name" key here, not "third_part_user_name". Every
        // credential, including the refresh token, goes to the rename screen.
        intent.putExtra("user_name", userName);
        intent.putExtra("third_part_open_id", openId);
        intent.putExtra("third_part_access_token", accessToken);
        intent.putExtra("third_part_expirse_in", expiresIn);
        intent.putExtra("third_part_which_party", party);
        intent.putExtra("third_part_refresh_token", refreshToken);
        startCascadeActivity(intent);
    }

    @Override
    public void onActionItemClick(View v) {
        if (NetworkUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // Registration is started with request code 103 and this screen stays open, unlike the
            // linking screen's action item, which finishes.
            startActivityForResult(intent, 103);
        } else {
            ToastUtil.showMessage(getResources().getString(R.string.networkIsUnavailable));
        }
    }
}
