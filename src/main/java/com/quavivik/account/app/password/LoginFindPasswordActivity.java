/*
 * Collects an account name for password recovery, asks the server which contact methods exist for
 * it, and routes the user onward. onClick checks the typed account and calls requestResetPassword.
 * The callback then opens LoginFindPasswordDetailActivity with the returned email, phone, user
 * name and token, or shows a one-button dialog when the result has neither phone nor email. An
 * "account" extra, when present, prefills the input box.
 */
package com.quavivik.account.app.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.api.model.ResetPasswordResult;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.account.view.ClearEditText;

import java.io.Serializable;

import app.core.PassportManager;
import app.core.ConfirmDialog;
import app.core.EventTracker;
import app.core.LoginRequestCallback;
import common.LoginRequest;
import common.ThemeResources;
import app.core.ToastUtil;

public class LoginFindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	// 账号
	private String account;
	// 账号框
	private ClearEditText accountEdit;
	// 下一步按钮
	private View nextButton;

	/**
	 * Built lazily the first time it is needed and reused for every later show.
	 */
	private ConfirmDialog noContactDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.find_password);
		setActionEnable(false);

		account = getIntent().getStringExtra("account");
		// Requires accountEdit to be bound already; it is assigned only in initViews, which is
		// reached through onInitView.
		if (!TextUtils.isEmpty(account)) {
			accountEdit.setText(account);
			// Puts the cursor after the prefilled text, so a 5-character account gets selection
			// index 5.
			accountEdit.setSelection(account.length());
		}
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.login_find_password;
	}

	@Override
	protected void onInitView() {
		initViews();
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();
		accountEdit.setTextColor(ThemeResources.textColor);
		accountEdit.setHintTextColor(ThemeResources.hintTextColor);
		nextButton.setBackgroundResource(ThemeResources.buttonBackgroundResId);
	}

	private void initViews() {
		accountEdit = (ClearEditText) findViewById(R.id.edittextAccount);

		nextButton = findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_next) {
			EventTracker.getInstance().event(this, "find_password_nextstep").send();
			// The field is refreshed from the box on each tap, so the request carries what is
			// typed now rather than the prefilled extra.
			account = accountEdit.getText().toString();

			// Empty input stops here with a toast, and no request is sent.
			if (TextUtils.isEmpty(account)) {
				ToastUtil.show(this, getResources().getString(
						R.string.account_empty));
				return;
			}

			requestResetPassword(account);
		}
	}

	/**
	 * The keys written here are the same ones LoginFindPasswordDetailActivity reads back from its
	 * intent.
	 */
	private void openDetailActivity(ResetPasswordResult result) {
		Intent intent = new Intent(this,
				LoginFindPasswordDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("email", result.getEmail());
		bundle.putString("phone_number", result.getMobile());
		bundle.putString("user_name", result.getUserName());
		bundle.putString("valid_token",
				result.getValidToken());
		intent.putExtras(bundle);
		startCascadeActivity(intent);
	}

	private void requestResetPassword(String account) {
		LoginRequest.getResetPasswordInfo(
				this.account,
				PassportManager.getInstance().getAccountOption().getSource(),
				new LoginRequestCallback(this) {
					@Override
					public void onRequestFail(Serializable model, int requestCode) {
						handleFailure((ResetPasswordResult) model, requestCode);
					}

					@Override
					public void onRequestSuccess(Serializable model, int requestCode) {
						handleSuccess((ResetPasswordResult) model, requestCode);
					}

					public void handleSuccess(ResetPasswordResult model,
							int requestCode) {
						// The dialog is shown only when both mobile and email are empty; either
						// one alone is enough to continue to the detail screen.
						if (TextUtils.isEmpty(model.getMobile())
								&& TextUtils.isEmpty(model.getEmail())) {
							showNoContactDialog();
						} else {
							openDetailActivity(model);
						}
					}

					public void handleFailure(ResetPasswordResult model,
							int requestCode) {
					}
				});
	}

	private void showNoContactDialog() {
		if (noContactDialog == null) {
			noContactDialog = new ConfirmDialog(this);
			noContactDialog.setMessage(getString(R.string.no_email_and_phone_cant_find_pwd));
			// Only the right button remains, and it just dismisses the dialog.
			noContactDialog.hideLeftButton();
			noContactDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noContactDialog.dismiss();
				}
			});
		}
		noContactDialog.show();
	}
}
