/*
 * Serializable model of one magazine entry: identifiers, name, summary, tags, cover, owner, dates,
 * counters, a recommendation flag and an editor. Each field is tagged with an @Alias key and
 * reached through plain getters and setters. No value is parsed or checked, and dates and tags
 * stay raw strings.
 */
package com.quavivik.league.api.model.magazine;

import java.io.Serializable;

import app.core.Alias;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * members breaks reading of earlier serialized instances.
 */
public class MagazineItem implements Serializable {

    /**
     * Identifiers here and in mUserID and mCardID are held as strings, so no numeric conversion or
     * range limit applies.
     */
    @Alias(name = "longMagazineID")
    private String mLongMagazineID;

    @Alias(name = "magName")
    private String mMagName;

    @Alias(name = "summary")
    private String mSummary;

    /**
     * Tags are one string; any splitting into separate tags happens outside this class.
     */
    @Alias(name = "tags")
    private String mTags;

    @Alias(name = "cover")
    private String mCover;

    @Alias(name = "userID")
    private String mUserID;

    @Alias(name = "userName")
    private String mUserName;

    /**
     * Dates are unparsed strings, so ordering them with compareTo is textual and matches time
     * order only if their format sorts that way.
     */
    @Alias(name = "dateAdded")
    private String mDateAdded;

    @Alias(name = "totalCount")
    private int mTotalCount;

    @Alias(name = "isRecommend")
    private boolean mIsRecommend;

    @Alias(name = "lastUpdateDate")
    private String mLastUpdateDate;

    /**
     * The alias key keeps a leading "m" that the getter and setter names drop.
     */
    @Alias(name = "mrespEditor")
    private String mRespEditor;

    @Alias(name = "subscribesCount")
    private int mSubscribesCount;

    @Alias(name = "viewNum")
    private int mViewNum;

    @Alias(name = "cardID")
    private String mCardID;

    public String getLongMagazineID() {
        return mLongMagazineID;
    }

    public void setLongMagazineID(String longMagazineID) {
        this.mLongMagazineID = longMagazineID;
    }

    public String getMagName() {
        return mMagName;
    }

    public void setMagName(String magName) {
        this.mMagName = magName;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        this.mTags = tags;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        this.mCover = cover;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        this.mUserID = userID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.mDateAdded = dateAdded;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    public boolean isRecommend() {
        return mIsRecommend;
    }

    /**
     * Pairs with isRecommend despite the extra "Is" in the setter name.
     */
    public void setIsRecommend(boolean isRecommend) {
        this.mIsRecommend = isRecommend;
    }

    public String getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.mLastUpdateDate = lastUpdateDate;
    }

    public String getRespEditor() {
        return mRespEditor;
    }

    public void setRespEditor(String respEditor) {
        this.mRespEditor = respEditor;
    }

    public int getSubscribesCount() {
        return mSubscribesCount;
    }

    public void setSubscribesCount(int subscribesCount) {
        this.mSubscribesCount = subscribesCount;
    }

    public int getViewNum() {
        return mViewNum;
    }

    public void setViewNum(int viewNum) {
        this.mViewNum = viewNum;
    }

    public String getCardID() {
        return mCardID;
    }

    public void setCardID(String cardID) {
        this.mCardID = cardID;
    }
}
