/*
 * Search result that holds two paged lists, circles and topics, inside a nested SearchResult under
 * the data alias. Each of the four public getters reads through mSearchResult into one
 * RequestListDataWrapper.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.league.api.model.RequestListDataWrapper;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;

/**
 * 搜索圈子返回结果
 */
public class CircleSearchResult extends BaseRequestData{

    /**
     * A non-static inner class, so each instance belongs to an enclosing CircleSearchResult. Its
     * private constructor limits creation to this outer class.
     */
    class SearchResult implements Serializable {
        @Alias(name = "circleList")
        private RequestListDataWrapper<CircleInfo> mCircleListWrapper = new RequestListDataWrapper<>();
        @Alias(name = "topicList")
        private RequestListDataWrapper<TopicInfo>mTopicListWrapper = new RequestListDataWrapper<>();

        private SearchResult() {}
    }
    /**
     * The holder and both wrappers start non-null, so the getters find objects to call on even for
     * an unfilled result.
     */
    @Alias(name = "data")
    private SearchResult mSearchResult = new SearchResult();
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
}
