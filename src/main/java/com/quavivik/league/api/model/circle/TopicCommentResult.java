/*
 * Response envelope that adds one TopicComment, read from the "data" key, to the BaseRequestData
 * fields; it stays null when "data" is missing.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import com.google.gson.annotations.SerializedName;

public class TopicCommentResult extends BaseRequestData {

    @SerializedName("data")
    private TopicComment mTopicComment;

    public TopicComment getTopicComment() {
        return mTopicComment;
    }

    public void setTopicComment(TopicComment mTopicComment) {
        this.mTopicComment = mTopicComment;
    }
}
