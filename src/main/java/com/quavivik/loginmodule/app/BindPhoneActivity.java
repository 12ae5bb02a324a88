/*
 * Screen that binds a phone number to the signed-in user. The user enters a number, requests a
 * verification code through the code field's listener, then submits the number and code together.
 * Both steps check the number with InputValidator and show a toast on bad input. Requests go
 * through AccountApi with callbacks that are given this activity.
 */
package com.quavivik.loginmodule.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.view.CheckSignEdittext;
import com.quavivik.loginmodule.view.ClearEditText;

import o.AccountApi;
import o.AccountManager;
import o.BindPhoneCallback;
import o.CheckSignCallback2;
import o.InputValidator;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, CheckSignEdittext.OnCheckSignListener {
    private ClearEditText phoneEdit;
    private CheckSignEdittext checkSignEdit;
    private Button bindButton;
    private String phone;
    private String checkSign;

    /**
     * Started without a request code, so this screen takes no part in result cascading.
     */
    public static void start(Activity a) {
        Intent intent = new Intent(a, BindPhoneActivity.class);
        a.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_activity);
        setTitle(R.string.bind_phone_num);
        // setContentView has already looked up the action bar views, so withItem can hide the item
        // button here.
        withItem(false);
        initViews();
    }

    private void initViews() {
        phoneEdit = (ClearEditText) findViewById(R.id.bind_phone_num);
        checkSignEdit = (CheckSignEdittext) findViewById(R.id.bind_phone_check_sign);
        bindButton = (Button) findViewById(R.id.bind_phone_bt);
        bindButton.setOnClickListener(this);
        checkSignEdit.setListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_phone_bt) {
            bindPhone();
        }
    }

    @Override
    public void onGetCheckSign() {
        // The number is stored in the phone field, so getPhone returns the number the code was
        // sent to until validateInput overwrites it.
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || !InputValidator.isPhoneNumber(phone)) {
            Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return;
        }

        AccountApi.sendCheckSign(1004, phone, new CheckSignCallback2(this, this));

    }

    private void bindPhone() {
        if (!validateInput()) {
            return;
        }
        // validateInput has just refreshed phone and checkSign, so both match the current inputs.
        AccountApi.bindPhone(AccountManager.getInstance().getUserId(), phone, checkSign, new BindPhoneCallback(this, this));
    }

    private boolean validateInput() {
        phone = phoneEdit.getText().toString();
        checkSign = checkSignEdit.getCheckSignText().toString();

        // The empty check runs before the format check, and both failures show the same toast.
        if (TextUtils.isEmpty(phone) || !InputValidator.isPhoneNumber(phone)) {
            Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(checkSign)) {
            Toast.makeText(this, R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * These static accessors expose private fields to code outside this class.
     */
    public static CheckSignEdittext getCheckSignEdit(BindPhoneActivity activity) {
        return activity.checkSignEdit;
    }

    public static String getPhone(BindPhoneActivity activity) {
        return activity.phone;
    }

}
