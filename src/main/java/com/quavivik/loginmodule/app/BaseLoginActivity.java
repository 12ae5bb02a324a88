/*
 * Shared base for login screens. It binds a layout's username, password, login and social-login
 * views, prefills the username from stored history and lets the user pick a past name from a
 * dropdown. Subclasses call initContent with their layout and receive every click through
 * onViewClick. Password login goes through AccountApi with a LoginResultCallback, while the QQ,
 * Sina and WeChat buttons get their own click listeners. Activity results are forwarded to the
 * handler held by LoginManager so that platform authorization can complete.
 */
package com.quavivik.loginmodule.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.view.ClearEditText;
import com.quavivik.loginmodule.view.PasswordEditText;

import java.util.ArrayList;
import java.util.List;

import o.AccountApi;
import o.AccountChangeListener;
import o.AccountManager;
import o.ActivityResultHandler;
import o.EventTracker;
import o.LoginManager;
import o.LoginPlatform;
import o.LoginResultCallback;
import o.QqLoginClickListener;
import o.SinaLoginClickListener;
import app.core.ToastUtil;
import o.UserNameDropdown;
import o.WeixinLoginClickListener;

public abstract class BaseLoginActivity extends BaseActivity
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PasswordEditText.OnPasswordListener, AccountChangeListener {

    public View btnLogin;
    public PasswordEditText etPwd;
    public ClearEditText mLoginUsername;
    public View mUserNameDrop;
    public View loginQQ;
    public View loginSina;
    public View loginWeixin;
    private List<String> userNames;
    private UserNameDropdown dropdownHelper;
    protected View mKeepTrial;
    protected TextView mLastLoginHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public abstract int setContentLayoutId();

    public abstract void initView();

    public void initContent(int resId) {
        // Views must be inflated before initLoginViews looks them up, so this order is required.
        setContentView(resId);
        initLoginViews();
    }

    private void initLoginViews() {
        btnLogin = (Button) findViewById(R.id.button_login);
        mKeepTrial = findViewById(R.id.keep_trial);
        mLoginUsername = (ClearEditText) findViewById(R.id.user_name_edit);
        mUserNameDrop = findViewById(R.id.user_name_dropdown_bt);

        etPwd = (PasswordEditText) findViewById(R.id.password_edit);
        mLastLoginHint = (TextView) findViewById(R.id.last_login_type);
        // The dropdown helper, mUserNameDrop and mLoginUsername must all exist before
        // loadUserNames, which fills and shows them.
        dropdownHelper = new UserNameDropdown(this);
        loadUserNames();

        loginQQ = findViewById(R.id.loginQQRL);
        loginSina = findViewById(R.id.loginSinaRL);
        loginWeixin = findViewById(R.id.loginWeixinRL);
        addButtonListener();
    }

    /**
     * 给相关的按钮添加监听
     */
    protected void addButtonListener() {
        // The password, login, trial and dropdown views are used without null checks, so the
        // layout must contain them. The three social-login buttons are optional.
        etPwd.setListener(this);
        btnLogin.setOnClickListener(this);
        mKeepTrial.setOnClickListener(this);
        mUserNameDrop.setOnClickListener(this);
        dropdownHelper.setOnItemClickListener(this);
        bindQqLogin();
        bindSinaLogin();
        bindWeixinLogin();
    }

    private void loadUserNames() {
        userNames = AccountManager.getInstance().getUserNameHistory();
        // A null or empty history hides the dropdown button and leaves the username field
        // unchanged.
        if (userNames != null && userNames.size() > 0) {
            // most recent account first
            userNames = reverseList(userNames);
            mUserNameDrop.setVisibility(View.VISIBLE);
            dropdownHelper.setData(userNames);
            // For example, history [a, b, c] becomes [c, b, a], so c is prefilled and appears
            // first in the dropdown.
            mLoginUsername.setText(userNames.get(0));
        } else {
            mUserNameDrop.setVisibility(View.GONE);
        }
    }

    private List<String> reverseList(List<String> rawList) {
        List<String> list = new ArrayList<String>();
        for (int i = rawList.size() - 1; i >= 0; i--) {
            list.add(rawList.get(i));
        }
        return list;
    }

    private void bindQqLogin() {
        if (isViewNull(loginQQ)) {
            return;
        }
        loginQQ.setOnClickListener(new QqLoginClickListener(this));
    }

    private void bindSinaLogin() {
        if (isViewNull(loginSina)) {
            return;
        }
        loginSina.setOnClickListener(new SinaLoginClickListener(this));
    }

    private void bindWeixinLogin() {

        if (isViewNull(loginWeixin)) {
            return;
        }
        loginWeixin.setOnClickListener(new WeixinLoginClickListener(this));
    }

    private boolean isViewNull(View v) {
        if (v == null) {
            return true;
        }
        return false;
    }

    public static void bind(Context context, int platform, AccountChangeListener listener) {
        // authorize returns a boolean, and only a false result for WeChat shows the toast. The
        // listener is set whatever authorize returns.
        boolean isWeiXin = LoginManager.getInstance().authorize(context, LoginPlatform.fromValue(platform));
        LoginManager.getInstance().setAccountChangeListener(listener);
        if (!isWeiXin && platform == LoginPlatform.PLATFORM_WEIXIN.getValue()) {
            ToastUtil.showToast(R.string.no_webchat);
        }
    }

    public void login(String account, String pwd) {
        AccountApi.login(account, pwd, "", new LoginResultCallback(this, this, account));
    }

    @Override
    public void onClick(View v) {
        // Subclass handling runs first for every click, including the dropdown button, which then
        // toggles the popup at offset (0, 3) below the username field.
        onViewClick(v);
        if (v.getId() == R.id.user_name_dropdown_bt) {// 出现下拉框
            EventTracker.getInstance().newEvent(this, "login_idlist").send();
            if (dropdownHelper.isShowing()) {
                dropdownHelper.dismiss();
            } else {
                dropdownHelper.showAsDropDown(mLoginUsername, 0, 3);
            }
        }
    }

    public abstract void onViewClick(View v);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same reversed list that was handed to the dropdown, so the two stay
        // aligned. The dropdown button is hidden when history is empty, so the list has entries
        // whenever an item can be picked.
        mLoginUsername.setText(userNames.get(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // The base cascade check runs first. Then the handler from LoginManager, if one is set,
        // receives the same result.
        ActivityResultHandler handler = LoginManager.getInstance().getActivityResultHandler();
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, returnIntent);
        }
    }

    public abstract void onLoginActivityResult(int requestCode, int resultCode, Intent returnIntent);
}
