/*
 * Models one card that is read from JSON through @JsonField names, can be shown as an
 * expandable-list item and sorts with higher IDs first. Besides the plain accessors, six values
 * are derived lazily from two name/value lists. Cover image URL, language icon, template and
 * update stage come from cardProperty through parsingGenCardProperty. Total time and group come
 * from userProperty through parsingUserProperty. Each derived getter tests a sentinel (empty text,
 * -1000, -1 or a negative number) and scans its list only while the sentinel holds. A setter that
 * stores a non-sentinel value therefore stops later scans.
 */
package com.quavivik.normandy.data.apimodel.card;

import android.text.TextUtils;

import com.quavivik.android.common.expandablelist.model.IExpBaseItemModel;
import com.quavivik.normandy.data.apimodel.Property;

import java.util.ArrayList;
import java.util.List;

import util.IdParser;
import util.JsonField;

public class Card implements IExpBaseItemModel, Comparable<Card> {

    /**
     * Values meant for mScope; nothing in this class checks mScope against them.
     */
    public static final int SCOPE_DEFAULT = 0;
    public static final int SCOPE_ENGLISH = 1;
    public static final int SCOPE_JAPANESE = 2;

    @JsonField(value = "ID")
    private long mID;

    @JsonField(value = "name")
    private String mName;

    @JsonField(value = "summary")
    private String mSummary;

    @JsonField(value = "scope")
    private int mScope;

    @JsonField(value = "type")
    private int mType;

    @JsonField(value = "likeCount")
    private int mLikeCount;

    @JsonField(value = "subscribeCount")
    private int mSubscribeCount;

    @JsonField(value = "isChanged")
    private boolean mIsChanged;

    @JsonField(value = "isSubscribed")
    private boolean mIsSubscribed;

    @JsonField(value = "disallowUnsubscribed")
    private boolean mIsDisallowUnsubscribed;

    @JsonField(value = "createdTime")
    private long mCreatedTime;

    @JsonField(value = "subscribedTime")
    private long mSubscribedTime;

    @JsonField(value = "updatedTime")
    private long mUpdatedTime;

    @JsonField(value = "level")
    private Property mLevelInfo;

    /**
     * Both lists start empty, so the parse methods find nothing but do not return early unless
     * null is stored through a setter or the mapping.
     */
    @JsonField(value = "cardProperty")
    private List<Property> mCardProperty = new ArrayList<>();

    @JsonField(value = "userProperty")
    private List<UserProperty> mUserProperty = new ArrayList<>();

    @JsonField(value = "detailLink")
    private String mDetailLink;

    @JsonField(value = "category")
    private CardCategory mCategory;

    private long totalTime = -1;
    private int group = -1;

    // ---- from cardProperty begin ----

    private String mCoverImageUrl;

    private static final String CARD_PROPERTY_COVER_IMAGE_URL = "coverImageUrl";

    private String mLangIcon;

    private static final String CARD_PROPERTY_LANG_ICON = "langIcon";

    /**
     * Known values for mCardTemplate, parsed from the "cardtemplate" entry of cardProperty.
     */
    public static final int CARD_TEMPLATE_NEWS = 1;
    public static final int CARD_TEMPLATE_MAGAZINE = 2;
    public static final int CARD_TEMPLATE_DAILY = 3;

    /**
     * -1000 means not parsed yet; while it stays there, every getCardTemplate call scans
     * cardProperty again, including for a card that has no template entry.
     */
    private int mCardTemplate = -1000;

    private static final String CARD_PROPERTY_TEMPLATE = "cardtemplate";

    /**
     * Only parsingGenCardProperty fills this. While it stays -1, every getUpdateStage call scans
     * cardProperty again.
     */
    private int mUpdateStage = -1;

    private static final String CARD_PROPERTY_UPDATE_STAGE = "updateStage";

    // ---- from cardProperty end ----

    public long getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public String getSummary() {
        return mSummary;
    }

    public int getScope() {
        return mScope;
    }

    public int getType() {
        return mType;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public int getSubscribeCount() {
        return mSubscribeCount;
    }

    public boolean isChanged() {
        return mIsChanged;
    }

    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    public boolean isDisallowUnsubscribed() {
        return mIsDisallowUnsubscribed;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    public long getSubscribedTime() {
        return mSubscribedTime;
    }

    public Property getLevelInfo() {
        return mLevelInfo;
    }

    public List<Property> getCardProperty() {
        return mCardProperty;
    }

    public String getDetailLink() {
        return mDetailLink;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        mSubscribeCount = subscribeCount;
    }

    public void setChanged(boolean isChanged) {
        mIsChanged = isChanged;
    }

    public void setSubscribed(boolean isSubscribed) {
        mIsSubscribed = isSubscribed;
    }

    public void setDisallowUnsubscribed(boolean disallowUnsubscribed) {
        mIsDisallowUnsubscribed = disallowUnsubscribed;
    }

    public void setUpdatedTime(long updatedTime) {
        mUpdatedTime = updatedTime;
    }

    public void setSubscribedTime(long subscribedTime) {
        mSubscribedTime = subscribedTime;
    }

    public void setID(long iD) {
        mID = iD;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public void setScope(int scope) {
        mScope = scope;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
    }

    public void setLevelInfo(Property levelInfo) {
        mLevelInfo = levelInfo;
    }

    public void setCardProperty(List<Property> cardProperty) {
        mCardProperty = cardProperty;
    }

    public List<UserProperty> getUserProperty() {
        return mUserProperty;
    }

    public void setUserProperty(List<UserProperty> userProperty) {
        mUserProperty = userProperty;
    }

    public void setDetailLink(String detailLink) {
        mDetailLink = detailLink;
    }

    public CardCategory getCategory() {
        return mCategory;
    }

    public void setCategory(CardCategory category) {
        mCategory = category;
    }

    /**
     * Scans userProperty only while group is negative. If no "group" entry yields a non-negative
     * number, group is pinned to 0, so later calls skip the scan. For example, an entry that
     * parses to 1 makes isTop true.
     */
    public int getGroup() {
        if (group < 0) {
            parsingUserProperty();
        }

        if (group < 0) {
            setGroup(0);
        }

        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * Same scheme as getGroup: a negative or missing "totalTime" entry is replaced by 0 so the
     * scan runs at most until a non-negative value is stored.
     */
    public long getTotalTime() {
        if (totalTime < 0) {
            parsingUserProperty();
        }

        if (totalTime < 0) {
            setTotalTime(0l);
        }

        return totalTime;
    }

    public boolean isTop() {
        return getGroup() == 1;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so either value triggers a rescan. The scan
     * also overwrites the icon, template and stage with any matching entries, including values
     * stored earlier through their setters.
     */
    public String getCoverImageUrl() {
        if (TextUtils.isEmpty(mCoverImageUrl))
            parsingGenCardProperty();

        return mCoverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        mCoverImageUrl = coverImageUrl;
    }

    public String getLangIcon() {
        if (TextUtils.isEmpty(mLangIcon))
            parsingGenCardProperty();

        return mLangIcon;
    }

    public void setLangIcon(String langIcons) {
        mLangIcon = langIcons;
    }

    /**
     * Returns -1000 when no entry is found; callers comparing against CARD_TEMPLATE_* must allow
     * for that.
     */
    public int getCardTemplate() {
        if (mCardTemplate == -1000)
            parsingGenCardProperty();

        return mCardTemplate;
    }

    public void setCardTemplate(int cardTemplate) {
        mCardTemplate = cardTemplate;
    }

    public int getUpdateStage() {
        if (mUpdateStage == -1)
            parsingGenCardProperty();

        return mUpdateStage;
    }

    public void setUpdateStage(int updateStage) {
        mUpdateStage = updateStage;
    }

    /**
     * Walks cardProperty once, matching names without regard to case, and writes each match
     * through its setter. When a name appears twice, the later entry wins. A null list leaves
     * every sentinel in place. The continue statements skip the remaining name tests once an entry
     * has matched.
     */
    private void parsingGenCardProperty() {

        if (getCardProperty() == null)
            return;

        for (Property property : getCardProperty()) {
            if (CARD_PROPERTY_COVER_IMAGE_URL.equalsIgnoreCase(property.getName())) {
                setCoverImageUrl(property.getValue());
                continue;
            }

            if (CARD_PROPERTY_LANG_ICON.equalsIgnoreCase(property.getName())) {
                setLangIcon(property.getValue());
                continue;
            }

            if (CARD_PROPERTY_TEMPLATE.equalsIgnoreCase(property.getName())) {
                setCardTemplate(IdParser.parseInt(property.getValue()));
                continue;
            }

            if (CARD_PROPERTY_UPDATE_STAGE.equalsIgnoreCase(property.getName())) {
                setUpdateStage(IdParser.parseInt(property.getValue()));
            }
        }
    }

    /**
     * Matches KEY_TOTAL_TIME and "group" without regard to case; the last duplicate wins. A null
     * list leaves totalTime and group unchanged, so the callers fall back to 0.
     */
    protected void parsingUserProperty() {
        if(null == getUserProperty()) {
            return;
        }
        for (UserProperty property : getUserProperty()) {
            if (UserProperty.KEY_TOTAL_TIME.equalsIgnoreCase(property.getName())) {
                setTotalTime(IdParser.parseLong(property.getValue()));
                continue;
            }

            if ("group".equalsIgnoreCase(property.getName())) {
                setGroup(IdParser.parseInt(property.getValue()));
                continue;
            }
        }
    }

    /**
     * The simple class name, "Card", serves as the type key for the expandable list.
     */
    @Override
    public String getItemTypeName() {
        return Card.class.getSimpleName();
    }

    /**
     * Orders by descending ID. For example, a card with ID 5 compared with one with ID 3 returns
     * -1, so 5 sorts first. Comparing with < and > avoids the overflow that casting a long
     * difference to int could cause. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(Card another) {
        if (this.mID > another.mID) {
            return -1;
        } else if (this.mID < another.mID) {
            return 1;
        }
        return 0;
    }
}
