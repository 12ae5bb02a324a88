/*
 * Gson response model that reads the data object into the app.card.model NewsInfo, not this
 * package's NewsInfo. The field is null until deserialized.
 */
package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.normandy.app.card.model.NewsInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import com.google.gson.annotations.SerializedName;

/**
 * 详情返回model
 */
public class NewsDetailResult extends BaseRequestData {
    @SerializedName(value = "data")
    private NewsInfo mNewsInfo;

    public NewsInfo getNewsInfo() {
        return mNewsInfo;
    }
}
