/*
 * Holds a single UserInfo from "data", null until mapped, and declares two int login-type codes,
 * 1000 for account-password login and 1001 for SMS login.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import app.core.Alias;

public class UserInfoResult extends BaseAccountModel {
    
    /**
     * 帐号密码登录
     */
    public static final int LOGIN_TYPE_ACCOUNT = 1000;
    
    /**
     * 短信登录
     */
    public static final int LOGIN_TYPE_SMS = 1001;
    
    @Alias(name = "data")
    private UserInfo mUserInfo;
    
    public UserInfo getUserInfo() {
        return mUserInfo;
    }
    
    public UserInfoResult() {
        super();
    }
}
