/*
 * Name/value record with an owning ID, a type code and an update time, parsed from JSON and
 * ordered by update time. Nested classes hold the string keys expected as property names for card
 * kinds, favorites, scopes and common settings. getExtraPropertyValue scans a list for the first
 * entry with a given name. Two ID fields are kept: getID falls back from mID to mItemID, and setID
 * writes both.
 */
package com.quavivik.normandy.data.apimodel;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import lib.JsonKey;

public class Property implements Serializable, Comparable<Property>
{
    private static final long serialVersionUID = 1929526841843423246L;
    @JsonKey("ID")
    private long mID;
    @JsonKey("itemID")
    private long mItemID;
    @JsonKey("itemType")
    private int mType;
    @JsonKey("name")
    private String mName;
    @JsonKey("value")
    private String mValue;
    @JsonKey("updatedTime")
    private long mUpdatedTime;

    public long getID()
    {
        // Uses itemID whenever ID is zero or negative: ID 0 with itemID 42 gives 42, while ID 7
        // gives 7 whatever itemID holds.
        return mID <= 0 ? mItemID : mID;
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

    public void setID(long mID)
    {
        this.mID = mID;
        // Writing both fields makes getID return the new value even when it is zero or negative,
        // because the fallback then reads the same number, e.g. setID(-1) gives -1.
        this.mItemID = mID;
    }

    public void setType(int type)
    {
        mType = type;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public void setValue(String value)
    {
        mValue = value;
    }

    public void setUpdatedTime(long updatedTime)
    {
        mUpdatedTime = updatedTime;
    }

    @Override
    public int compareTo(Property another)
    {
        // Orders ascending by update time, so sorting puts the oldest first: times 100 and 200
        // give -1. Explicit comparisons avoid the int overflow that subtracting two longs could
        // cause.
        if (getUpdatedTime() < another.getUpdatedTime())
        {
            return -1;
        }
        else if (getUpdatedTime() > another.getUpdatedTime())
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Name keys for the extra properties of a news card.
     */
    public static class NewsCard
    {
        public static final String KEY_NEWS_MENU_ID = "newsMenuID";
        public static final String KEY_UPDATE_STAGE = "updateStage";
        public static final String KEY_NEWS_COUNT = "newsCount";
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";
        public static final String KEY_LASTEST_STAGE = "newsList";
        public static final String KEY_LASTEST_NEWS = "latestNews";
    }

    public static class MagazineCard
    {
        public static final String KEY_MAGAZINE_ID = "magazineID";
        public static final String KEY_UPDATE_STAGE = "updateStage";
        public static final String KEY_TOPIC_COUNT = "topicCount";
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";
        public static final String KEY_LASTEST_STAGE = "magazineList";
        public static final String KEY_LASTEST_TOPIC = "latestTopic";
    }

    public static class DailyCard
    {
        public static final String KEY_UPDATE_STAGE = "updateStage";
        public static final String KEY_PUB_DATE = "pubDate";
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";
        public static final String KEY_LATEST_SENTENCE = "latestSentence";
        public static final String KEY_TOPIC_COUNT = "topicCount";
        public static final String KEY_LANGS = "langs";
        public static final String KEY_CARD_TEMPLATE = "cardtemplate";
    }

    public static class FreshmanGuideCard
    {

        public static final String GUIDE_URI = "guideURI";
        public static final String LOCAL_COVER_NAME = "localCoverName";
        public static final String LOCAL_ITEM_ICON_NAME = "localItemIconName";
    }

    /**
     * 卡片排序分组内容Key
     */
    public static class Card
    {
        public static final String KEY_CARD_GROUP = "group";
        public static final String KEY_TOTAL_TIME = "totalTime";
    }

    /**
     * 通用属性键值对
     */
    public static class CommonProperty
    {
        /**
         * 通用属性，当前的学习范围
         */
        public static final String KEY_CURRENT_SCOPE = "currentStudyScope";

        public static final String SELECTED_CATEGORY = "selectedCategory";
    }

    /**
     * scope选项自带的属性信息
     */
    public static class Scope
    {
        /**
         * scope属性中的学习时间
         */
        public static final String KEY_STUDY_TIME = "studyTime";
        /**
         * scope属性中的level
         */
        public static final String KEY_LEVEL = "level";
    }

    /**
     * 收藏夹
     */
    public static class Favorite
    {
        public static final String KEY_IMAGE_URL ="imageUrl";
        public static final String KEY_NEWS_MENU_NAME ="newsMenuName";
        public static final String KEY_NEWS_MENU_ID ="newsMenuID";
        public static final String KEY_POSTER ="poster";
        public static final String KEY_CARD_ID ="cardID";
    }

    /**
     * 获取额外信息中的给定属性值
     *
     * @param extProperty 额外信息
     * @param name        属性名称
     */
    public static String getExtraPropertyValue(List<Property> extProperty, String name)
    {
        // Throws NullPointerException for a null list. Returns the first matching entry's value,
        // which may itself be null, or an empty string when the list is empty or nothing matches.
        // TextUtils.equals treats two nulls as equal, so a null name matches an unnamed property.
        for (Property property : extProperty)
        {
            if (TextUtils.equals(property.getName(), name))
            {
                return property.getValue();
            }
        }
        return "";
    }

    @Override
    public String toString()
    {
        // Prints both raw ID fields rather than getID's resolved value, so a fallback case shows
        // mID=0 next to the itemID actually used.
        final StringBuilder sb = new StringBuilder("Property{");
        sb.append("mID=").append(mID);
        sb.append(", mItemID=").append(mItemID);
        sb.append(", mType=").append(mType);
        sb.append(", mName='").append(mName).append('\'');
        sb.append(", mValue='").append(mValue).append('\'');
        sb.append(", mUpdatedTime=").append(mUpdatedTime);
        sb.append('}');
        return sb.toString();
    }
}
