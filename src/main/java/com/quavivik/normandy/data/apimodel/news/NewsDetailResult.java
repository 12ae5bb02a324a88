package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.normandy.data.apimodel.BaseRequestData;

import o.JsonField;

/**
 * 详情返回model
 */
public class NewsDetailResult extends BaseRequestData {
    @JsonField(value = "data")
    private NewsInfo mNewsInfo;

    /**
     * The field has no initializer, so this returns null until a parser fills it.
     */
    public NewsInfo getNewsInfo() {
        return mNewsInfo;
    }
}
