/*
 * Stores one named string value tied to an item, plus an ID, a type and an update time, and serves
 * as the shared extra-property record for other models. Instances sort by update time through
 * compareTo, and getExtraPropertyValue finds a value by name in a list of them. The nested classes
 * only hold key strings to match against getName; several reuse the same strings, such as
 * updateStage and coverImageUrl.
 */
package com.quavivik.league.api.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;

public class Property implements Serializable, Comparable<Property> {
    /**
     * 序列化UID
     */
    private static final long serialVersionUID = 1929526841843423246L;
    @Alias(name = "ID")
    private long mID;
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

    public long getID() {
        // Falls back to mItemID when mID is zero or negative; for example, mID 0 and mItemID 42
        // give 42, while mID 7 gives 7 whatever mItemID holds.
        return mID > 0 ? mID : this.mItemID;
    }

    public int getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setID(long ID) {
        // Writes both fields so getID returns the new value whichever field it ends up reading.
        this.mID = ID;
        this.mItemID = ID;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public void setUpdatedTime(long updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    @Override
    public int compareTo(Property another) {
        // Orders by update time only, oldest first; two entries with the same time compare as 0
        // even when names or values differ, so a stable sort such as Collections.sort keeps ties
        // in their existing order.
        if (getUpdatedTime() < another.getUpdatedTime()) {
            return -1;
        } else if (getUpdatedTime() > another.getUpdatedTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String getExtraPropertyValue(List<Property> properties, String name) {
        // Returns the first match, so with duplicate names later entries are ignored;
        // TextUtils.equals treats two nulls as equal, so a null name finds an entry whose name is
        // null, and a null list throws NullPointerException here.
        for (Property property : properties) {
            if (TextUtils.equals(property.getName(), name)) {
                return property.getValue();
            }
        }
        // Empty string, not null, when no name matches or the list is empty.
        return "";
    }

    @Override
    public String toString() {
        return "Property{" +
                "mID=" + mID +
                ", mItemID=" + mItemID +
                ", mType=" + mType +
                ", mName='" + mName + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mUpdatedTime=" + mUpdatedTime +
                '}';
    }

    public static class CommonProperty {
        public static final String SELECTED_CATEGORY = "selectedCategory";
        public static final String KEY_CURRENT_SCOPE = "currentStudyScope";
    }

    public static class Scope {
        public static final String KEY_STUDY_TIME = "studyTime";
        public static final String KEY_LEVEL = "level";
    }

    public static class Favorite {
        public static final String KEY_POSTER = "poster";
        public static final String KEY_NEWS_MENU_ID = "newsMenuID";
        public static final String KEY_IMAGE_URL = "imageUrl";
        public static final String KEY_CARD_ID = "cardID";
        public static final String KEY_NEWS_MENU_NAME = "newsMenuName";
    }

    public static class Card {
        public static final String KEY_CARD_GROUP = "group";
        public static final String KEY_TOTAL_TIME = "totalTime";
    }

    public static class DailyCard {
        public static final String KEY_CARD_TEMPLATE = "cardtemplate";
        public static final String KEY_LANGS = "langs";
        public static final String KEY_PUB_DATE = "pubDate";
        public static final String KEY_LATEST_SENTENCE = "latestSentence";
        public static final String KEY_UPDATE_STAGE = "updateStage";
        public static final String KEY_TOPIC_COUNT = "topicCount";
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";
    }

    public static class MagazineCard {
        public static final String KEY_MAGAZINE_ID = "magazineID";
        public static final String KEY_LASTEST_TOPIC = "latestTopic";
        public static final String KEY_UPDATE_STAGE = "updateStage";
        public static final String KEY_TOPIC_COUNT = "topicCount";
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";

        public static final String KEY_LASTEST_STAGE = "magazineList";
    }

    public static class NewsCard {
        public static final String KEY_NEWS_MENU_ID = "newsMenuID";
        public static final String KEY_LASTEST_NEWS = "latestNews";
        public static final String KEY_UPDATE_STAGE = "updateStage";
        public static final String KEY_NEWS_COUNT = "newsCount";
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";

        public static final String KEY_LASTEST_STAGE = "newsList";
    }

    public static class FreshmanGuideCard {
        /**
         * 跳转链接
         */
        public static final String GUIDE_URI = "guideURI";
        /**
         * 本地cardItem图标名称
         */
        public static final String LOCAL_ITEM_ICON_NAME = "localItemIconName";
        /**
         * 本地cover图片名称
         */
        public static final String LOCAL_COVER_NAME = "localCoverName";
    }
}
