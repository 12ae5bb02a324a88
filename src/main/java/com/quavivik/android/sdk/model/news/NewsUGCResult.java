/*
 * Response wrapper whose NewsUGCInfo Gson fills from the data member; the type comes from the
 * imported hssubtask package, not this package's NewsUGCInfo.
 */
package com.quavivik.android.sdk.model.news;

import com.quavivik.hssubtask.news.model.NewsUGCInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * 把UGC信息组合在一个结构里 extends BaseRequestData
 * 
 */
public class NewsUGCResult extends BaseRequestData
{

    @SerializedName(value = "data")
    private NewsUGCInfo mNewsUGCInfo;

    public NewsUGCInfo getNewsUGCInfo()
    {
        return mNewsUGCInfo;
    }

}
