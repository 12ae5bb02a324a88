/*
 * A serializable record of one synced value for a card, holding the card ID, a name, a string
 * value and an update time mapped by Gson's @SerializedName, with plain accessors and no checks.
 */
package com.quavivik.normandy.data.apimodel.card;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CardSyncInfo implements Serializable {

    /**
     * The JSON key "ID" maps to the card's ID, not to an ID of this record.
     */
    @SerializedName(value = "ID")
    private long mCardId;

    @SerializedName(value = "name")
    private String mName;

    @SerializedName(value = "value")
    private String mValue;

    @SerializedName(value = "updatedTime")
    private long mUpdatedTime;

    public long getCardId() {
        return mCardId;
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

    public void setCardId(long cardId) {
        mCardId = cardId;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public void setUpdatedTime(long updatedTime) {
        mUpdatedTime = updatedTime;
    }
}
