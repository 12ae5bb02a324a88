/*
 * Models a serializable name/value record carrying an id, an item id, a type and an update time,
 * each bound by @Alias to an external key. getExtraPropertyValue finds a value by name in a list
 * of these records. compareTo orders records by update time, oldest first. getID reads from two id
 * fields while setID writes both. The nested classes only hold string constants, which the
 * existing comments describe as the names of extra properties for different cards.
 */
package com.quavivik.normandy.app.card.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;

/**
 * <p/>
 * 属性数据类
 */
public class Property implements Serializable, Comparable<Property>
{
    
    // -------------------------- Constants --------------------------

    private static final long serialVersionUID = 1929526841843423246L;

    // -------------------------- Attributes --------------------------

    @Alias(name = "ID")
    private long mID;

    /**
     * Second id source: getID falls back to it when mID is zero or negative.
     */
    @Alias(name = "itemID")
    private long mItemID;

    @Alias(name = "itemType")
    private int mType;

    @Alias(name = "name")
    private String mName;

    @Alias(name = "value")
    private String mValue;

    @Alias(name = "updatedTime")
    private long mUpdatedTime;
    
    // -------------------------- Public Methods --------------------------

    public static String getExtraPropertyValue(List<Property> extraProperties,
                                               String propertyName)
    {
        // Linear scan in list order, so among duplicate names the first match wins. A null list
        // throws a NullPointerException from the enhanced for loop.
        for (Property property : extraProperties)
        {
            // TextUtils.equals treats two nulls as equal, so a null propertyName matches a record
            // whose name is null.
            if (TextUtils.equals(property.getName(), propertyName))
            {
                // Returns the stored value as is, which can itself be null.
                return property.getValue();
            }
        }
        // No match yields an empty string, not null. A missing name therefore looks the same as a
        // name whose value is empty.
        return "";
    }

    /**
     * 获取ID
     *
     * @return ID
     */
    public long getID()
    {
        // Prefers mID and uses mItemID only when mID is not positive. For example, mID = 0 with
        // mItemID = 42 returns 42, while mID = 7 returns 7 whatever mItemID holds.
        return mID > 0 ? mID : mItemID;
    }

    /**
     * 设置ID
     *
     * @param ID ID
     */
    public void setID(long ID)
    {
        // Writing both fields keeps getID returning the given id whichever field was set before.
        mID = ID;
        mItemID = ID;
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public int getType()
    {
        return mType;
    }

    /**
     * 设置类型
     *
     * @param type 类型
     */
    public void setType(int type)
    {
        mType = type;
    }

    /**
     * 获取Key
     *
     * @return KEY
     */
    public String getName()
    {
        return mName;
    }

    /**
     * 设置Key
     *
     * @param name KEY
     */
    public void setName(String name)
    {
        mName = name;
    }

    /**
     * 获取Value
     *
     * @return 数据Value
     */
    public String getValue()
    {
        return mValue;
    }

    /**
     * 设置Value
     *
     * @param value 数据Value
     */
    public void setValue(String value)
    {
        mValue = value;
    }

    /**
     * 获取更新时间
     *
     * @return 时间
     */
    public long getUpdatedTime()
    {
        return mUpdatedTime;
    }

    /**
     * 设置更新时间
     *
     * @param updatedTime 时间
     */
    public void setUpdatedTime(long updatedTime)
    {
        mUpdatedTime = updatedTime;
    }

    /**
     * Orders by updatedTime ascending, so sorting a list puts the oldest record first, and equal
     * times compare as 0.
     */
    @Override
    public int compareTo(Property property)
    {
        // Uses explicit comparisons rather than subtracting the two longs. A difference cast to
        // int could overflow and flip the sign.
        if (this.getUpdatedTime() < property.getUpdatedTime())
        {
            return -1;
        }
        else if (this.getUpdatedTime() > property.getUpdatedTime())
        {
            return 1;
        }

        return 0;
    }

    @Override
    public String toString()
    {
        // Prints both raw id fields rather than getID, so it shows which of the two sources is
        // set.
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

    /**
     * Extra-property name constants shared across cards.
     */
    public static class CommonProperty
    {
        /**
         * 当前选择学习的关卡
         */
        public static final String KEY_CURRENT_SCOPE = "currentStudyScope";
        /**
         * 在关卡卡片中选择的分类信息
         */

        public static final String SELECTED_CATEGORY = "selectedCategory";
    }

    public static class Scope
    {
        /**
         * 总的学习时长
         */
        public static final String KEY_STUDY_TIME = "studyTime";

        /**
         * 关卡Level值
         */
        public static final String KEY_LEVEL = "level";
    }

    /**
     * 收藏的附加属性
     */
    public static class Favorite
    {
        /**
         * 副标题（如果有）
         */
        public static final String KEY_POSTER = "poster";

        /**
         * 图片链接
         */
        public static final String KEY_IMAGE_URL = "imageUrl";

        /**
         * 对应的新闻任务卡
         */
        public static final String KEY_CARD_ID = "cardID";

        /**
         * 对应的新闻栏目
         */
        public static final String KEY_NEWS_MENU_ID = "newsMenuID";

        /**
         * 对应的新闻栏目
         */
        public static final String KEY_NEWS_MENU_NAME = "newsMenuName";
    }

    /**
     * Extra-property names for general cards.
     */
    public static class Card
    {
        public static final String KEY_CARD_GROUP = "group";

        public static final String KEY_TOTAL_TIME = "totalTime";
    }

    /**
     * 每日首句卡片的附加属性
     */
    public static class DailyCard
    {
        public static final String KEY_LANGS = "langs";

        public static final String KEY_PUB_DATE = "pubDate";

        public static final String KEY_TOPIC_COUNT = "topicCount";

        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";

        public static final String KEY_LATEST_SENTENCE = "latestSentence";

        public static final String KEY_CARD_TEMPLATE = "cardtemplate";

        public static final String KEY_UPDATE_STAGE = "updateStage";
    }

    /**
     * 杂志的附加属性
     */
    public static class MagazineCard
    {
        public static final String KEY_LASTEST_STAGE = "magazineList";

        /**
         * 每本杂志的主题数
         */
        public static final String KEY_TOPIC_COUNT = "topicCount";

        /**
         * 杂志封面
         */
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";

        /**
         * 最新册的主题列表
         */
        public static final String KEY_LASTEST_TOPIC = "latestTopic";

        /**
         * 杂志主题的更新时间
         */
        public static final String KEY_UPDATE_STAGE = "updateStage";

        /**
         * 杂志id
         */
        public static final String KEY_MAGAZINE_ID = "magazineID";
    }

    /**
     * 新闻卡片的附加属性
     */
    public static class NewsCard
    {
        /**
         * Extra-property names for news cards.
         */
        public static final String KEY_LASTEST_STAGE = "newsList";

        public static final String KEY_NEWS_COUNT = "newsCount";

        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";

        public static final String KEY_LASTEST_NEWS = "latestNews";

        public static final String KEY_UPDATE_STAGE = "updateStage";

        public static final String KEY_NEWS_MENU_ID = "newsMenuID";

    }

    /**
     * Extra-property names for the freshman guide card.
     */
    public static class FreshmanGuideCard
    {
        public static final String LOCAL_COVER_NAME = "localCoverName";
        public static final String LOCAL_ITEM_ICON_NAME = "localItemIconName";
        public static final String GUIDE_URI = "guideURI";
    }
}
