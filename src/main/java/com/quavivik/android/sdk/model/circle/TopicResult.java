/*
 * Response that holds one TopicInfo under the key "data", exposed through a getter only.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import util.ApiField;

public class TopicResult extends BaseRequestData
{
	@ApiField(value = "data")
	private TopicInfo mTopicInfo;

	public TopicInfo getTopicInfo()
	{
		return mTopicInfo;
	}
}
