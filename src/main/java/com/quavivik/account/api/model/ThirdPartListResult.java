/*
 * Wraps a list of ThirdPartInfo read from "data", which starts as an empty ArrayList so
 * getThirdPartInfos is non-null.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class ThirdPartListResult extends BaseAccountModel {
    
    @Alias(name = "data")
    private List<ThirdPartInfo> mThirdPartInfos;
    
    public List<ThirdPartInfo> getThirdPartInfos() {
        return mThirdPartInfos;
    }
    
    public ThirdPartListResult() {
        super();
        // Initialized here so callers can iterate without a null check even before any data
        // arrives.
        this.mThirdPartInfos = new ArrayList<ThirdPartInfo>();
    }
}
