/*
 * Lets the user change their account user name after a confirmation that warns it cannot be
 * changed later. The edit box is prefilled from the intent, and the text watcher keeps the OK
 * button disabled while the text matches that original name. On OK, the trimmed name must be
 * non-empty, the network must be available and local validation must pass before the server checks
 * it. A valid result opens the confirmation dialog, and confirming sends the update with the
 * stored nick name and access token. On success, the new user name is merged into the stored user
 * info and the screen closes. The views looked up in onInitView must exist before onNewIntent and
 * onApplyTheme use them.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.core.AccountManager2;
import app.core.AccountRequestCallback;
import app.core.AccountThemeConfig;
import app.core.AccountAPI;
import app.core.CommonAlertDialog;
import app.core.NetworkUtils3;
import app.core.PasswordEncoder;
import app.core.ToastUtils;

public class ModifyHJUserNameActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Intent extra key carrying the current user name to edit.
     */
    private static final String EXTRA_USER_NAME = "extra_user_name";

    private Button mModifyOKButton;

    private ClearEditText mUsernameClearEditText;

    /**
     * Baseline the text watcher compares against to decide whether the OK button is enabled.
     */
    private String mOriginalUserName;

    public static void start(Context context, String username) {
        context.startActivity(new Intent(context, ModifyHJUserNameActivity.class).putExtra(EXTRA_USER_NAME, username));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.modify_username_title);
        setActionEnable(false);

        // Reuses onNewIntent, so both the first launch and a later intent set the original name
        // and fill the edit box.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            mOriginalUserName = intent.getStringExtra(EXTRA_USER_NAME);
        }
        // Setting the text fires the watcher. When the text equals the original name,
        // onTextChanged leaves OK disabled.
        mUsernameClearEditText.setText(mOriginalUserName);
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.activity_modify_username;
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();
        mUsernameClearEditText.setTextColor(AccountThemeConfig.mainNormalColor);
        mUsernameClearEditText.setHintTextColor(AccountThemeConfig.mainThinColor);
        mModifyOKButton.setBackgroundResource(AccountThemeConfig.buttonBackground);
    }

    @Override
    protected void onInitView() {
        mUsernameClearEditText = (ClearEditText) findViewById(R.id.user_name_edit);
        mModifyOKButton = (Button) findViewById(R.id.button_ok);
        mModifyOKButton.setOnClickListener(this);
        mUsernameClearEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {

        // The checks run in order. Empty text refocuses the field and no network shows a toast. If
        // PasswordEncoder.validateUserName returns false, the click stops without a further
        // message here.
        int vId = v.getId();
        if (vId == R.id.button_ok) {
            final String userName = mUsernameClearEditText.getEditableText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.show(ModifyHJUserNameActivity.this, getResources()
                        .getString(R.string.username_empty));
                mUsernameClearEditText.requestFocus();
                return;
            }

            if (!NetworkUtils3.isNetworkAvailable(ModifyHJUserNameActivity.this)) {
                ToastUtils.show(ModifyHJUserNameActivity.this, getResources().getString(
                        R.string.networkIsUnavailable));
                return;
            }

            if (!PasswordEncoder.validateUserName(ModifyHJUserNameActivity.this,
                    userName)) {
                return;
            }

            // Server-side check of the chosen name. Both failure hooks route to onCheckFailure.
            AccountAPI.checkUserName(userName,
                    new AccountRequestCallback(this) {
                        @Override
                        public boolean onRequestFail(AbsRequestData result,
                                                     int errorCode) {
                            return onCheckFailure((CheckResult) result, errorCode);
                        }

                        @Override
                        public void onRequestSuccess(AbsRequestData result,
                                                     int code) {
                            onCheckSuccess((CheckResult) result, code);
                        }

                        @Override
                        public boolean handleError(BaseAccountModel result,
                                                   int errorCode) {
                            return onCheckFailure((CheckResult) result, errorCode);
                        }

                        public void onCheckSuccess(CheckResult result, int errorCode) {
                            // Only a valid check result opens the confirmation dialog. Otherwise a
                            // toast says the user name cannot be modified.
                            if (result.isValid()) {
                                showModifyTipDialog();
                            } else {
                                ToastUtils.show(ModifyHJUserNameActivity.this, getResources()
                                        .getString(R.string.can_not_modify_username));
                            }
                        }

                        // super.handleError calls AccountRequestCallback's version rather than the
                        // override above, so it does not loop back here. A generic invalid-name
                        // toast is added only when the result has no message, and the method
                        // returns true in every case.
                        public boolean onCheckFailure(CheckResult result, int errorCode) {
                            super.handleError(result, errorCode);

                            if (TextUtils.isEmpty(result.getMessage())) {
                                ToastUtils.show(ModifyHJUserNameActivity.this,
                                        getString(com.quavivik.account.R.string.msg_invalid_username));
                            }

                            return true;
                        }
                    });
        }
    }

    private void showModifyTipDialog() {
        final CommonAlertDialog dialog = new CommonAlertDialog(this);
        // The title shows the untrimmed text, while modifyUsername sends the trimmed one.
        dialog.setTitleText(getString(R.string.your_user_name) + mUsernameClearEditText.getEditableText().toString());
        dialog.setFirstDescription(getString(R.string.can_not_modify_after_ok));
        dialog.setLeftButtonText(getString(R.string.think_again));
        dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                modifyUsername();
            }
        });
        dialog.show();
    }

    private void modifyUsername() {
        // The name is read again here rather than passed from onClick, so the value sent is
        // whatever the box holds when the dialog is confirmed.
        final String userName = mUsernameClearEditText.getEditableText().toString().trim();
        if (NetworkUtils3.isNetworkAvailable(ModifyHJUserNameActivity.this)) {
            final UserInfo userInfo = AccountManager2.getInstance().getUserInfo();
            String nickName = userInfo.getNickName();
            String accessToken = userInfo.getAccessToken();

            // Only the user name changes. The stored nick name and access token are sent alongside
            // it.
            AccountAPI.updateUserInfo(userName, nickName, accessToken,
                    new AccountRequestCallback(this) {

                        @Override
                        public boolean onRequestFail(AbsRequestData result, int errorCode) {
                            return onUpdateFailure((UpdateUserInfoResult) result, errorCode);
                        }

                        @Override
                        public void onRequestSuccess(AbsRequestData result, int code) {
                            onUpdateSuccess((UpdateUserInfoResult) result, code);
                        }

                        @Override
                        public boolean handleError(BaseAccountModel result, int errorCode) {
                            return onUpdateFailure((UpdateUserInfoResult) result, errorCode);
                        }

                        public void onUpdateSuccess(UpdateUserInfoResult result, int code) {
                            // A request can succeed yet report the user name as not updated. That
                            // case shows the failure toast and keeps the screen open.
                            if (result.isUpdateUserNameSuccess()) {
                                userInfo.setUserName(userName);
                                AccountManager2.getInstance().mergeUserInfo(userInfo);
                                ToastUtils.show(ModifyHJUserNameActivity.this,
                                        getString(R.string.msg_modify_username_success));
                                ModifyHJUserNameActivity.this.finish();
                            } else {
                                ToastUtils.show(ModifyHJUserNameActivity.this,
                                        getString(R.string.msg_modify_username_fail));
                            }
                        }

                        // Every failure path shows the same toast, whatever the error code, and
                        // returns true.
                        public boolean onUpdateFailure(UpdateUserInfoResult result, int errorCode) {
                            ToastUtils.show(ModifyHJUserNameActivity.this,
                                    getString(R.string.msg_modify_username_fail));
                            return true;
                        }
                    });
        } else {
            ToastUtils.show(ModifyHJUserNameActivity.this,
                    getResources().getString(R.string.networkIsUnavailable));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // beforeTextChanged sees the text before the edit, and onTextChanged then sets the state
        // from the new text. Example with original "amy": typing "amyb" enables OK, and deleting
        // back to "amy" disables it. Clearing the box enables OK through onTextChanged, which has
        // no empty check, and onClick then rejects the empty name.
        mModifyOKButton.setEnabled(!TextUtils.isEmpty(charSequence) && !TextUtils.equals(charSequence.toString(), mOriginalUserName));
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        mModifyOKButton.setEnabled(!TextUtils.equals(charSequence.toString(), mOriginalUserName));
    }

    /**
     * Nothing happens after the change, because both enablement updates are made in the two
     * callbacks above.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }


}
