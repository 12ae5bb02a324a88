/*
 * Response envelope carrying one TopicInfo under "data"; with no setter, only deserialization
 * fills it.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import com.google.gson.annotations.SerializedName;

public class TopicResult extends BaseRequestData {

    @SerializedName("data")
    private TopicInfo mTopicInfo;

    public TopicInfo getTopicInfo() {
        return mTopicInfo;
    }
}
