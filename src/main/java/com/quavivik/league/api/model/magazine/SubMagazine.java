package com.quavivik.league.api.model.magazine;

import com.quavivik.android.common.pagecontrol.IPageControlItem;

import app.core.Alias;

/**
 * One issue (page) of a magazine: its topic, its place (stage) and cover.
 */
public class SubMagazine implements IPageControlItem {

    @Alias(name = "subMagazineID")
    private long mSubMagazineID;
    @Alias(name = "longTopicID")
    private long mLongTopicID;
    @Alias(name = "longMagazineID")
    private long mLongMagazineID;
    @Alias(name = "stage")
    private int mStage;
    @Alias(name = "title")
    private String mTitle;
    @Alias(name = "imageUrl")
    private String mImageUrl;

    public long getSubMagazineID() {
        return mSubMagazineID;
    }

    public void setSubMagazineID(long subMagazineID) {
        mSubMagazineID = subMagazineID;
    }

    public long getLongTopicID() {
        return mLongTopicID;
    }

    public void setLongTopicID(long longTopicID) {
        mLongTopicID = longTopicID;
    }

    public long getLongMagazineID() {
        return mLongMagazineID;
    }

    @Override
    public int getStage() {
        return mStage;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /** Pages are keyed by the id. */
    @Override
    public long getPageKey() {
        return mSubMagazineID;
    }
}
