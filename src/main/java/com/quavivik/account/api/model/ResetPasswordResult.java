/*
 * Reads the data object of a reset-password answer and exposes its email, mobile, user name and
 * valid token through null-guarded getters.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import java.io.Serializable;

import app.core.Alias;

/**
 * The ways to reset a user's password (the user's mobile and email) and the token that allows it.
 */
public class ResetPasswordResult extends BaseAccountModel {

    @Alias(name = "data")
    private Info mInfo = new Info();

    /**
     * Each getter returns null when mInfo is null, instead of throwing.
     */
    public String getEmail() {
        return mInfo == null ? null : mInfo.email;
    }

    public String getMobile() {
        return mInfo == null ? null : mInfo.mobile;
    }

    public String getUserName() {
        return mInfo == null ? null : mInfo.userName;
    }

    public String getValidToken() {
        return mInfo == null ? null : mInfo.validToken;
    }

    static class Info implements Serializable {
        /**
         * email and mobile carry no Alias, unlike userName and validToken.
         */
        String email;
        String mobile;
        @Alias(name = "user_name")
        String userName;
        @Alias(name = "valid_token")
        String validToken;
    }
}
