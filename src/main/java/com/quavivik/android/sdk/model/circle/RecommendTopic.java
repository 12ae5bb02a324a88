/*
 * Recommended-topic response. Its "data" key holds a wrapper whose own "data" key holds the topic
 * list, alongside a total count.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.util.List;

import util.ApiField;

public class RecommendTopic extends BaseRequestData
{
	/**
	 * There are two levels of "data": reach the topics through
	 * getTopicInfoWrappers().getTopicInfos(), and check each level for null, since neither is
	 * initialized here.
	 */
	@ApiField(value = "data")
	private TopicInfoWrapper mTopicInfoWrappers;

	@ApiField(value = "totalCount")
	private int mTotalCount;

	public TopicInfoWrapper getTopicInfoWrappers()
	{
		return mTopicInfoWrappers;
	}

	public void setTopicInfoWrappers(TopicInfoWrapper topicInfoWrappers)
	{
		this.mTopicInfoWrappers = topicInfoWrappers;
	}

	public int getTotalCount()
	{
		return mTotalCount;
	}

	public void setTotalCount(int totalCount)
	{
		this.mTotalCount = totalCount;
	}

	/**
	 * This is an inner, non-static class, so each instance is bound to an enclosing
	 * RecommendTopic.
	 */
	public class TopicInfoWrapper
	{
		@ApiField(value = "data")
		private List<TopicInfo> mTopicInfos;

		public List<TopicInfo> getTopicInfos()
		{
			return mTopicInfos;
		}

		public void setTopicInfos(List<TopicInfo> topicInfos)
		{
			this.mTopicInfos = topicInfos;
		}
	}
}
