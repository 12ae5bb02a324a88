/*
 * Wraps a list of Card under the "data" key; the list starts empty, and getCards returns it
 * directly.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.android.sdk.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import o.FieldKey;

public class CardListDetailResult extends BaseRequestData
{
    @FieldKey(value = "data")
    private List<Card> mCards = new ArrayList<Card>();

    public List<Card> getCards()
    {
        return mCards;
    }

}
