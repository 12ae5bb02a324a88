/*
 * Unpacks a topic list response whose data holds a DataListWrapper of TopicInfo with a total
 * count, plus a separate top-topic list. The three outer getters reach through CircleTopicWrapper
 * for the topics, their total count and the top topics.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.JsonField;
import o.DataListWrapper;

public class CircleTopicListResult extends BaseRequestData {

    @JsonField("data")
    private CircleTopicWrapper mCircleTopicWrapper;

    /**
     * Building the wrapper here, which in turn builds both lists, lets all three getters return
     * values before data is filled in.
     */
    public CircleTopicListResult() {
        mCircleTopicWrapper = new CircleTopicWrapper();
    }

    public List<TopicInfo> getTopics() {
        return mCircleTopicWrapper.getTopicListWrapper().getDatas();
    }

    public int getTopicTotalCount() {
        return mCircleTopicWrapper.getTopicListWrapper().getTotalCount();
    }

    public List<TopicInfo> getTopTopics() {
        return mCircleTopicWrapper.gettopTopicInfos();
    }


    /**
     * A non-static inner class with a private constructor, so only CircleTopicListResult creates
     * it, and each instance belongs to one enclosing result.
     */
    class CircleTopicWrapper implements Serializable {

        @JsonField("topicList")
        private DataListWrapper<TopicInfo> mTopicListWrapper;

        @JsonField("topTopicList")
        private List<TopicInfo> mTopTopicInfos;

        private CircleTopicWrapper() {
            mTopicListWrapper = new DataListWrapper<>();
            mTopTopicInfos = new ArrayList<>();
        }

        public DataListWrapper<TopicInfo> getTopicListWrapper() {
            return mTopicListWrapper;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes made to it show through
         * getTopTopics.
         */
        public List<TopicInfo> gettopTopicInfos() {
            return mTopTopicInfos;
        }
    }

}
