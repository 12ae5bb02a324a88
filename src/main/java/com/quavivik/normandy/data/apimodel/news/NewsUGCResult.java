package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.normandy.data.apimodel.BaseRequestData;

import o.JsonField;

/**
 * 新闻的用户行为统计信息返回model
 */
public class NewsUGCResult extends BaseRequestData {
    /**
     * The field has no initializer, so it is null until a parser fills it.
     */
    @JsonField(value = "data")
    private NewsUGCInfo mNewsUGCInfo;

    public NewsUGCInfo getNewsUGCInfo() {
        return mNewsUGCInfo;
    }
}
