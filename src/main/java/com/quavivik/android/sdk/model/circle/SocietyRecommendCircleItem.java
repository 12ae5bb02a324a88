/*
 * Serializable bean for one recommended circle, with one private field per tagged key and a getter
 * and setter for each. No method validates or converts, so every value is returned exactly as it
 * was stored. Most accessors are named after their key; the recommend flag is read through
 * isRecommend.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import util.ApiField;

public class SocietyRecommendCircleItem implements Serializable
{
	/**
	 * The circle id is held as a long, unlike the owner id in mProprieterID, which is an int.
	 */
	@ApiField(value = "longLeagueID")
	private long mLongLeagueID;

	@ApiField(value = "leagueName")
	private String mLeagueName;

	@ApiField(value = "summary")
	private String mSummary;

	@ApiField(value = "category")
	private int mCategory;

	/**
	 * Tags are kept as one string; this class never splits them into separate values.
	 */
	@ApiField(value = "tags")
	private String mTags;

	@ApiField(value = "avatar")
	private String mAvatar;

	/**
	 * Owner id and name use the key spelling "proprieter", and their getters and setters keep that
	 * spelling.
	 */
	@ApiField(value = "proprieterID")
	private int mProprieterID;

	@ApiField(value = "proprieterName")
	private String mProprieterName;

	@ApiField(value = "tel")
	private String mTel;

	@ApiField(value = "userCount")
	private int mUserCount;

	/**
	 * Read through isRecommend and written through setIsRecommend; it is false until set.
	 */
	@ApiField(value = "isRecommend")
	private boolean mIsRecommend;

	@ApiField(value = "leagueType")
	private int mLeagueType;

	/**
	 * Kept as a raw int with no range check; it is 0 until set.
	 */
	@ApiField(value = "highLimit")
	private int mHighLimit;

	@ApiField(value = "imgUrl")
	private String mImgUrl;

	@ApiField(value = "topicCount")
	private int mTopicCount;

	/**
	 * Both dates stay as strings, so this class applies no parsing or format rule to them.
	 */
	@ApiField(value = "lastUpdateDate")
	private String mLastUpdateDate;

	@ApiField(value = "dateAdded")
	private String mDateAdded;

	@ApiField(value = "alias")
	private String mAlias;

	public long getLongLeagueID()
	{
		return mLongLeagueID;
	}

	/**
	 * Takes a long, so ids beyond the int range are kept as they are.
	 */
	public void setLongLeagueID(long longLeagueID)
	{
		this.mLongLeagueID = longLeagueID;
	}

	public String getLeagueName()
	{
		return mLeagueName;
	}

	public void setLeagueName(String leagueName)
	{
		this.mLeagueName = leagueName;
	}

	public String getSummary()
	{
		return mSummary;
	}

	public void setSummary(String summary)
	{
		this.mSummary = summary;
	}

	public int getCategory()
	{
		return mCategory;
	}

	public void setCategory(int category)
	{
		this.mCategory = category;
	}

	public String getTags()
	{
		return mTags;
	}

	public void setTags(String tags)
	{
		this.mTags = tags;
	}

	public String getAvatar()
	{
		return mAvatar;
	}

	public void setAvatar(String avatar)
	{
		this.mAvatar = avatar;
	}

	public int getProprieterID()
	{
		return mProprieterID;
	}

	/**
	 * Takes an int, in contrast to the long circle id.
	 */
	public void setProprieterID(int proprieterID)
	{
		this.mProprieterID = proprieterID;
	}

	public String getProprieterName()
	{
		return mProprieterName;
	}

	public void setProprieterName(String proprieterName)
	{
		this.mProprieterName = proprieterName;
	}

	public String getTel()
	{
		return mTel;
	}

	public void setTel(String tel)
	{
		this.mTel = tel;
	}

	public int getUserCount()
	{
		return mUserCount;
	}

	/**
	 * Counts such as userCount and topicCount are plain ints with no lower bound enforced.
	 */
	public void setUserCount(int userCount)
	{
		this.mUserCount = userCount;
	}

	public boolean isRecommend()
	{
		return mIsRecommend;
	}

	public void setIsRecommend(boolean isRecommend)
	{
		this.mIsRecommend = isRecommend;
	}

	public int getLeagueType()
	{
		return mLeagueType;
	}

	public void setLeagueType(int leagueType)
	{
		this.mLeagueType = leagueType;
	}

	public int getHighLimit()
	{
		return mHighLimit;
	}

	public void setHighLimit(int highLimit)
	{
		this.mHighLimit = highLimit;
	}

	public String getImgUrl()
	{
		return mImgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.mImgUrl = imgUrl;
	}

	public int getTopicCount()
	{
		return mTopicCount;
	}

	public void setTopicCount(int topicCount)
	{
		this.mTopicCount = topicCount;
	}

	public String getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate)
	{
		this.mLastUpdateDate = lastUpdateDate;
	}

	public String getDateAdded()
	{
		return mDateAdded;
	}

	public void setDateAdded(String dateAdded)
	{
		this.mDateAdded = dateAdded;
	}

	public String getAlias()
	{
		return mAlias;
	}

	public void setAlias(String alias)
	{
		this.mAlias = alias;
	}
}
