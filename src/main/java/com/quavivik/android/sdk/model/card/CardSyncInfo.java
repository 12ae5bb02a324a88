package com.quavivik.android.sdk.model.card;

import java.io.Serializable;

import o.FieldKey;

/**
 * The "ID" key fills mCardId here, where Card maps the same key to mID. Each record pairs a name
 * and value with its own updated time.
 */
public class CardSyncInfo implements Serializable
{
    @FieldKey(value = "ID")
    private long mCardId;

    @FieldKey(value = "name")
    private String mName;

    @FieldKey(value = "value")
    private String mValue;

    @FieldKey(value = "updatedTime")
    private long mUpdatedTime;

    public long getCardId()
    {
        return mCardId;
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

    public void setCardId(long cardId)
    {
        this.mCardId = cardId;
    }

    public void setName(String mName)
    {
        this.mName = mName;
    }

    public void setValue(String mValue)
    {
        this.mValue = mValue;
    }

    public void setUpdatedTime(long mUpdatedTime)
    {
        this.mUpdatedTime = mUpdatedTime;
    }

}
