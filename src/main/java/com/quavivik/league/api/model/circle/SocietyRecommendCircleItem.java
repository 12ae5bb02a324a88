/*
 * Serializable Gson model for one recommended circle entry: each private field is filled from the
 * JSON key named in its SerializedName, and each getter and setter only reads or overwrites that
 * field, with no checks or conversion. Keys absent from the JSON leave Java defaults, so numbers
 * read 0, flags false and strings null.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * No serialVersionUID is declared, so Java serialization uses a computed one that changes when
 * fields are added, removed or retyped, and data written before such a change no longer reads
 * back.
 */
public class SocietyRecommendCircleItem implements Serializable {

    /**
     * The ID is held as a long, so values above the int range parse here, unlike the int fields
     * below.
     */
    @SerializedName("longLeagueID")
    private long mLongLeagueID;

    @SerializedName("leagueName")
    private String mLeagueName;

    @SerializedName("summary")
    private String mSummary;

    /**
     * category, leagueType and highLimit are kept as the raw integers sent in the JSON; nothing in
     * this class checks their range.
     */
    @SerializedName("category")
    private int mCategory;

    /**
     * Tags arrive as one string and are not split here.
     */
    @SerializedName("tags")
    private String mTags;

    @SerializedName("avatar")
    private String mAvatar;

    /**
     * Stored as an int, so a JSON number outside the int range makes Gson parsing of the whole
     * item fail.
     */
    @SerializedName("proprieterID")
    private int mProprieterID;

    @SerializedName("proprieterName")
    private String mProprieterName;

    @SerializedName("tel")
    private String mTel;

    @SerializedName("userCount")
    private int mUserCount;

    @SerializedName("isRecommend")
    private boolean mIsRecommend;

    @SerializedName("leagueType")
    private int mLeagueType;

    @SerializedName("highLimit")
    private int mHighLimit;

    @SerializedName("imgUrl")
    private String mImgUrl;

    @SerializedName("topicCount")
    private int mTopicCount;

    /**
     * Both dates stay as the text received; nothing here parses or checks their format, so
     * ordering or comparing them needs parsing elsewhere.
     */
    @SerializedName("lastUpdateDate")
    private String mLastUpdateDate;

    @SerializedName("dateAdded")
    private String mDateAdded;

    @SerializedName("alias")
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
     * The getter is isRecommend but the setter is setIsRecommend; both act on mIsRecommend, which
     * is filled from "isRecommend".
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
