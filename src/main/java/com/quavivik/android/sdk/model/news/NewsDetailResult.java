/*
 * Response wrapper whose NewsInfo Gson fills from the JSON data member; the type is the imported
 * card-model NewsInfo, not this package's class.
 */
package com.quavivik.android.sdk.model.news;

import com.quavivik.normandy.app.card.model.NewsInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * 新闻详情回调结构体 extends BaseRequestData
 * 
 */
public class NewsDetailResult extends BaseRequestData
{

    @SerializedName(value = "data")
    private NewsInfo mNewsInfo;

    public NewsInfo getNewsInfo()
    {
        return mNewsInfo;
    }

}
