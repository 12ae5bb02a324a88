/*
 * Response that holds one TopicUGC under the key "data", with a getter and a setter; this class
 * also declares Serializable itself.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.io.Serializable;

import util.ApiField;

public class TopicUGCResult extends BaseRequestData implements Serializable
{
	@ApiField(value = "data")
	private TopicUGC mTopicUGC;

	public TopicUGC getTopicUGC()
	{
		return mTopicUGC;
	}

	public void setTopicUGC(TopicUGC topicUGC)
	{
		this.mTopicUGC = topicUGC;
	}
}
