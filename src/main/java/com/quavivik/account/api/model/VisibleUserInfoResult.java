/*
 * Holds a single UserInfo read from "data", null until mapped; there is no setter.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import app.core.Alias;

public class VisibleUserInfoResult extends BaseAccountModel {
    
    @Alias(name = "data")
    private UserInfo mUserInfo;
    
    public UserInfo getUserInfo() {
        return mUserInfo;
    }
    
    public VisibleUserInfoResult() {
        super();
    }
}
