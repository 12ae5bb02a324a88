/*
 * Holds one named string value for a card, keyed by the card's ID and stamped with an update time.
 * Gson maps it from the JSON keys "ID", "name", "value" and "updatedTime" through SerializedName.
 * Getters and setters give plain access to the fields.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.normandy.app.card.model.Card;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CardSyncInfo implements Serializable
{
    /**
     * Read from the "ID" key but exposed as getCardId and setCardId.
     */
    @SerializedName(value = "ID")
    private long mCardId;

    @SerializedName(value = "name")
    private String mName;

    @SerializedName(value = "value")
    private String mValue;

    @SerializedName(value = "updatedTime")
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
