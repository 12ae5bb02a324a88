/*
 * Response carrying a ShareInfo under the data key, mapped with Gson's SerializedName rather than
 * JsonKey.
 */
package com.quavivik.normandy.data.apimodel;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import com.google.gson.annotations.SerializedName;

public class ShareResult extends BaseRequestData
{
    @SerializedName("data")
    private ShareInfo mShareInfo;

    public ShareInfo getShareInfo()
    {
        return mShareInfo;
    }
}
