package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.u2bcu2cc;

/**
 * Response model holding one topic. There is no setter, and the field starts null.
 */
public class TopicResult extends BaseRequestData {

    @u2bcu2cc(ˏ = "data")
    private TopicInfo mTopicInfo;

    public TopicInfo getTopicInfo() {
        return mTopicInfo;
    }
}
