/*
 * Full topic record that extends RichContentInfo, so body text and attachments come from the
 * parent. This class adds the id, poster, source circle, title, audio path, thumbnail and original
 * image lists, like and reply state, top, best and hot flags, share link, times, comments and tag
 * id. The constructor starts the three lists empty, but setters may later replace them with any
 * list, including null.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.model.news.CommentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import util.ApiField;

public class TopicInfo extends RichContentInfo implements Serializable
{
	/**
	 * Fixed serial version for Java serialization of this class.
	 */
	private static final long serialVersionUID = -63889689024980490L;

	@ApiField(value = "ID")
	private long mId;

	/**
	 * The poster is a BaseCircleUserInfo and the source circle is a CircleInfo; both stay null
	 * until set.
	 */
	@ApiField(value = "poster")
	private BaseCircleUserInfo mPoster;

	@ApiField(value = "source")
	private CircleInfo mCircleInfo;

	@ApiField(value = "title")
	private String mTitle;

	/**
	 * Stored as a raw string; nothing here splits it into a URL and a duration.
	 */
	@ApiField(value = "audioPath")
	private String mAudioPath;

	/** 缩略图列表 */
	@ApiField(value = "thumbImageList")
	private List<String> mThumbImages;

	/** 原图列表 */
	@ApiField(value = "imageList")
	private List<String> mImages;

	@ApiField(value = "isLike")
	private boolean mIsLike;

	@ApiField(value = "likeCount")
	private int mLikeCount;

	@ApiField(value = "replyCount")
	private int mReplyCount;

	@ApiField(value = "isTop")
	private boolean mIsTop;

	@ApiField(value = "isBest")
	private boolean mIsBest;

	@ApiField(value = "isHot")
	private boolean mIsHot;

	@ApiField(value = "shareLink")
	private String mShareLink;

	/**
	 * Creation and last-reply times are longs; this class fixes no unit for them.
	 */
	@ApiField(value = "createTime")
	private long mCreatedTime;

	@ApiField(value = "lastReplyTime")
	private long mLastReplyTime;

	@ApiField(value = "commentList")
	private List<CommentInfo> mCommentInfos;

	@ApiField(value = "tagID")
	private long mTagID;

	/**
	 * Starts the thumbnail, image and comment lists empty, so a new topic returns empty lists
	 * rather than null.
	 */
	public TopicInfo()
	{
		mThumbImages = new ArrayList<String>();
		mImages = new ArrayList<String>();
		mCommentInfos = new ArrayList<CommentInfo>();
	}

	public long getId()
	{
		return mId;
	}

	public BaseCircleUserInfo getPoster()
	{
		return mPoster;
	}

	public CircleInfo getCircleInfo()
	{
		return mCircleInfo;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getAudioPath()
	{
		return mAudioPath;
	}

	/**
	 * Image getters return the stored lists themselves. Thumbnails and originals are separate
	 * lists, and nothing here keeps them the same length.
	 */
	public List<String> getThumbImages()
	{
		return mThumbImages;
	}

	public List<String> getImages()
	{
		return mImages;
	}

	public boolean isLike()
	{
		return mIsLike;
	}

	public int getLikeCount()
	{
		return mLikeCount;
	}

	public int getReplyCount()
	{
		return mReplyCount;
	}

	public boolean isTop()
	{
		return mIsTop;
	}

	public boolean isBest()
	{
		return mIsBest;
	}

	public boolean isHot()
	{
		return mIsHot;
	}

	public String getShareLink()
	{
		return mShareLink;
	}

	public long getCreatedTime()
	{
		return mCreatedTime;
	}

	public List<CommentInfo> getCommentInfos()
	{
		return mCommentInfos;
	}

	public void setId(long id)
	{
		this.mId = id;
	}

	public void setPoster(BaseCircleUserInfo poster)
	{
		this.mPoster = poster;
	}

	public void setCircleInfo(CircleInfo circleInfo)
	{
		this.mCircleInfo = circleInfo;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}

	public void setAudioPath(String audioPath)
	{
		this.mAudioPath = audioPath;
	}

	/**
	 * Passing null replaces the empty list, and getThumbImages then returns null; setImages and
	 * setCommentInfos behave the same way.
	 */
	public void setThumbImages(List<String> thumbImages)
	{
		this.mThumbImages = thumbImages;
	}

	public void setImages(List<String> images)
	{
		this.mImages = images;
	}

	/**
	 * The like, top, best and hot setters drop the "is" prefix used by their getters, so isLike
	 * pairs with setLike.
	 */
	public void setLike(boolean isLike)
	{
		this.mIsLike = isLike;
	}

	public void setLikeCount(int likeCount)
	{
		this.mLikeCount = likeCount;
	}

	public void setReplyCount(int replyCount)
	{
		this.mReplyCount = replyCount;
	}

	public void setTop(boolean isTop)
	{
		this.mIsTop = isTop;
	}

	public void setBest(boolean isBest)
	{
		this.mIsBest = isBest;
	}

	public void setHot(boolean isHot)
	{
		this.mIsHot = isHot;
	}

	public void setShareLink(String shareLink)
	{
		this.mShareLink = shareLink;
	}

	public void setCreatedTime(long createdTime)
	{
		this.mCreatedTime = createdTime;
	}

	public long getLastReplyTime()
	{
		return mLastReplyTime;
	}

	public void setLastReplyTime(long lastReplyTime)
	{
		this.mLastReplyTime = lastReplyTime;
	}

	/**
	 * Replaces the list that the constructor created, so earlier references to the old list no
	 * longer reflect this topic.
	 */
	public void setCommentInfos(List<CommentInfo> commentInfos)
	{
		this.mCommentInfos = commentInfos;
	}
}
