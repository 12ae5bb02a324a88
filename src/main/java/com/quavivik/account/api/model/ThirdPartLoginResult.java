/*
 * Holds one ThirdPartLoginInfo read from "data", exposed by a getter only.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import app.core.Alias;

public class ThirdPartLoginResult extends BaseAccountModel {
    
    @Alias(name = "data")
    private ThirdPartLoginInfo mThirdPartLoginInfo;
    
    public ThirdPartLoginInfo getThirdPartLoginInfo() {
        return mThirdPartLoginInfo;
    }
    
    public ThirdPartLoginResult() {
        super();
        // Pre-filled with an empty instance, so getThirdPartLoginInfo returns non-null before
        // mapping.
        this.mThirdPartLoginInfo = new ThirdPartLoginInfo();
    }
}
