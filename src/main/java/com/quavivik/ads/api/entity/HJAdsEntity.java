/*
 * Describes one ad placement: its type, its ID and the list of ad items shown in it. It extends
 * the response base class, so a placement also has status, message and nested placement-list
 * fields, though only ad_type, ad_id and ad_item_list are declared here.
 */
package com.quavivik.ads.api.entity;

import java.util.List;

import app.core.Alias;

/**
 * 广告位实体封装的对象
 */
public class HJAdsEntity extends BaseAdsEntity {

    /**
     * Values of the ad_type field as documented on mAdsType, from 30 for inner pages up to 35 for
     * banners.
     */
    public static final int ADS_TYPE_INNER_PAGE = 30; //内页
    public static final int ADS_TYPE_SPLASH = 31; // 闪屏页
    public static final int ADS_TYPE_CAROUSEL = 32; // 轮播
    public static final int ADS_TYPE_SMALL_BULB = 33; // 图标型
    public static final int ADS_TYPE_BIND_INSTALL = 34; // 捆绑安装
    public static final int ADS_TYPE_BANNER = 35; // banner


    /**
     * 广告类型
     * 30 为内页
     * 31 为闪屏页
     * 32 为轮播
     * 33 为图标型
     * 34 为捆绑安装
     * 35 为banner
     */
    @Alias(name = "ad_type")
    private int mAdsType;

    /**
     * 广告ID
     */
    @Alias(name = "ad_id")
    private int mAdsId;

    /**
     * 广告实体集合
     */
    @Alias(name = "ad_item_list")
    private List<HJAdsItem> mHJAdsItems;

    public int getAdsType() {
        return mAdsType;
    }

    public void setAdsType(int adsType) {
        mAdsType = adsType;
    }


    public int getAdsId() {
        return mAdsId;
    }

    public void setAdsId(int adsId) {
        mAdsId = adsId;
    }

    public List<HJAdsItem> getHJAdsItems() {
        return mHJAdsItems;
    }

    public void setHJAdsItems(List<HJAdsItem> HJAdsItems) {
        mHJAdsItems = HJAdsItems;
    }
}
