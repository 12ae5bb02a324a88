/*
 * Carries one boolean read from the "data" key through @Alias; it is exposed only by isValid and
 * has no setter.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import app.core.Alias;

public class CheckResult extends BaseAccountModel {
    
    @Alias(name = "data")
    private boolean mIsValid;
    
    public boolean isValid() {
        return mIsValid;
    }
    
    public CheckResult() {
        super();
    }
}
