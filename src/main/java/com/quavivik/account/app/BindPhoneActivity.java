/*
 * Binds a phone number to the signed-in account. The user enters a number, asks for an SMS code
 * and then submits both. An optional tip passed as an extra is shown above the form, and it sets
 * the "source" parameter of every statistics event to "more" when present or "account" when
 * absent. Asking for a code validates the number and starts the view's countdown, which is stopped
 * again on failure. Submitting validates both fields and sends them with the current access token.
 * On success it updates the cached user's mobile, notifies account and dialog listeners, returns
 * RESULT_OK and finishes.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.AccountRequestCallback;
import app.core.AccountThemeConfig;
import app.core.PasswordEncoder;
import app.core.RegisterPhoneDialog;
import app.core.StatisticsManager;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, CheckSignEdittext.GetCheckSignListener{
    private String mTipText = "";
    private ClearEditText mPhoneNumEditText;
    private CheckSignEdittext mCheckSignEdittext;
    private Button mbt;
    private String mPhoneNum;
    private String mSmsCode;

    public static void start(Activity activity){
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
    }
    
    public static void startActivityForResult(Activity activity, String tip, int requestCode){
	    Intent intent = new Intent(activity, BindPhoneActivity.class);
	    intent.putExtra("bind_phone_tip_text", tip);
        activity.startActivityForResult(intent, requestCode);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because that call reaches initView through
        // onInitView, and initView reads mTipText to fill and show the tip.
        handleIntentData(getIntent());
        super.onCreate(savedInstanceState);
        setTitle(R.string.bind_phone_num);
        // Hides the action bar's item button, since this screen has no action.
        setActionEnable(false);
    }
    
    private void handleIntentData(Intent intent) {
        if(intent != null && intent.getExtras() != null) {
            // getStringExtra returns null when the key is absent, and TextUtils.isEmpty treats
            // null like "", so such a launch counts as source "account".
            mTipText = intent.getStringExtra("bind_phone_tip_text");
        }
    }
    
    @Override
	protected void onResume() {
        StatisticsManager.getInstance()
            .onEvent(this, "mobile_bind_show")
            .addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
            .send();
		super.onResume();
	}
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored tip changes here. Later statistics events use the new value.
        handleIntentData(intent);
    }
    
    @Override
    protected int onLoadContentViewResId() {
        return R.layout.bind_phone_activity;
    }

    @Override
    protected void onInitView() {
        initView();
    }

	@Override
	protected void onApplyTheme() {
		// The base call themes the action bar before the form fields are coloured.
		super.onApplyTheme();
		mPhoneNumEditText.setTextColor(AccountThemeConfig.mainNormalColor);
		mPhoneNumEditText.setHintTextColor(AccountThemeConfig.mainThinColor);
		
		mCheckSignEdittext.getEditText().setTextColor(AccountThemeConfig.mainNormalColor);
		mCheckSignEdittext.getEditText().setHintTextColor(AccountThemeConfig.mainThinColor);
		
		mbt.setBackgroundResource(AccountThemeConfig.buttonBackground);
	}
    
    private void initView() {
    		mPhoneNumEditText = (ClearEditText)findViewById(R.id.bind_phone_num);
    		mCheckSignEdittext = (CheckSignEdittext)findViewById(R.id.bind_phone_check_sign);
        mbt = (Button)findViewById(R.id.bind_phone_bt);
        mbt.setOnClickListener(this);
        mCheckSignEdittext.setListener(this);
        
        TextView tipView = (TextView) findViewById(R.id.bind_phone_tip_text_view);
        tipView.setText(mTipText);
        tipView.setVisibility(TextUtils.isEmpty(mTipText) ? View.GONE : View.VISIBLE);
    }
    
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bind_phone_bt){
			bindPhone();
		}
	}

	@Override
	public void onGetCheckSign() {
		// The number is stored here, and checkInput reads it again at submit time, so the value
		// used for binding is whatever the field holds then.
		mPhoneNum = mPhoneNumEditText.getText().toString();
		if(TextUtils.isEmpty(mPhoneNum)
				|| !PasswordEncoder.isValidPhone(mPhoneNum)
				){			
			Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
			return;
		}
		// 1004 is passed through as the code request type, together with the validated number.
		AccountAPI.sendSmsCodeByPhone(1004, mPhoneNum, new AccountRequestCallback(this) {
            
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // The countdown starts once the request starts, before any reply. handleError
                // stops it so a failed send can be retried at once.
                mCheckSignEdittext.startCountdown();
            }

            @Override
            public boolean onRequestFail(AbsRequestData result, int tag) {
                return handleError((BaseAccountModel) result, tag);
            }
            
            @Override
            public void onRequestSuccess(AbsRequestData result, int tag) {
                onSendCodeSuccess((BaseAccountModel) result, tag);
            }
            
            public void onSendCodeSuccess(BaseAccountModel passwordModel, int tag) {
                Toast.makeText(BindPhoneActivity.this, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();
                StatisticsManager.getInstance()
                    .onEvent(BindPhoneActivity.this, "mobile_bind_sign_code")
                    .addParam("result", "success")
                    .addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
                    .send();
            }
            @Override
            public boolean handleError(BaseAccountModel result, int tag) {
                // The base handling runs first, then the countdown is reset and the failure is
                // logged with the server's return code.
                super.handleError(result, tag);
                mCheckSignEdittext.stopCountdown();
                StatisticsManager.getInstance()
                    .onEvent(BindPhoneActivity.this, "mobile_bind_sign_code")
                    .addParam("result", "fail")
                    .addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
                    .addParam("return_code", String.valueOf(result.getCode()))
                    .send();
                return true;
            }
        });
	}
	
	private void bindPhone(){
		if(!checkInput())
			return;
		
		// Sends the token of the currently signed-in account with the number and code that
		// checkInput has just read.
		AccountAPI.loginWithSms(AccountManager2.getInstance().getAccessToken(), mPhoneNum, mSmsCode, new AccountRequestCallback(this) {
            @Override
            public boolean onRequestFail(AbsRequestData result, int tag) {
                return handleError((BaseAccountModel) result, tag);
            }
            
            @Override
            public void onRequestSuccess(AbsRequestData result, int tag) {
                onBindSuccess((BaseAccountModel) result, tag);
            }
            
            public void onBindSuccess(BaseAccountModel passwordModel, int tag) {
                Toast.makeText(BindPhoneActivity.this, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();
                // The dialog's bind listener is a static hook that may be unset, so it is only
                // called when present.
                if(RegisterPhoneDialog.getPhoneBindListener() != null)
                    RegisterPhoneDialog.getPhoneBindListener().onBindSuccess(mPhoneNum);
                // The cached user info is updated before notifyAccountModified, so observers see
                // the new mobile.
                AccountManager2.getInstance().getUserInfo().setMobile(mPhoneNum);
                AccountManager2.getInstance().notifyAccountModified();
                StatisticsManager.getInstance()
                    .onEvent(BindPhoneActivity.this, "mobile_bind_vertify")
                    .addParam("result", "success")
                    .addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
                    .send();
                // The result is set before finish so a caller that used startActivityForResult
                // receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
            @Override
            public boolean handleError(BaseAccountModel passwordModel, int tag) {
                super.handleError(passwordModel, tag);
                if(RegisterPhoneDialog.getPhoneBindListener() != null)
                    RegisterPhoneDialog.getPhoneBindListener().onBindFailure();
                StatisticsManager.getInstance()
                    .onEvent(BindPhoneActivity.this, "mobile_bind_vertify")
                    .addParam("result", "fail")
                    .addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
                    .addParam("return_code", String.valueOf(passwordModel.getCode()))
                    .send();
                return true;
            }
        });
	}
	
	private boolean checkInput() {
        // Both fields are read again on every submit, so edits made after the code request are
        // picked up.
        mPhoneNum = mPhoneNumEditText.getText().toString();
        mSmsCode = mCheckSignEdittext.getText().toString();
        
        if(TextUtils.isEmpty(mPhoneNum)
                || !PasswordEncoder.isValidPhone(mPhoneNum)
                ){          
            Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        
        // Only emptiness is checked for the code. Its format is not validated here.
        if(TextUtils.isEmpty(mSmsCode)){
            Toast.makeText(this, R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
	}
	
	@Override
    public void onBackPressed() {
        // The back event is logged after the default handling, which normally finishes the screen.
        super.onBackPressed();
        StatisticsManager.getInstance()
            .onEvent(this, "mobile_bind_return")
            .addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
            .send();
    }
	
	@Override
	protected void onDestroy() {
		setResult(Activity.RESULT_OK);
		super.onDestroy();
	}
}
