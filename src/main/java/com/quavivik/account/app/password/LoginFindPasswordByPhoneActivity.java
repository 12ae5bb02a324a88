/*
 * Final step of a phone-based password reset. It sends an SMS code for the token received from the
 * previous screen, takes that code and a new password, and submits both. The token and phone
 * number arrive as extras, and a "requested_sms_code" flag tells onCreate whether to ask for a new
 * code. An SmsCodeReader fills the code box when a code is detected and is stopped in onDestroy.
 * On back, the countdown state is returned to the caller; a successful reset starts login and
 * calls cascadeFinish.
 */
package com.quavivik.account.app.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.NewPasswordEditText;

import java.io.Serializable;

import app.core.PassportManager;
import common.AccountTextUtils;
import app.core.EventTracker;
import app.core.LoginRequestCallback;
import common.LoginRequest;
import app.core.SmsCodeReader;
import common.ThemeResources;
import app.core.ToastUtil;

public class LoginFindPasswordByPhoneActivity extends BaseActivity implements
		View.OnClickListener, CheckSignEdittext.GetCheckSignListener {
	private TextView phoneText;
	private CheckSignEdittext checkSignEdit;
	private NewPasswordEditText newPasswordEdit;
	private View confirmButton;

	/**
	 * Identifies the reset session on both requests this screen makes; it comes only from the
	 * intent.
	 */
	private String validToken;
	private String phoneNumber;
	/**
	 * Set by checkAndResetPassword, together with newPassword, just before resetPassword reads
	 * both fields.
	 */
	private String dynamicCode;
	private String newPassword;

	private boolean smsCodeRequested;

	/**
	 * Created in onCreate and released in onDestroy.
	 */
	private SmsCodeReader countdown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_pwd);
		setActionEnable(false);

		validToken = getIntent().getStringExtra(
				"valid_token");
		phoneNumber = getIntent().getStringExtra(
				"phone_number");
		smsCodeRequested = getIntent().getBooleanExtra(
				"requested_sms_code", false);
		// Shows the number exactly as passed in, unlike the masked form on the previous screen.
		phoneText.setText(phoneNumber);
		// When the caller reports that an earlier code request is still counting down, no new SMS
		// is requested here.
		if (!smsCodeRequested) {
			requestSmsCode();
		} else {
			checkSignEdit.startCountdown();
			checkSignEdit.stopCountdown();
		}

		// The found value is written straight into the code box; the user still has to press
		// confirm to submit it.
		countdown = new SmsCodeReader(this, new SmsCodeReader.CodeListener() {
			@Override
			public void onCodeFound(String time) {
				checkSignEdit.getEditText().setText(time);
			}
		});
		countdown.startListening();
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.login_find_password_by_setting_pwd;
	}

	@Override
	protected void onInitView() {
		initViews();
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();

		phoneText.setTextColor(ThemeResources.highlightTextColor);
		checkSignEdit.getEditText().setTextColor(ThemeResources.textColor);
		checkSignEdit.getEditText()
				.setHintTextColor(ThemeResources.hintTextColor);
		newPasswordEdit.getEditText().setTextColor(
				ThemeResources.textColor);
		newPasswordEdit.getEditText().setHintTextColor(
				ThemeResources.hintTextColor);
		newPasswordEdit.setPasswordVisibleControlResId(
				ThemeResources.passwordVisibleResId, ThemeResources.passwordInvisibleResId);
		confirmButton.setBackgroundResource(ThemeResources.buttonBackgroundResId);
	}

	private void initViews() {
		phoneText = (TextView) findViewById(R.id.phone_identity_phonenumber);
		checkSignEdit = (CheckSignEdittext) findViewById(R.id.setting_check_sign_edittext);
		newPasswordEdit = (NewPasswordEditText) findViewById(R.id.setting_new_password_edittext);
		confirmButton = findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(this);
		checkSignEdit.setListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_confirm) {
			EventTracker.getInstance()
					.event(this,
							"find_password_pintomobile_confirm")
					.send();
			checkAndResetPassword();
		}
	}

	@Override
	public void onGetCheckSign() {
		requestSmsCode();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling so the caller always gets RESULT_OK plus whether the
		// countdown is still running. The caller passes that flag back in on the next launch.
		Intent data = new Intent();
		data.putExtra("requested_sms_code",
				checkSignEdit.isCountingDown());
		setResult(RESULT_OK, data);
		finish();
	}

	private void checkAndResetPassword() {
		dynamicCode = checkSignEdit.getText().toString();
		newPassword = newPasswordEdit.getText().toString();

		// Checks run in order and stop at the first failure, moving focus to the offending field:
		// empty code, then length, then weakness.
		if (TextUtils.isEmpty(dynamicCode)) {
			Toast.makeText(this, R.string.dynamic_empty, Toast.LENGTH_SHORT)
					.show();
			checkSignEdit.requestFocus();
			return;
		}

		// Length must be 6 to 20 characters inclusive: a 5-character password is rejected, while a
		// 6- or 20-character one passes this check.
		if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6
				|| newPassword.length() > 20) {
			Toast.makeText(this, R.string.reset_pwd_length_wrong, Toast.LENGTH_SHORT)
					.show();
			newPasswordEdit.requestFocus();
			return;
		}

		if (AccountTextUtils.isWeakPassword(newPassword)) {
			Toast.makeText(this, R.string.weak_pwd, Toast.LENGTH_SHORT).show();
			newPasswordEdit.requestFocus();
			return;
		}

		resetPassword();
	}

	private void requestSmsCode() {
		LoginRequest.sendResetSmsCode(validToken,
				new LoginRequestCallback(this) {
					@Override
					public void onRequestFail(Serializable model, int requestCode) {
						onSmsFailed((BaseAccountModel) model, requestCode);
					}

					@Override
					public void onRequestSuccess(Serializable model,
							int requestCode) {
						onSmsSent((BaseAccountModel) model, requestCode);
					}

					public void onSmsSent(BaseAccountModel model, int requestCode) {
						// The countdown starts only after the server reports success, so a failed
						// send starts no countdown.
						checkSignEdit.startCountdown();

						ToastUtil
								.show(
										LoginFindPasswordByPhoneActivity.this,
										getResources()
												.getString(
														R.string.sendsuccess_pleasecheck));

						// 成功发送验证码
						EventTracker
								.getInstance()
								.event(LoginFindPasswordByPhoneActivity.this,
										"find_password_pintomobile_result")
								.put("result",
										"success").send();
					}

					// Only logs the server's return code; no message is shown to the user here.
					public void onSmsFailed(BaseAccountModel model, int requestCode) {
						// 验证码发送失败
						EventTracker
								.getInstance()
								.event(LoginFindPasswordByPhoneActivity.this,
										"find_password_pintomobile_result")
								.put("return_code",
										String.valueOf(model.getCode()))
								.put("result",
										"fail").send();
					}
				});
	}

	private void resetPassword() {
		// Relies on dynamicCode and newPassword having been set by checkAndResetPassword just
		// before this call.
		LoginRequest.resetPasswordBySmsCode(validToken,
				PassportManager.getInstance().getAccountOption().getSource(), dynamicCode, newPassword,
				new LoginRequestCallback(this) {
					@Override
					public void onRequestFail(Serializable model, int requestCode) {
						onResetFailed((BaseAccountModel) model, requestCode);
					}

					@Override
					public void onRequestSuccess(Serializable model,
							int requestCode) {
						onResetSuccess((BaseAccountModel) model, requestCode);
					}

					public void onResetSuccess(BaseAccountModel model, int requestCode) {
						Toast.makeText(LoginFindPasswordByPhoneActivity.this,
								R.string.reset_password_success,
								Toast.LENGTH_SHORT).show();

						// 密码重置成功
						EventTracker
								.getInstance()
								.event(LoginFindPasswordByPhoneActivity.this,
										"find_password_pintomobile_confirm_result")
								.put("result",
										"success").send();
						// On success the user is sent to login with the current account options
						// before cascadeFinish runs.
						PassportManager.startLogin(LoginFindPasswordByPhoneActivity.this,
								PassportManager.getInstance().getAccountOption());
						cascadeFinish();
					}

					public void onResetFailed(BaseAccountModel model, int requestCode) {
						// 密码重置失败
						EventTracker
								.getInstance()
								.event(LoginFindPasswordByPhoneActivity.this,
										"find_password_pintomobile_confirm_result")
								.put("return_code",
										String.valueOf(model.getCode()))
								.send();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the listening that onCreate started on the reader it created there.
		countdown.stopListening();
	}
}
