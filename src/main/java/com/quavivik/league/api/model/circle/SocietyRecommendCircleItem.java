package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.u2bcu2cc;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or renaming any field or method changes that value, and instances serialized before the change
 * then fail to deserialize with InvalidClassException.
 */
public class SocietyRecommendCircleItem implements Serializable {

    /**
     * The ID is a long here, while mProprieterID is an int. Keep these widths if the class is
     * copied into other models.
     */
    @u2bcu2cc(ˏ = "longLeagueID")
    private long mLongLeagueID;

    @u2bcu2cc(ˏ = "leagueName")
    private String mLeagueName;

    @u2bcu2cc(ˏ = "summary")
    private String mSummary;

    @u2bcu2cc(ˏ = "category")
    private int mCategory;

    /**
     * Tags are held as one String and are never split into a list by this class.
     */
    @u2bcu2cc(ˏ = "tags")
    private String mTags;

    @u2bcu2cc(ˏ = "avatar")
    private String mAvatar;

    @u2bcu2cc(ˏ = "proprieterID")
    private int mProprieterID;

    @u2bcu2cc(ˏ = "proprieterName")
    private String mProprieterName;

    @u2bcu2cc(ˏ = "tel")
    private String mTel;

    @u2bcu2cc(ˏ = "userCount")
    private int mUserCount;

    @u2bcu2cc(ˏ = "isRecommend")
    private boolean mIsRecommend;

    @u2bcu2cc(ˏ = "leagueType")
    private int mLeagueType;

    @u2bcu2cc(ˏ = "highLimit")
    private int mHighLimit;

    @u2bcu2cc(ˏ = "imgUrl")
    private String mImgUrl;

    @u2bcu2cc(ˏ = "topicCount")
    private int mTopicCount;

    /**
     * Both dates are kept as raw Strings. No parsing or format check happens here, so callers must
     * handle null or malformed values.
     */
    @u2bcu2cc(ˏ = "lastUpdateDate")
    private String mLastUpdateDate;

    @u2bcu2cc(ˏ = "dateAdded")
    private String mDateAdded;

    @u2bcu2cc(ˏ = "alias")
    private String mAlias;

    public long getLongLeagueID() {
        return mLongLeagueID;
    }

    public void setLongLeagueID(long mLongLeagueID) {
        this.mLongLeagueID = mLongLeagueID;
    }

    public String getLeagueName() {
        return mLeagueName;
    }

    public void setLeagueName(String mLeagueName) {
        this.mLeagueName = mLeagueName;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String mSummary) {
        this.mSummary = mSummary;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int mCategory) {
        this.mCategory = mCategory;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String mTags) {
        this.mTags = mTags;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public int getProprieterID() {
        return mProprieterID;
    }

    public void setProprieterID(int mProprieterID) {
        this.mProprieterID = mProprieterID;
    }

    public String getProprieterName() {
        return mProprieterName;
    }

    public void setProprieterName(String mProprieterName) {
        this.mProprieterName = mProprieterName;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String mTel) {
        this.mTel = mTel;
    }

    public int getUserCount() {
        return mUserCount;
    }

    public void setUserCount(int mUserCount) {
        this.mUserCount = mUserCount;
    }

    /**
     * The getter is isRecommend() but the setter is setIsRecommend(). Code that looks up accessors
     * by name pattern must allow for this mismatch.
     */
    public boolean isRecommend() {
        return mIsRecommend;
    }

    public void setIsRecommend(boolean mIsRecommend) {
        this.mIsRecommend = mIsRecommend;
    }

    public int getLeagueType() {
        return mLeagueType;
    }

    public void setLeagueType(int mLeagueType) {
        this.mLeagueType = mLeagueType;
    }

    public int getHighLimit() {
        return mHighLimit;
    }

    public void setHighLimit(int mHighLimit) {
        this.mHighLimit = mHighLimit;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
    }

    public int getTopicCount() {
        return mTopicCount;
    }

    public void setTopicCount(int mTopicCount) {
        this.mTopicCount = mTopicCount;
    }

    public String getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public void setLastUpdateDate(String mLastUpdateDate) {
        this.mLastUpdateDate = mLastUpdateDate;
    }

    public String getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(String mDateAdded) {
        this.mDateAdded = mDateAdded;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String mAlias) {
        this.mAlias = mAlias;
    }
}
