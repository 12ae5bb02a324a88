/*
 * Carries one ad item as decoded from the server, each field bound to its JSON key by Alias. The
 * fields cover texts, click action, display window, image, ordering, fill color, item ID, app
 * identifier and splash settings. The class implements Serializable, so instances can be written
 * with Java serialization. Every member is a plain getter or setter with no validation.
 */
package com.quavivik.ads.api.entity;

import java.io.Serializable;

import app.core.Alias;

/**
 * 广告实体
 */
public class HJAdsItem implements Serializable {
    /**
     * 广告标题
     */
    @Alias(name = "title")
    private String mTitle;

    /**
     * 广告简介
     */
    @Alias(name = "summary")
    private String mSummary;

    /**
     * 点击类型
     */
    @Alias(name = "action_type")
    private int mActionType;

    /**
     * 点击跳转
     */
    @Alias(name = "action_url")
    private String mActionUrl;

    /**
     * 广告开始时间
     */
    @Alias(name = "start_time")
    private String mStartTime;

    /**
     * 广告结束时间
     */
    @Alias(name = "end_time")
    private String mEndTime;

    /**
     * 图片的地址
     */
    @Alias(name = "image_url")
    private String mImageUrl;

    /**
     * 排序的索引
     */
    @Alias(name = "order_index")
    private int mOrderIndex;

    /**
     * 填充颜色
     */
    @Alias(name = "fill_color")
    private String mFillColor;

    /**
     * 广告实体的ID
     */
    @Alias(name = "ad_item_id")
    private long mAdsItemID;

    /**
     * 应用标识
     */
    @Alias(name = "app_identifier")
    private String mAppIdentifier;

    /**
     * 开屏时间
     */
    @Alias(name = "splash_time")
    private int mSplashTime;
    /*
     闪屏类型
     */
    @Alias(name = "splash_type")
    private int mSplashType;

    /**
     * Splash display time as an int taken straight from splash_time; no unit is applied or checked
     * here.
     */
    public int getSplashTime() {
        return mSplashTime;
    }

    public void setSplashTime(int splashTime) {
        mSplashTime = splashTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    /**
     * The click type is a raw int from action_type; nothing here limits it to a set of values, and
     * an item that never receives it keeps Java's default of 0.
     */
    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public void setActionUrl(String actionUrl) {
        mActionUrl = actionUrl;
    }

    /**
     * Start and end times stay strings exactly as received; nothing here parses or compares them,
     * so any check against the display window must parse both itself.
     */
    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Sort key for items within a placement; how ties and the sort direction are handled is left
     * to the caller.
     */
    public int getOrderIndex() {
        return mOrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        mOrderIndex = orderIndex;
    }

    /**
     * The color is kept as the raw string; converting it to a color int is left to whoever uses
     * it.
     */
    public String getFillColor() {
        return mFillColor;
    }

    public void setFillColor(String fillColor) {
        mFillColor = fillColor;
    }

    /**
     * Item IDs are long while the placement ID in the entity class is int, so keep the wider type
     * when passing item IDs on.
     */
    public long getAdsItemID() {
        return mAdsItemID;
    }

    public void setAdsItemID(long adsItemID) {
        mAdsItemID = adsItemID;
    }

    public String getAppIdentifier() {
        return mAppIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        mAppIdentifier = appIdentifier;
    }

    public int getSplashType() {
        return mSplashType;
    }

    public void setSplashType(int splashType) {
        mSplashType = splashType;
    }
}
