/*
 * Wraps one Card under the "data" key, and getCard returns null until that field is filled.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.android.sdk.BaseRequestData;

import o.FieldKey;

public class CardDetailResult extends BaseRequestData
{
    @FieldKey(value = "data")
    private Card mCard;

    public Card getCard()
    {
        return mCard;
    }
}
