/*
 * Response whose "data" object is parsed into a ShareInfo; getShareInfo returns null when the
 * response had no data.
 */
package com.quavivik.android.sdk.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class ShareResult extends BaseRequestData
{
    @SerializedName(value = "data")
    private ShareInfo mShareInfo;
    
    public ShareInfo getShareInfo()
    {
        return mShareInfo;
    }
}
