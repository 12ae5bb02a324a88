/*
 * Topic list result that nests a paged topic list and a separate list of top topics inside
 * CircleTopicWrapper under data. getTopics and getTopicTotalCount read through the paged wrapper,
 * while getTopTopics returns the plain top list.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.league.api.model.RequestListDataWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * 读帖话题结果
 *
 */
public class CircleTopicListResult extends BaseRequestData {

    /**
     * A non-static inner holder with a private constructor, created only by the field below. Both
     * of its members start non-null.
     */
    class CircleTopicWrapper implements Serializable {

        @Alias(name = "topicList")
        private RequestListDataWrapper<TopicInfo> mTopicListWrapper = new RequestListDataWrapper<>();

        @Alias(name = "topTopicList")
        private List<TopicInfo> mTopTopicInfos = new ArrayList<>();

        private CircleTopicWrapper() {}

        public RequestListDataWrapper<TopicInfo> getTopicListWrapper() {
            return mTopicListWrapper;
        }
        /**
         * Returns the stored list itself, so changes to the result alter this object.
         */
        public List<TopicInfo> gettopTopicInfos() {
            return mTopTopicInfos;
        }
    }

    @Alias(name = "data")
    private CircleTopicWrapper mCircleTopicWrapper = new CircleTopicWrapper();

    public List<TopicInfo> getTopics() {
        return mCircleTopicWrapper.getTopicListWrapper().getDatas();
    }

    public int getTopicTotalCount() {
        return mCircleTopicWrapper.getTopicListWrapper().getTotalCount();
    }

    /**
     * Passes through gettopTopicInfos, so it returns an empty list, not null, on an unfilled
     * result.
     */
    public List<TopicInfo> getTopTopics() {
       return mCircleTopicWrapper.gettopTopicInfos();
    }
}
