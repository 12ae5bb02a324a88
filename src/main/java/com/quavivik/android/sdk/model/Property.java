/*
 * Holds one name/value property of an item as read by Gson, with ids, a type and an update time,
 * and the nested classes supply the name strings to look up. getExtraPropertyValue scans a list
 * for a name. compareTo orders properties by update time, so sorting a list puts the oldest first.
 */
package com.quavivik.android.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Property implements Serializable, Comparable<Property>
{
    @SerializedName(value = "ID")
    private long mID;

    @SerializedName(value = "itemID")
    private long mItemID;

    @SerializedName(value = "itemType")
    private int mType;

    @SerializedName(value = "name")
    private String mName;

    @SerializedName(value = "value")
    private String mValue;

    @SerializedName(value = "updatedTime")
    private long mUpdatedTime;

    public long getID()
    {
        // Prefers ID when it is positive and falls back to itemID, so JSON that carries only
        // itemID still yields an id; for example, ID 0 and itemID 42 gives 42.
        return mID > 0 ? mID : mItemID;
    }

    public int getType()
    {
        return mType;
    }

    public String getName()
    {
        return mName;
    }

    public String getValue()
    {
        return mValue;
    }

    public long getUpdatedTime()
    {
        return mUpdatedTime;
    }

    public void setID(long id)
    {
        // Writes both fields so getID returns id whichever one is checked; for zero or a negative
        // id, the fallback returns the same value.
        this.mID = id;
        this.mItemID = id;
    }

    public void setType(int type)
    {
        this.mType = type;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public void setValue(String value)
    {
        this.mValue = value;
    }

    public void setUpdatedTime(long time)
    {
        this.mUpdatedTime = time;
    }

    @Override
    public int compareTo(Property property)
    {
        // Compares explicitly, because subtracting two longs and casting to int could overflow.
        // Equal times return 0, and a null argument throws a NullPointerException.
        if (this.getUpdatedTime() < property.getUpdatedTime())
        {
            return -1;
        } else if (this.getUpdatedTime() > property.getUpdatedTime())
        {
            return 1;
        } else
        {
            return 0;
        }
    }

    /**
     * Returns the value of the first property whose name equals key, and that value may itself be
     * null. TextUtils.equals treats two nulls as equal, so a null key matches a null name. An
     * empty or unmatched list gives an empty string, and a null list throws.
     */
    public static String getExtraPropertyValue(List<Property> listProperty, String key)
    {
        for (Property prop : listProperty)
        {
            if (TextUtils.equals(prop.getName(), key))
            {
                return prop.getValue();
            }
        }

        return "";
    }

    /**
     * 当前学习范围主键
     */
    public static class CurrentScope
    {
        public static final String KEY_CURRENT_SCOPE = "currentStudyScope";
    }

    /**
     * 学习范围主键
     */
    public static class Scope
    {
        public static final String KEY_LEVEL = "level";

        public static final String KEY_STUDY_TIME = "studyTime";
    }

    /**
     * 标签主键
     */
    public static class Favorite
    {
        /**
         * Same string as NewsCard.KEY_NEWS_MENU_ID, so both constants find the same property.
         */
        public static final String KEY_NEWS_MENU_ID = "newsMenuID";

        public static final String KEY_POSTER = "poster";

        public static final String KEY_CARD_ID = "cardID";

        public static final String KEY_IMAGE_URL = "imageUrl";

        public static final String KEY_NEWS_MENU_NAME = "newsMenuName";
    }

    /**
     * 我的主键
     */
    public static class User
    {

        public static final String KEY_TOTAL_TIME = "totalTime";

    }

    /**
     * 杂志卡片属性键
     */
    public static class MagazineCard
    {
        public static final String KEY_MAGAZINE_ID = "magazineID";

        public static final String KEY_LASTEST_TOPIC = "latestTopic";

        public static final String KEY_TOPIC_COUNT = "topicCount";

        /**
         * updateStage and coverImageUrl are spelled here exactly as in NewsCard, so either class's
         * constants match the same properties.
         */
        public static final String KEY_UPDATE_STAGE = "updateStage";

        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";
    }

    /**
     * 新手引导卡片属性键
     */
    public static class FreshmanGuideCard
    {
        public static final String GUIDE_URI = "guideURI";

        public static final String LOCAL_COVER_NAME = "localCoverName";

        public static final String LOCAL_ITEM_ICON_NAME = "localItemIconName";

    }

    /**
     * 新闻卡片属性键
     */
    public static class NewsCard
    {
        public static final String KEY_NEWS_MENU_ID = "newsMenuID";

        public static final String KEY_LASTEST_NEWS = "latestNews";

        public static final String KEY_NEWS_COUNT = "newsCount";

        public static final String KEY_UPDATE_STAGE = "updateStage";

        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";
    }
}
