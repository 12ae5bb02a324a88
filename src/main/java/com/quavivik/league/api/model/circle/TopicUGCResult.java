/*
 * Response envelope holding a TopicUGC under "data".
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TopicUGCResult extends BaseRequestData implements Serializable {

    /**
     * Starts as an empty TopicUGC, so getTopicUGC is not null when "data" is absent, unless
     * setTopicUGC(null) is called.
     */
    @SerializedName("data")
    private TopicUGC mTopicUGC = new TopicUGC();

    public TopicUGC getTopicUGC() {
        return mTopicUGC;
    }

    public void setTopicUGC(TopicUGC mTopicUGC) {
        this.mTopicUGC = mTopicUGC;
    }
}
