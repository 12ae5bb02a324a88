/*
 * Reuses LoginActivity but loads register.html from the local folder of the current page version,
 * built as prefix + version + "/register.html".
 */
package com.quavivik.account.app.register;

import com.quavivik.account.app.LoginActivity;

import common.VersionHelper;

public class RegisterActivity extends LoginActivity{

    @Override
    public String getCurrentUrl() {
        String version = VersionHelper.getCurrentVersion(mDefaultVersion);
        return mLocalUrlPrefix + version + "/register.html";
    }
}
