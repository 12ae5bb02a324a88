/*
 * Reads an account answer whose data is a list of bound third-party accounts; the list starts out
 * empty.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class ThirdPartUserInfoListResult extends BaseAccountModel {

    @Alias(name = "data")
    private List<ThirdPartUserInfo> mThirdPartUserInfo = new ArrayList<ThirdPartUserInfo>();

    public List<ThirdPartUserInfo> getThirdPartUserInfo() {
        return mThirdPartUserInfo;
    }
}
