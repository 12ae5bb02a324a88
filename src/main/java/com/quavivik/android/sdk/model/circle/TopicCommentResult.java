/*
 * Response that holds one TopicComment under the key "data", with a getter and a setter.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import util.ApiField;

public class TopicCommentResult extends BaseRequestData
{
	@ApiField(value = "data")
	private TopicComment mTopicComment;

	public TopicComment getTopicComment()
	{
		return mTopicComment;
	}

	/**
	 * The parameter has the same name as the field, so this. is required to assign the field.
	 */
	public void setTopicComment(TopicComment mTopicComment)
	{
		this.mTopicComment = mTopicComment;
	}

}
