/*
 * Asks a user who signed in through a third-party platform to choose a username, then submits it
 * with the third-party tokens taken from the launching intent. A confirm tap checks the field and
 * calls AccountApi.modifyUserName with a CheckUserNameCallback. The confirmation dialog, the final
 * AccountApi.updateThirdPartUserName submission and the first-login analytics are private steps
 * that code outside this class can reach only through the static accessors. Tokens, the platform
 * code and the login info are kept in fields so those later steps can read them, and the confirm
 * button stays disabled while the text equals the name passed in.
 */
package com.quavivik.loginmodule.app;

import com.quavivik.account.app.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.loginmodule.R;
import com.quavivik.account.api.model.ThirdPartLoginInfo;
import com.quavivik.account.app.register.RegisterActivity;
import com.quavivik.account.view.ClearEditText;

import o.AccountApi;
import o.CheckUserNameCallback;
import o.ConfirmClickListener;
import app.core.ConfirmDialog;
import app.core.EventTracker;
import o.LoginPlatform;
import o.ModifyUserNameCallback;
import app.core.NetworkUtils;
import app.core.ToastUtil;

public class ModifyUserNameActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private ClearEditText userNameEdit;
    private Button confirmButton;
    private String userName;
    /**
     * Filled from the intent in readIntentExtras and sent unchanged in submitNewUserName.
     */
    private String thirdPartOpenId;
    private String thirdPartAccessToken;
    private String thirdPartExpiresIn;
    private String thirdPartRefreshToken;
    /**
     * Platform code from the third_part_which_party extra, or -1 when absent. It selects the
     * analytics event and is sent along with the new name.
     */
    private int thirdPartPlatform;
    /**
     * Set from outside through setThirdPartLoginInfo. Within this class, only
     * getThirdPartLoginInfo reads it.
     */
    private ThirdPartLoginInfo thirdPartLoginInfo;

    // Static access points used by the callbacks, which live outside this package.
    public static ThirdPartLoginInfo setThirdPartLoginInfo(ModifyUserNameActivity activity, ThirdPartLoginInfo info) {
        activity.thirdPartLoginInfo = info;
        return info;
    }

    public static void requestConfirmDialog(ModifyUserNameActivity activity) {
        activity.showConfirmDialog();
    }

    public static void reportFirstLoginResult(ModifyUserNameActivity activity, String result, String returnCode) {
        activity.handleFirstLoginResult(result, returnCode);
    }

    public static void requestSubmitNewUserName(ModifyUserNameActivity activity) {
        activity.submitNewUserName();
    }

    public static ThirdPartLoginInfo getThirdPartLoginInfo(ModifyUserNameActivity activity) {
        return activity.thirdPartLoginInfo;
    }

    public static int getThirdPartPlatform(ModifyUserNameActivity activity) {
        return activity.thirdPartPlatform;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_username);
        setTitle(R.string.modify_username_title);
        withItem(false);
        // Extras must be read before the views are filled. The text watcher is attached before
        // findActionBarViews sets the text, so setText runs through the watcher and sets the
        // confirm button's starting state: a prefilled name equals userName, which disables
        // confirm.
        readIntentExtras();
        initViews();
        bindActionBarListeners();
        findActionBarViews();
    }

    private void findActionBarViews() {
        userNameEdit.setText(userName);
        // Places the cursor after the prefilled name; a null or empty name puts it at 0.
        userNameEdit.setSelection(TextUtils.isEmpty(userName) ? 0 : userName.length());
    }

    private void bindActionBarListeners() {
        confirmButton.setOnClickListener(this);
        userNameEdit.addTextChangedListener(this);
    }

    private void initViews() {
        userNameEdit = (ClearEditText) findViewById(R.id.user_name_edit);
        confirmButton = (Button) findViewById(R.id.button_ok);
    }

    private void readIntentExtras() {
        userName = getIntent().getStringExtra("user_name");
        thirdPartOpenId = getIntent().getStringExtra("third_part_open_id");
        thirdPartAccessToken = getIntent().getStringExtra("third_part_access_token");
        // The key is spelled third_part_expirse_in, and callers must use the same spelling. The
        // value stays a string until submission parses it.
        thirdPartExpiresIn = getIntent().getStringExtra("third_part_expirse_in");
        thirdPartPlatform = getIntent().getIntExtra("third_part_which_party", -1);
        thirdPartRefreshToken = getIntent().getStringExtra("third_part_refresh_token");
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_ok) {
            // This local variable shadows the userName field, so the field keeps the name passed
            // in and the button comparison still uses it.
            String userName = userNameEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.show(getResources().getString(R.string.username_empty));
                userNameEdit.requestFocus();
            } else if (NetworkUtils.isNetworkAvailable()) {
                // Only emptiness and network availability are checked locally; the name's
                // acceptability is left to the request handled by CheckUserNameCallback.
                AccountApi.modifyUserName(userName, "", new CheckUserNameCallback(this, this));
            } else {
                ToastUtil.show(getResources().getString(R.string.networkIsUnavailable));
            }
        }
    }

    private void showConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        // The title joins the label with the untrimmed field text, while submitNewUserName sends
        // the trimmed text.
        dialog.setTitle(getString(R.string.your_user_name) + userNameEdit.getEditableText().toString());
        dialog.setMessage(getString(R.string.can_not_modify_after_ok));
        dialog.setNegativeButton(getString(R.string.think_again));
        dialog.setPositiveButton(getString(R.string.confirm), new ConfirmClickListener(this, dialog));
        dialog.show();
    }

    private void submitNewUserName() {
        String latestUserName = userNameEdit.getEditableText().toString().trim();
        // Integer.valueOf requires thirdPartExpiresIn to be a decimal integer string; a null or
        // non-numeric extra throws NumberFormatException here.
        AccountApi.updateThirdPartUserName(thirdPartOpenId, thirdPartAccessToken, thirdPartRefreshToken,
                Integer.valueOf(thirdPartExpiresIn), 1001, thirdPartPlatform,
                latestUserName, 1, new ModifyUserNameCallback(this, this));
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Compares against the userName field: typing back the original name disables confirm, and
        // any other text enables it. In beforeTextChanged, s is still the old text, so
        // onTextChanged, which sees the new text, sets the final state.
        confirmButton.setEnabled(!TextUtils.equals(s.toString(), userName));
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        confirmButton.setEnabled(!TextUtils.equals(s.toString(), userName));
    }

    @Override public void afterTextChanged(Editable s) {

    }

    private void handleFirstLoginResult(String result, String returnCode) {
        // Only the results "success" and "fail" are logged, and any other value sends nothing.
        // Both branches choose the event name by platform, and only "fail" adds return_code.
        if (TextUtils.equals(result, "success")) {
            switch (LoginPlatform.fromCode(thirdPartPlatform)) {
                case PLATFORM_QQ:
                    EventTracker.getInstance()
                            .event(ModifyUserNameActivity.this, "initial_qq_is_first_login")
                            .param("result", result)
                            .send();
                    break;
                case PLATFORM_SINA:
                    EventTracker.getInstance()
                            .event(ModifyUserNameActivity.this, "initial_weibo_is_first_login")
                            .param("result", result)
                            .send();
                    break;
                case PLATFORM_WEIXIN:
                    EventTracker.getInstance()
                            .event(ModifyUserNameActivity.this, "initial_wechat_is_first_login")
                            .param("result", result)
                            .send();
                    break;
                // Platform codes outside the three handled cases log nothing.
                default:
                    break;
            }
        } else if (TextUtils.equals(result, "fail")) {
            switch (LoginPlatform.fromCode(thirdPartPlatform)) {
                case PLATFORM_QQ:
                    EventTracker.getInstance()
                            .event(ModifyUserNameActivity.this, "initial_qq_is_first_login")
                            .param("result", result)
                            .param("return_code", returnCode)
                            .send();
                    break;
                case PLATFORM_SINA:
                    EventTracker.getInstance()
                            .event(ModifyUserNameActivity.this, "initial_weibo_is_first_login")
                            .param("result", result)
                            .param("return_code", returnCode)
                            .send();
                    break;
                case PLATFORM_WEIXIN:
                    EventTracker.getInstance()
                            .event(ModifyUserNameActivity.this, "initial_wechat_is_first_login")
                            .param("result", result)
                            .param("return_code", returnCode)
                            .send();
                    break;
                default:
                    break;
            }
        }
    }

    @Override public void onActionItemClick(View v) {
        if (NetworkUtils.isNetworkAvailable()) {
            Intent registerIntent = new Intent(ModifyUserNameActivity.this, RegisterActivity.class);
            // Starts registration and then finishes, so this screen is not left in the back stack
            // behind registration.
            startCascadeActivity(registerIntent);
            finish();
        } else {
            ToastUtil.show(getResources().getString(R.string.networkIsUnavailable));
        }
    }

}
