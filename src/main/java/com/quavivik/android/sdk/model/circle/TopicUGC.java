/*
 * Per-user interaction state of a topic: like and reply counts plus like, favorite and reply
 * flags. Besides setters, it has counter steps and flag toggles for updating the state locally
 * after an action.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import util.ApiField;

public class TopicUGC implements Serializable
{
	@ApiField(value = "likeCount")
	private int mLikeCount;

	@ApiField(value = "replyCount")
	private int mReplyCount;

	@ApiField(value = "isLike")
	private boolean mIsLike;

	@ApiField(value = "isFavorite")
	private boolean mIsFavorite;

	@ApiField(value = "isReply")
	private boolean mIsReply;

	public int getLikeCount()
	{
		return mLikeCount;
	}

	public void setLikeCount(int likeCount)
	{
		this.mLikeCount = likeCount;
	}

	public int getReplyCount()
	{
		return mReplyCount;
	}

	public void setReplyCount(int replyCount)
	{
		this.mReplyCount = replyCount;
	}

	public boolean isLike()
	{
		return mIsLike;
	}

	public void setLike(boolean like)
	{
		this.mIsLike = like;
	}

	public boolean isFavorite()
	{
		return mIsFavorite;
	}

	public void setFavorite(boolean favorite)
	{
		this.mIsFavorite = favorite;
	}

	public boolean isReply()
	{
		return mIsReply;
	}

	public void setReply(boolean reply)
	{
		this.mIsReply = reply;
	}

	/**
	 * Each counter step changes the count by exactly one with no bounds check, so decreasing from
	 * 0 gives -1.
	 */
	public void increaseReplyCount()
	{
		mReplyCount++;
	}

	public void decreaseReplyCount()
	{
		mReplyCount--;
	}

	public void increaseLikeCount()
	{
		mLikeCount++;
	}

	public void decreaseLikeCount()
	{
		mLikeCount--;
	}

	/**
	 * Toggles only flip the flag and leave the counts alone, so to keep the like count in step,
	 * call increaseLikeCount or decreaseLikeCount as well.
	 */
	public void toggleLikeState()
	{
		mIsLike = !mIsLike;
	}

	public void toggleFavState()
	{
		mIsFavorite = !mIsFavorite;
	}
}
