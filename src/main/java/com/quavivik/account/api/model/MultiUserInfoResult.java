/*
 * Wraps a list of UserInfo read from "data"; the constructor starts it as an empty ArrayList
 * rather than null.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class MultiUserInfoResult extends BaseAccountModel {
    
    @Alias(name = "data")
    private List<UserInfo> mUserInfos;
    
    public MultiUserInfoResult() {
        super();
        this.mUserInfos = new ArrayList<UserInfo>();
    }
}
