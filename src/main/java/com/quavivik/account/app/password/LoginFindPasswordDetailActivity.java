/*
 * Shows which recovery channels the account has (phone, email or both) in masked form, and starts
 * the one the user picks. Tapping the phone row opens LoginFindPasswordByPhoneActivity for a
 * result, passing the token, the number and whether an SMS code was already requested. The
 * returned result updates that flag, so re-entering the phone screen does not trigger a fresh SMS
 * while a countdown runs. Tapping the email row asks the server to send a reset email and, on
 * success, shows a dialog offering to go to login.
 */
package com.quavivik.account.app.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.app.BaseActivity;

import java.io.Serializable;

import app.core.PassportManager;
import common.AccountTextUtils;
import app.core.ConfirmDialog;
import app.core.EventTracker;
import app.core.LoginRequestCallback;
import common.LoginRequest;
import common.ThemeResources;

public class LoginFindPasswordDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Lets onActivityResult recognise the result coming back from the phone screen.
	 */
	private static final int REQUEST_CODE_SWITCH_FIND_PASSWORD = 100;

	// 邮箱
	private String email;
	// 手机
	private String phoneNumber;
	// 昵称
	private String userName;
	// validToken
	private String validToken;

	/**
	 * Starts false, so the first visit to the phone screen sends a code; it is updated from that
	 * screen's result.
	 */
	private boolean smsCodeRequested = false;

	private RelativeLayout emailLayout, phoneLayout;
	private TextView emailText, phoneText;
	private View divider;

	private ConfirmDialog emailDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.find_password);
		setActionEnable(false);
		// Reads the same keys as initViews, so both leave matching values; validToken is read only
		// here.
		readIntentExtras();
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.login_find_password_detail;
	}

	@Override
	protected void onInitView() {
		initViews();
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();

		((TextView) findViewById(R.id.registerPasswordEditText))
				.setTextColor(ThemeResources.hintTextColor);
		((TextView) findViewById(R.id.et_findpwd_phonenumber_title))
				.setTextColor(ThemeResources.hintTextColor);
		((TextView) findViewById(R.id.et_findpwd_email_title))
				.setTextColor(ThemeResources.hintTextColor);
		((ImageView) findViewById(R.id.phone_rightarrow))
				.setImageResource(ThemeResources.rightArrowResId);
		((ImageView) findViewById(R.id.email_rightarrow))
				.setImageResource(ThemeResources.rightArrowResId);
		phoneText.setTextColor(ThemeResources.highlightTextColor);
		emailText.setTextColor(ThemeResources.highlightTextColor);
	}

	private void readIntentExtras() {
		email = getIntent().getStringExtra("email");
		phoneNumber = getIntent().getStringExtra(
				"phone_number");
		userName = getIntent().getStringExtra("user_name");
		validToken = getIntent().getStringExtra(
				"valid_token");
	}

	private void initViews() {
		phoneLayout = (RelativeLayout) findViewById(R.id.ll_findpwd_phonenumber);
		emailLayout = (RelativeLayout) findViewById(R.id.ll_findpwd_email);

		phoneText = (TextView) findViewById(R.id.et_findpwd_phonenumber);
		emailText = (TextView) findViewById(R.id.et_findpwd_email);

		divider = findViewById(R.id.et_findpwd_divider);

		emailLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);

		// Each row becomes visible here only when its value is non-empty; otherwise it keeps the
		// visibility the layout gives it.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			phoneNumber = bundle.getString("phone_number");
			if (!TextUtils.isEmpty(phoneNumber)) {
				// 显示手机
				phoneLayout.setVisibility(View.VISIBLE);
				phoneText.setText(AccountTextUtils
						.maskPhoneNumber(phoneNumber));
			}

			email = bundle.getString("email");
			if (!TextUtils.isEmpty(email)) {
				// 显示邮箱
				emailLayout.setVisibility(View.VISIBLE);
				emailText.setText(AccountTextUtils.maskEmail(email));
			}

			// Example: a phone number with an empty email shows only the phone row and no divider,
			// while both values show both rows with the divider between them.
			if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phoneNumber)) {
				// 显示分割线
				divider.setVisibility(View.VISIBLE);
			}

			userName = bundle.getString("user_name");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_findpwd_phonenumber) {
			// 发送短信修改密码
			EventTracker.getInstance()
					.event(this, "find_password_pintomobile")
					.send();
			Intent intent = new Intent(
					LoginFindPasswordDetailActivity.this,
					LoginFindPasswordByPhoneActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("valid_token", validToken);
			bundle.putString("phone_number", phoneNumber);
			bundle.putBoolean("requested_sms_code",
					smsCodeRequested);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_SWITCH_FIND_PASSWORD);
		} else if (v.getId() == R.id.ll_findpwd_email) {
			// 发送邮件修改密码
			EventTracker.getInstance()
					.event(this, "find_password_pintoemail")
					.send();
			sendEmailReset();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned intent updates the flag, while a null intent
		// leaves the previous value.
		if (requestCode == REQUEST_CODE_SWITCH_FIND_PASSWORD && data != null) {
			smsCodeRequested = data.getBooleanExtra(
					"requested_sms_code", false);
		}
	}

	private void sendEmailReset() {
		LoginRequest.sendResetEmail(validToken,
				PassportManager.getInstance().getAccountOption().getSource(), new LoginRequestCallback(this) {
					@Override
					public void onRequestFail(Serializable model, int requestCode) {
						onEmailFailed((BaseAccountModel) model, requestCode);
					}

					@Override
					public void onRequestSuccess(Serializable model, int requestCode) {
						onEmailSent((BaseAccountModel) model, requestCode);
					}

					public void onEmailSent(BaseAccountModel model, int requestCode) {
						// The dialog appears only on success; a failure only logs the server code.
						showEmailSentDialog();

						EventTracker
								.getInstance()
								.event(LoginFindPasswordDetailActivity.this,
										"find_password_pintoemail_result")
								.put("result",
										"success").send();
					}

					public void onEmailFailed(BaseAccountModel model, int requestCode) {
						EventTracker
								.getInstance()
								.event(LoginFindPasswordDetailActivity.this,
										"find_password_pintoemail_result")
								.put("return_code",
										String.valueOf(model.getCode()))
								.put("result",
										"fail").send();
					}
				});
	}

	private void showEmailSentDialog() {
		// Built once and reused on later successful sends.
		if (emailDialog == null) {
			emailDialog = new ConfirmDialog(this);
			emailDialog.setTitle(R.string.dynamic_code_sendto_mail);
			// The left button only closes the dialog, leaving the user on this screen.
			emailDialog.setLeftButton(R.string.see_more, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emailDialog.dismiss();
					EventTracker
							.getInstance()
							.event(LoginFindPasswordDetailActivity.this,
									"find_password_pintoemail_later")
							.send();
				}
			});
			emailDialog.setRightButton(R.string.goto_login, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker
							.getInstance()
							.event(LoginFindPasswordDetailActivity.this,
									"find_password_pintoemail_login")
							.send();
					// The right button goes to login with the current account options and then
					// calls cascadeFinish.
					PassportManager.startLogin(LoginFindPasswordDetailActivity.this, PassportManager.getInstance().getAccountOption());
					cascadeFinish();
				}
			});
		}
		emailDialog.show();
	}
}
