/*
 * Unpacks a search response whose data holds two DataListWrapper lists, one of CircleInfo and one
 * of TopicInfo. The outer getters expose each list and its total count.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.io.Serializable;
import java.util.List;

import o.JsonField;
import o.DataListWrapper;

public class CircleSearchResult extends BaseRequestData {

    @JsonField("data")
    private SearchResult mSearchResult;

    /**
     * Creating SearchResult here, with both wrappers already built, lets the four getters run
     * before data arrives instead of failing on null.
     */
    public CircleSearchResult() {
        mSearchResult = new SearchResult();
    }

    public List<CircleInfo> getCircleList() {
        return mSearchResult.mCircleListWrapper.getDatas();
    }

    public int getCircleListTotalCount() {
        return mSearchResult.mCircleListWrapper.getTotalCount();
    }

    public List<TopicInfo> getTopicList() {
        return mSearchResult.mTopicListWrapper.getDatas();
    }

    public int getTopicTotalCount() {
        return mSearchResult.mTopicListWrapper.getTotalCount();
    }

    /**
     * A non-static inner class with a private constructor, so only CircleSearchResult creates it,
     * and each instance is bound to one enclosing result.
     */
    class SearchResult implements Serializable {

        @JsonField("circleList")
        private DataListWrapper<CircleInfo> mCircleListWrapper;

        @JsonField("topicList")
        private DataListWrapper<TopicInfo> mTopicListWrapper;

        private SearchResult() {
            mCircleListWrapper = new DataListWrapper<>();
            mTopicListWrapper = new DataListWrapper<>();
        }

    }
}
