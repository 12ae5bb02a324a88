package com.quavivik.account.app.register;

import com.quavivik.account.app.LoginActivity;

import util.VersionUtil;

public class RegisterActivity extends LoginActivity{

    @Override
    public String getCurrentUrl() {
        String version = VersionUtil.getCurrentVersion(mDefaultVersion);
        return mLocalUrlPrefix + version + "/register.html";
    }
}
