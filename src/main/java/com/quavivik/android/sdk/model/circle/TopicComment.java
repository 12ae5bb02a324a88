/*
 * One comment entry of a topic: a main comment, the nested comments tagged "gradCommentList", a
 * floor number and the related topic.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.model.news.CommentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import util.ApiField;

public class TopicComment implements Serializable
{
	private static final long serialVersionUID = -4588515446076837152L;

	@ApiField(value = "comment")
	private CommentInfo mMainComment;

	/**
	 * Secondary comments start as an empty list from the constructor. There is no setter, so
	 * callers change them through the list returned by getSecondaryComments.
	 */
	@ApiField(value = "gradCommentList")
	private List<CommentInfo> mSecondaryComments;

	/**
	 * The floor is 0 until it is set.
	 */
	@ApiField(value = "floor")
	private int mFloor;

	/**
	 * The related topic stays null until it is set.
	 */
	@ApiField(value = "relationTopic")
	private TopicInfo mRelationTopic;

	public TopicComment()
	{
		mSecondaryComments = new ArrayList<CommentInfo>();
	}

	public CommentInfo getMainComment()
	{
		return mMainComment;
	}

	public void setMainComment(CommentInfo mainComment)
	{
		this.mMainComment = mainComment;
	}

	public List<CommentInfo> getSecondaryComments()
	{
		return mSecondaryComments;
	}

	public int getFloor()
	{
		return mFloor;
	}

	public void setFloor(int floor)
	{
		this.mFloor = floor;
	}

	public TopicInfo getRelationTopic()
	{
		return mRelationTopic;
	}

	public void setRelationTopic(TopicInfo relationTopic)
	{
		this.mRelationTopic = relationTopic;
	}
}
