/*
 * Mail registration form shown inside RegisterActivity. The three clickable views switch to the
 * phone form through the static listener, open the user agreement, or validate and submit. On
 * submit the checks run in order: account via InputValidator.checkAccount, password length 6 to 20
 * and strength, then email format. Focus moves to the first field that fails, and only input that
 * passes all checks reaches hideInputAndSubmit from RegisterFragment. The listener is static, so
 * every instance reports to whichever host last called setListener.
 */
package com.quavivik.loginmodule.app.register;

import com.quavivik.account.app.register.RegisterActivity;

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
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.NewPasswordEditText;

import app.core.EventTracker;
import common.FragmentChangeListener;
import common.InputValidator;

public class RegisterByMailFragment extends RegisterFragment implements View.OnClickListener {
    private ClearEditText emailInput;
    private ClearEditText accountInput;
    private NewPasswordEditText passwordInput;
    private String account;
    private String password;
    private String email;
    private Button confirmButton;
    private TextView phoneSwitchText;
    private TextView protocolText;
    /**
     * Public and static, shared by all instances; it can be null, and the switch click then does
     * nothing.
     */
    public static FragmentChangeListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.base_register_by_mail, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        emailInput = (ClearEditText) view.findViewById(R.id.mail_regiter_mail);
        accountInput = (ClearEditText) view.findViewById(R.id.mail_regiter_account);
        passwordInput = (NewPasswordEditText) view.findViewById(R.id.mail_register_password);
        phoneSwitchText = (TextView) view.findViewById(R.id.mail_regiter_to_phone);
        confirmButton = (Button) view.findViewById(R.id.mail_register_confirm);
        protocolText = (TextView) view.findViewById(R.id.mail_register_user_protocol);
        phoneSwitchText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.mail_regiter_to_phone) {//switch to phone
            EventTracker.getInstance().event(getActivity(), "signup_email_tomobile").submit();
            if (null != listener) {
                // Passes RegisterActivity.FRAGMENT_PHONE; an activity with matching constants
                // would replace this fragment with the phone form.
                listener.onFragmentChanged(RegisterActivity.FRAGMENT_PHONE);
            }
        } else if (v.getId() == R.id.mail_register_user_protocol) {
            EventTracker.getInstance().event(getActivity(), "user_agreement").submit();
            Intent intent = new Intent(getActivity(), UserProtocalActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.mail_register_confirm) {
            EventTracker.getInstance().event(getActivity(), "signup_email_confirm").submit();
            // Reads all three inputs before any check, so the fields hold this click's values even
            // if validation stops early.
            email = emailInput.getText().toString();
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            // checkAccount receives the activity along with the account; on failure only the focus
            // change is made here.
            if(!InputValidator.checkAccount(getActivity(), account)){
                accountInput.requestFocus();
                return ;
            }
            // Same 6 to 20 rule as the password reset screen: a 5-character password is rejected
            // here before strength or email are checked.
            if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
                Toast.makeText(getActivity(), R.string.pwd_length_wrong, Toast.LENGTH_SHORT).show();
                passwordInput.requestFocus();
                return;
            }
            if (InputValidator.isWeakPassword(password)) {
                Toast.makeText(getActivity(), R.string.weak_pwd, Toast.LENGTH_SHORT).show();
                passwordInput.requestFocus();
                return;
            }
            // The email is checked last, so a bad address is reported only after the account and
            // password pass.
            if (!InputValidator.isEmail(email)) {
                Toast.makeText(getActivity(), R.string.please_input_corrent_emailaddr, Toast.LENGTH_SHORT).show();
                emailInput.requestFocus();
                return;
            }
            //register
            hideInputAndSubmit(account, password, email);
        }
    }

    /**
     * Overwrites the shared static listener; RegisterActivity calls this in onCreate.
     */
    public static void setListener(FragmentChangeListener mlistener) {
        listener = mlistener;
    }

}
