/*
 * Gson-mapped response that adds a topic list and a total to the BaseRequestData fields; the JSON
 * nests the list two levels deep, as {"data": {"data": [...]}, "totalCount": n}, so callers reach
 * the topics through getTopicInfoWrappers().getTopicInfos().
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RecommendTopic extends BaseRequestData {

    @SerializedName("data")
    private TopicInfoWrapper mTopicInfoWrappers;

    /**
     * totalCount sits beside the outer "data" object, not inside the wrapper, and stays 0 when the
     * key is absent.
     */
    @SerializedName("totalCount")
    private int mTotalCount;

    public TopicInfoWrapper getTopicInfoWrappers() {
        return mTopicInfoWrappers;
    }

    public void setTopicInfoWrappers(TopicInfoWrapper mTopicInfoWrappers) {
        this.mTopicInfoWrappers = mTopicInfoWrappers;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int mTotalCount) {
        this.mTotalCount = mTotalCount;
    }

    public class TopicInfoWrapper {

        @SerializedName("data")
        private List<TopicInfo> mTopicInfos;

        public List<TopicInfo> getTopicInfos() {
            return mTopicInfos;
        }

        public void setTopicInfos(List<TopicInfo> mTopicInfos) {
            this.mTopicInfos = mTopicInfos;
        }
    }
}
