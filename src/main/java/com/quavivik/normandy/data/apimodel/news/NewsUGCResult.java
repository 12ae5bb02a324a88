/*
 * Gson response model that reads data into the hssubtask NewsUGCInfo, not this package's class.
 * getNewsUGCInfo is null if data was absent.
 */
package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.hssubtask.news.model.NewsUGCInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻的用户行为统计信息返回model
 */
public class NewsUGCResult extends BaseRequestData {
    @SerializedName(value = "data")
    private NewsUGCInfo mNewsUGCInfo;

    public NewsUGCInfo getNewsUGCInfo() {
        return mNewsUGCInfo;
    }
}
