package com.quavivik.account.app.register;

import com.quavivik.account.app.LoginActivity;

import common.VersionHelper;

public class RegisterActivity extends LoginActivity{

    @Override
    protected String getCurrentUrl() {
        String version = VersionHelper.getVersion(mDefaultVersion);
        return mLocalUrlPrefix + version + "/register.html";
    }
}
