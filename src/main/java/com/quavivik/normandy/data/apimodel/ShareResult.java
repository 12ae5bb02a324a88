package com.quavivik.normandy.data.apimodel;

import lib.JsonKey;

public class ShareResult extends BaseRequestData
{
    @JsonKey("data")
    private ShareInfo mShareInfo;

    /**
     * Null when "data" was not filled, since mShareInfo has no default.
     */
    public ShareInfo getShareInfo()
    {
        return mShareInfo;
    }
}
