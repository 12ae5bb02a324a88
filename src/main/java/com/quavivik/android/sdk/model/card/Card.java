/*
 * Holds one card as plain data: identity, name and summary, like and subscribe counters, scope and
 * type codes, timestamps, a level Property, lists of card and user properties, subscription flags,
 * a detail link and a category. Each field is tagged with a key string through FieldKey. The
 * getters and setters read and write the fields with no checks or conversions. compareTo gives a
 * natural order for sorting cards, with the most recent subscription first.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.android.sdk.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.FieldKey;

public class Card implements Serializable, Comparable<Card>
{
    @FieldKey(value = "ID")
    private long mID;

    @FieldKey(value = "name")
    private String mName;

    @FieldKey(value = "summary")
    private String mSummary;

    @FieldKey(value = "likeCount")
    private int mLikeCount;

    @FieldKey(value = "subscribeCount")
    private int mSubscribeCount;

    @FieldKey(value = "scope")
    private int mScope;

    @FieldKey(value = "type")
    private int mType;

    @FieldKey(value = "createdTime")
    private long mCreatedTime;

    @FieldKey(value = "updatedTime")
    private long mUpdatedTime;

    @FieldKey(value = "subscribedTime")
    private long mSubscribedTime;

    @FieldKey(value = "level")
    private Property mLevelInfo;

    /**
     * Both property lists start empty, so their getters return a non-null list unless a setter has
     * stored null.
     */
    @FieldKey(value = "cardProperty")
    private List<Property> mCardProperty = new ArrayList<Property>();

    @FieldKey(value = "userProperty")
    private List<UserProperty> mUserProperty = new ArrayList<UserProperty>();

    @FieldKey(value = "isChanged")
    private boolean mIsChanged;

    @FieldKey(value = "isSubscribed")
    private boolean mIsSubscribed;

    @FieldKey(value = "disallowUnsubscribed")
    private boolean mIsDisallowUnsubscribed;

    @FieldKey(value = "detailLink")
    private String mDetailLink;
    
    @FieldKey(value = "category")
    private CardCategory mCategory;

    /**
     * These are the possible values of mScope, but setScope accepts any int, so nothing here keeps
     * mScope within these three codes.
     */
    public static final int SCOPE_DEFAULT = 0;

    public static final int SCOPE_ENGLISH = 1;

    public static final int SCOPE_JAPANESE = 2;

    public long getID()
    {
        return mID;
    }

    public String getName()
    {
        return mName;
    }

    public String getSummary()
    {
        return mSummary;
    }

    public int getScope()
    {
        return mScope;
    }

    public int getType()
    {
        return mType;
    }

    public int getLikeCount()
    {
        return mLikeCount;
    }

    public int getSubscribeCount()
    {
        return mSubscribeCount;
    }

    public boolean isChanged()
    {
        return mIsChanged;
    }

    public boolean isSubscribed()
    {
        return mIsSubscribed;
    }
    public boolean isDisallowUnsubscribed()
    {
        return mIsDisallowUnsubscribed;
    }

    public long getCreatedTime()
    {
        return mCreatedTime;
    }

    public long getUpdatedTime()
    {
        return mUpdatedTime;
    }

    public long getSubscribedTime()
    {
        return mSubscribedTime;
    }

    public Property getLevelInfo()
    {
        return mLevelInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this card.
     */
    public List<Property> getCardProperty()
    {
        return mCardProperty;
    }

    public String getDetailLink()
    {
        return mDetailLink;
    }

    public void setLikeCount(int likeCount)
    {
        this.mLikeCount = likeCount;
    }

    public void setSubscribeCount(int subscribeCount)
    {
        this.mSubscribeCount = subscribeCount;
    }

    public void setChanged(boolean isChanged)
    {
        this.mIsChanged = isChanged;
    }

    public void setSubscribed(boolean isSubscribed)
    {
        this.mIsSubscribed = isSubscribed;
    }
    public void setDisallowUnsubscribed(boolean isDisallowUnsubscribed) {
        this.mIsDisallowUnsubscribed = isDisallowUnsubscribed;
    }

    public void setUpdatedTime(long updatedTime)
    {
        this.mUpdatedTime = updatedTime;
    }

    public void setSubscribedTime(long subscribedTime)
    {
        this.mSubscribedTime = subscribedTime;
    }

    public void setID(long mID)
    {
        this.mID = mID;
    }

    public void setName(String mName)
    {
        this.mName = mName;
    }

    public void setSummary(String mSummary)
    {
        this.mSummary = mSummary;
    }

    public void setScope(int mScope)
    {
        this.mScope = mScope;
    }

    public void setType(int mType)
    {
        this.mType = mType;
    }

    public void setCreatedTime(long mCreatedTime)
    {
        this.mCreatedTime = mCreatedTime;
    }

    public void setLevelInfo(Property mLevelInfo)
    {
        this.mLevelInfo = mLevelInfo;
    }

    /**
     * Stores the caller's list by reference and replaces the initial empty one, so passing null
     * makes getCardProperty return null.
     */
    public void setCardProperty(List<Property> mCardProperty)
    {
        this.mCardProperty = mCardProperty;
    }

    public List<UserProperty> getUserProperty()
    {
        return mUserProperty;
    }

    /**
     * Like setCardProperty, this keeps the given list by reference, and getUserProperty then
     * returns that same object.
     */
    public void setUserProperty(List<UserProperty> mUserProperty)
    {
        this.mUserProperty = mUserProperty;
    }

    public void setDetailLink(String detailLink)
    {
        this.mDetailLink = detailLink;
    }
    
    /**
     * Returns null until setCategory is called, because the field has no initializer.
     */
    public CardCategory getCategory() {
		return mCategory;
	}

	public void setCategory(CardCategory category) {
		this.mCategory = category;
	}

    /**
     * Sorts by mSubscribedTime descending, then by mID ascending, and returns 0 only when both
     * match. For example, a card subscribed at 200 compared with one subscribed at 100 returns -1,
     * so it comes first. With equal times, ID 5 compared with ID 7 returns -1, so ID 5 comes
     * first.
     */
    @Override
    public int compareTo(Card another)
    {
        // Comparing with < and > avoids subtracting the long values, so a large gap cannot
        // overflow into a result with the wrong sign.
        if (mSubscribedTime < another.mSubscribedTime)
        {
            return 1;
        }
        else if (mSubscribedTime > another.mSubscribedTime)
        {
            return -1;
        }
        else if (mID < another.mID)
        {
            return -1;
        }
        else if (mID > another.mID)
        {
            return 1;
        }
        return 0;
    }
}
