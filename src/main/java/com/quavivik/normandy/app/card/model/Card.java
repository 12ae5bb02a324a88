/*
 * Holds one card as mapped through the @Alias names, and derives more values on demand from its
 * two name/value lists. The cover image, language icon, template and update stage come from
 * cardProperty; total time and group come from userProperty. Each lazy getter parses its list when
 * its field still holds the unset marker, and one parse fills every field it finds in that list.
 * Cards sort by ID, highest first.
 */
package com.quavivik.normandy.app.card.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.android.common.expandablelist.model.IExpBaseItemModel;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;
import app.core.CardIdParser;

/**
 * Card Entity
 */
public class Card implements IExpBaseItemModel, Comparable<Card> {

    /**
     * Template codes to compare against getCardTemplate. The parsed value is not checked against
     * them, so other numbers pass through unchanged.
     */
    public static final int CARD_TEMPLATE_NEWS = 1;
    public static final int CARD_TEMPLATE_MAGAZINE = 2;
    public static final int CARD_TEMPLATE_DAILY = 3;

    /**
     * Each scope value is a single bit. mScope is stored exactly as given, and this class never
     * combines or tests the bits.
     */
    public static final int SCOPE_DEFAULT = 0x0000;  // 0
    public static final int SCOPE_ENGLISH = 0x0001;  // 1
    public static final int SCOPE_JAPANESE = 0x0002; // 2

    /***************************************** 卡片属性key ***************************************/
    private static final String CARD_PROPERTY_COVER_IMAGE_URL = "coverImageUrl";
    /**
     * Keys are matched case-insensitively, so "CardTemplate" and "cardtemplate" both count.
     */
    private static final String CARD_PROPERTY_LANG_ICON = "langIcon";
    private static final String CARD_PROPERTY_TEMPLATE = "cardtemplate";
    private static final String CARD_PROPERTY_UPDATE_STAGE = "updateStage";

    @Alias(name = "ID")
    private long mID;

    @Alias(name = "name")
    private String mName;

    @Alias(name = "summary")
    private String mSummary;

    @Alias(name = "scope")
    private int mScope;

    @Alias(name = "type")
    private int mType;

    @Alias(name = "category")
    private CardCategory mCategory;

    @Alias(name = "likeCount")
    private int mLikeCount;

    @Alias(name = "subscribeCount")
    private int mSubscribeCount;

    @Alias(name = "isChanged")
    private boolean mIsChanged;

    @Alias(name = "isSubscribed")
    private boolean mIsSubscribed;

    @Alias(name = "disallowUnsubscribed")
    private boolean mIsDisallowUnsubscribed;

    @Alias(name = "createdTime")
    private long mCreatedTime;

    @Alias(name = "updatedTime")
    private long mUpdatedTime;

    @Alias(name = "subscribedTime")
    private long mSubscribedTime;

    @Alias(name = "level")
    private Property mLevelInfo;

    /**
     * Both property lists start empty rather than null. Their setters accept null, which the parse
     * methods treat as nothing to read.
     */
    @Alias(name = "cardProperty")
    private List<Property> mCardProperty = new ArrayList<Property>();

    @Alias(name = "detailLink")
    private String mDetailLink;

    @Alias(name = "userProperty")
    private List<UserProperty> mUserProperty = new ArrayList<UserProperty>();

    // 总的阅读时长
    private long totalTime = -1;
    // 是否已分组
    private int group = -1;
    // card卡片封面
    private String mCoverImageUrl;
    // 卡片语言
    private String mLangIcon;
    /**
     * 卡片模板
     */
    private int mCardTemplate = -1000;
    // 更新到第几期 主题
    private int mUpdateStage = -1;

    public long getID() {
        return mID;
    }

    public void setID(long ID) {
        this.mID = ID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public int getScope() {
        return mScope;
    }

    public void setScope(int scope) {
        this.mScope = scope;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public int getSubscribeCount() {
        return mSubscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.mSubscribeCount = subscribeCount;
    }

    public boolean isChanged() {
        return mIsChanged;
    }

    public void setChanged(boolean changed) {
        this.mIsChanged = changed;
    }

    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.mIsSubscribed = subscribed;
    }

    public boolean isDisallowUnsubscribed() {
        return mIsDisallowUnsubscribed;
    }

    public void setDisallowUnsubscribed(boolean disallowUnsubscribed) {
        this.mIsDisallowUnsubscribed = disallowUnsubscribed;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(long createdTime) {
        this.mCreatedTime = createdTime;
    }

    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    public long getSubscribedTime() {
        return mSubscribedTime;
    }

    public void setSubscribedTime(long subscribedTime) {
        this.mSubscribedTime = subscribedTime;
    }

    public Property getLevelInfo() {
        return mLevelInfo;
    }

    public void setLevelInfo(Property levelInfo) {
        mLevelInfo = levelInfo;
    }

    public List<Property> getCardProperty() {
        return mCardProperty;
    }

    public void setCardProperty(List<Property> cardProperty) {
        mCardProperty = cardProperty;
    }

    public String getDetailLink() {
        return mDetailLink;
    }

    public void setDetailLink(String detailLink) {
        mDetailLink = detailLink;
    }

    public List<UserProperty> getUserProperty() {
        return mUserProperty;
    }

    public void setUserProperty(List<UserProperty> userProperty) {
        this.mUserProperty = userProperty;
    }

    public CardCategory getCategory() {
        return mCategory;
    }

    public void setCategory(CardCategory category) {
        this.mCategory = category;
    }

    public int getGroup() {
        // A value of -1 means not yet read. Parsing fills it when userProperty has a group entry,
        // and a value that is still negative becomes 0. For example, with no group entry the first
        // call parses, finds nothing and stores 0, so later calls skip parsing.
        if (group < 0) {
            parsingUserProperty();
        }

        if (group < 0)
            setGroup(0);

        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public long getTotalTime() {
        // Follows the same pattern as getGroup: a negative total time triggers a parse, and a
        // result that is still negative is stored as 0. A parsed value of -5 is therefore reported
        // as 0.
        if (totalTime < 0L) {
            parsingUserProperty();
        }

        if (totalTime < 0L)
            setTotalTime(0L);

        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * 获取封面图片url
     */
    public String getCoverImageUrl() {
        // While the URL is null or empty, every call repeats the card-property parse. That parse
        // also rewrites the language icon, template and update stage from whatever entries the
        // list holds.
        if (TextUtils.isEmpty(mCoverImageUrl)) {
            parsingGenCardProperty();
        }
        return mCoverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.mCoverImageUrl = coverImageUrl;
    }

    /**
     * 获取语言标识
     */
    public String getLangIcon() {
        if (TextUtils.isEmpty(mLangIcon)) {
            parsingGenCardProperty();
        }
        return mLangIcon;
    }

    public void setLangIcon(String langIcon) {
        this.mLangIcon = langIcon;
    }

    /**
     * 获取Card模版
     */
    public int getCardTemplate() {
        // -1000 marks an unread template. If no cardtemplate entry exists the value stays -1000,
        // is returned as is, and the next call parses again.
        if (mCardTemplate == -1000) {
            parsingGenCardProperty();
        }
        return mCardTemplate;
    }

    public void setCardTemplate(int cardTemplate) {
        this.mCardTemplate = cardTemplate;
    }

    /**
     * 获取更新到第几期 主题
     */
    public int getUpdateStage() {
        // -1 marks an unread stage, so a parsed stage of -1 still looks unread and causes a new
        // parse on the next call.
        if (mUpdateStage == -1) {
            parsingGenCardProperty();
        }
        return mUpdateStage;
    }

    public void setUpdateStage(int updateStage) {
        this.mUpdateStage = updateStage;
    }

    /***
     * 解析CARD通过属性
     */
    private void parsingGenCardProperty() {
        // A null list leaves all four fields unchanged.
        List<Property> properties = getCardProperty();
        if (properties == null) {
            return;
        }
        // Each matching entry overwrites its field, so when a name appears twice the later entry
        // wins. Unknown names are ignored.
        for (Property property : properties) {
            if (CARD_PROPERTY_COVER_IMAGE_URL.equalsIgnoreCase(property.getName())) {
                setCoverImageUrl(property.getValue());
            } else if (CARD_PROPERTY_LANG_ICON.equalsIgnoreCase(property.getName())) {
                setLangIcon(property.getValue());
            } else if (CARD_PROPERTY_TEMPLATE.equalsIgnoreCase(property.getName())) {
                setCardTemplate(CardIdParser.parseInt(property.getValue()));
            } else if (CARD_PROPERTY_UPDATE_STAGE.equalsIgnoreCase(property.getName())) {
                setUpdateStage(CardIdParser.parseInt(property.getValue()));
            }
        }
    }

    /***
     * 解析USER通过属性
     */
    protected void parsingUserProperty() {
        // As in the card-property parse, a null list leaves total time and group unchanged, and
        // the later of two entries with the same name wins.
        if (null == getUserProperty()) {
            return;
        }
        for (UserProperty property : getUserProperty()) {
            if ("totalTime".equalsIgnoreCase(property.getName())) {
                setTotalTime(CardIdParser.parseLong(property.getValue()));
            } else if ("group".equalsIgnoreCase(property.getName())) {
                setGroup(CardIdParser.parseInt(property.getValue()));
            }
        }
    }

    @Override
    public String getItemTypeName() {
        // Uses Card.class rather than the runtime class, so a subclass that does not override this
        // still reports "Card".
        return Card.class.getSimpleName();
    }

    @Override
    public int compareTo(@NonNull Card card) {
        // Orders by descending ID with comparisons instead of subtraction, which avoids
        // overflowing the long difference. For IDs 9 and 5, card 9 gets -1 and sorts first. Equal
        // IDs compare as 0 even when other fields differ.
        if (this.mID > card.mID) {
            return -1;
        } else if (this.mID < card.mID) {
            return 1;
        }
        return 0;
    }
}
