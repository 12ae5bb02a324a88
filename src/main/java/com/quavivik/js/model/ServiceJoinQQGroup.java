/*
 * Carries a single token string under the @Alias key QQToken, null until set.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class ServiceJoinQQGroup implements BaseJSModelData {
    @Alias(name = "QQToken")
    private String mQQToken;

    public String getQQToken() {
        return mQQToken;
    }

    public void setQQToken(String QQToken) {
        mQQToken = QQToken;
    }
}
