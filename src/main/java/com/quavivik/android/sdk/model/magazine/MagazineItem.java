/*
 * Serializable value holder for one magazine entry on a listing. Each private field carries a u27e
 * tag naming its key, and every field has a plain getter and setter with no checks or conversion.
 * Dates stay as strings and counts as ints, so any parsing or formatting happens in callers.
 */
package com.quavivik.android.sdk.model.magazine;

import java.io.Serializable;

import o.u27e;

/**
 * 
 * 长杂志首页信息结构体
 * 
 */
public class MagazineItem implements Serializable
{

    /**
     * Every tag key here equals the field name without its m prefix, except mRespEditor, whose key
     * keeps a leading m (mrespEditor); keep the two spellings distinct when editing.
     */
    @u27e(ˊ = "longMagazineID")
    private String mLongMagazineID;
    
    @u27e(ˊ = "magName")
    private String mMagName;
    
    @u27e(ˊ = "summary")
    private String mSummary;

    @u27e(ˊ = "tags")
    private String mTags;
    
    @u27e(ˊ = "cover")
    private String mCover;
    
    @u27e(ˊ = "userID")
    private String mUserID;

    @u27e(ˊ = "userName")
    private String mUserName;

    /**
     * Held as raw text, like lastUpdateDate; neither is parsed here, so the format is whatever the
     * source supplies.
     */
    @u27e(ˊ = "dateAdded")
    private String mDateAdded;

    /**
     * The boolean is read through isRecommend() and written through setIsRecommend(), so the two
     * accessors do not share one bean-style name.
     */
    @u27e(ˊ = "isRecommend")
    private boolean mIsRecommend;

    /**
     * Primitive counter; like subscribesCount and viewNum, it holds 0 on a new instance until a
     * value is set.
     */
    @u27e(ˊ = "totalCount")
    private int mTotalCount;
    
    @u27e(ˊ = "lastUpdateDate")
    private String mLastUpdateDate;

    @u27e(ˊ = "mrespEditor")
    private String mRespEditor;

    /**
     * Kept as a string like the other identifiers, with no numeric conversion.
     */
    @u27e(ˊ = "cardID")
    private String mCardID;
    
    @u27e(ˊ = "subscribesCount")
    private int mSubscribesCount;

    @u27e(ˊ = "viewNum")
    private int mViewNum;

    public String getLongMagazineID()
    {
        return mLongMagazineID;
    }

    public void setLongMagazineID(String longMagazineID)
    {
        this.mLongMagazineID = longMagazineID;
    }

    public String getMagName()
    {
        return mMagName;
    }

    public void setMagName(String magName)
    {
        this.mMagName = magName;
    }

    public String getSummary()
    {
        return mSummary;
    }

    public void setSummary(String summary)
    {
        this.mSummary = summary;
    }

    public String getTags()
    {
        return mTags;
    }

    public void setTags(String tags)
    {
        this.mTags = tags;
    }

    public String getCover()
    {
        return mCover;
    }

    public void setCover(String cover)
    {
        this.mCover = cover;
    }

    public String getUserID()
    {
        return mUserID;
    }

    public void setUserID(String userID)
    {
        this.mUserID = userID;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public void setUserName(String userName)
    {
        this.mUserName = userName;
    }

    public String getDateAdded()
    {
        return mDateAdded;
    }

    public void setDateAdded(String dateAdded)
    {
        this.mDateAdded = dateAdded;
    }

    public int getTotalCount()
    {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.mTotalCount = totalCount;
    }

    public boolean isRecommend()
    {
        return mIsRecommend;
    }

    public void setIsRecommend(boolean isRecommend)
    {
        this.mIsRecommend = isRecommend;
    }

    public String getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate)
    {
        this.mLastUpdateDate = lastUpdateDate;
    }

    public String getRespEditor()
    {
        return mRespEditor;
    }

    public void setRespEditor(String respEditor)
    {
        this.mRespEditor = respEditor;
    }

    public int getSubscribesCount()
    {
        return mSubscribesCount;
    }

    public void setSubscribesCount(int subscribesCount)
    {
        this.mSubscribesCount = subscribesCount;
    }

    public int getViewNum()
    {
        return mViewNum;
    }

    public void setViewNum(int viewNum)
    {
        this.mViewNum = viewNum;
    }

    public String getCardID()
    {
        return mCardID;
    }

    public void setCardID(String cardID)
    {
        this.mCardID = cardID;
    }

}
