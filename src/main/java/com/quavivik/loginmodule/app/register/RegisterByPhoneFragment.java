/*
 * Phone-number registration screen: it inflates the form, wires clicks and phone-text watching to
 * itself, and on confirm reads the phone, verification code, username and password, checks them in
 * a fixed order and hands them to the inherited submit. The code input calls back into
 * onGetCheckSign, which checks the phone and asks AccountApi to send a code. The switch to mail
 * registration goes through a static listener shared by every instance, so whichever listener was
 * set last receives the request.
 */
package com.quavivik.loginmodule.app.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.loginmodule.R;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.NewPasswordEditText;

import common.AccountApi;
import common.CheckSignCallback;
import app.core.EventTracker;
import common.FragmentChangeListener;
import common.InputValidator;
import common.PhoneTextWatcher;

public class RegisterByPhoneFragment extends RegisterFragment implements View.OnClickListener,
        CheckSignEdittext.OnCheckSignListener {

    private TextView toMailText;

    private ClearEditText phoneEdit;

    private CheckSignEdittext checkSignEdit;

    private ClearEditText usernameEdit;

    private NewPasswordEditText passwordEdit;

    private Button confirmButton;

    private TextView protocolText;

    /**
     * Filled from the inputs on each confirm; phone is also overwritten each time a code is
     * requested.
     */
    private String phone;

    private String checkSign;

    private String username;

    private String password;

    /**
     * Static, so it is shared by all instances and stays set after a fragment is gone; while it is
     * null, the mail-switch click only logs its event.
     */
    public static FragmentChangeListener fragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_register_by_phone, container, false);
        // initViews must run first because setupToMailText and setListeners use the fields it
        // assigns.
        initViews(view);
        setupToMailText();
        setListeners();
        return view;
    }

    private void initViews(View view) {
        toMailText = (TextView) view.findViewById(R.id.phone_register_to_mail);
        phoneEdit = (ClearEditText) view.findViewById(R.id.phone_regiter_num);
        checkSignEdit = (CheckSignEdittext) view.findViewById(R.id.phone_regitter_check_sign);
        usernameEdit = (ClearEditText) view.findViewById(R.id.phone_regiter_username);
        passwordEdit = (NewPasswordEditText) view.findViewById(R.id.phone_register_password);
        confirmButton = (Button) view.findViewById(R.id.phone_register_confirm);
        protocolText = (TextView) view.findViewById(R.id.phone_register_user_protocol);
    }

    private void setListeners() {
        toMailText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        checkSignEdit.setListener(this);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
    }

    private void setupToMailText() {
        toMailText.setText(R.string.choose_mail_register2);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; each branch logs its tracking event before acting.
        if (view.getId() == R.id.phone_register_to_mail) {
            EventTracker.getInstance().event(getActivity(), "signup_mobile_tomail").send();
            if (fragmentListener != null) {
                fragmentListener.onFragmentChanged(10002);
            }
        } else if (view.getId() == R.id.phone_register_user_protocol) {
            EventTracker.getInstance().event(getActivity(), "user_agreement").send();
            Intent i = new Intent(getActivity(), UserProtocalActivity.class);
            startActivity(i);
        } else if (view.getId() == R.id.phone_register_confirm) {
            EventTracker.getInstance().event(getActivity(), "signup_mobile_confirm").send();
            validateAndRegister();
        }
    }

    /**
     * Reads all four inputs into the fields, then stops at the first failing check after focusing
     * that input; submit is reached only when every check passes.
     */
    private void validateAndRegister() {
        phone = phoneEdit.getText().toString();
        checkSign = checkSignEdit.getText().toString();
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();

        // The empty check runs before InputValidator, so an empty field gets the same message as a
        // malformed number.
        if (TextUtils.isEmpty(phone) || !InputValidator.isValidPhone(phone)) {
            Toast.makeText(getActivity(), R.string.input_correct_phonenumber, Toast.LENGTH_SHORT)
                    .show();
            phoneEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(checkSign)) {
            Toast.makeText(getActivity(), R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
            checkSignEdit.requestFocus();
            return;
        }
        // No toast here; any message for a bad username is left to isValidUsername, which is given
        // the activity.
        if (!InputValidator.isValidUsername(getActivity(), username)) {
            usernameEdit.requestFocus();
            return;
        }
        // Length bounds are inclusive: 6 to 20 characters pass, so a 5- or 21-character password
        // fails, and the weak-password check runs only once the length is in range.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
            Toast.makeText(getActivity(), R.string.pwd_length_wrong, Toast.LENGTH_SHORT).show();
            passwordEdit.requestFocus();
            return;
        }
        if (InputValidator.isWeakPassword(password)) {
            Toast.makeText(getActivity(), R.string.weak_pwd, Toast.LENGTH_SHORT).show();
            passwordEdit.requestFocus();
            return;
        }
        // Arguments follow submit's order (username, password, phone, checkSign), not the order
        // the inputs were read.
        submit(username, password, phone, checkSign);
    }

    /**
     * Copies the phone input into the phone field member and validates it. AccountApi
     * is not called unless it passes.
     */
    private void requestCheckSign() {
        phone = phoneEdit.getText().toString();
        // There is no separate empty check on this path; an empty string goes straight to
        // isValidPhone.
        if (!InputValidator.isValidPhone(phone)) {
            Toast.makeText(getActivity(), R.string.input_correct_phonenumber, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        CheckSignCallback callback = new CheckSignCallback(this, getActivity());
        AccountApi.sendCheckSign(1000, phone, callback);
    }

    /**
     * Replaces the shared listener for every instance; it must be set before the mail link is
     * tapped, or the tap only logs.
     */
    public static void setFragmentListener(FragmentChangeListener listener) {
        fragmentListener = listener;
    }

    @Override
    public void onGetCheckSign() {
        EventTracker.getInstance().event(getActivity(), "signup_mobile_pin").send();
        requestCheckSign();
    }
}
