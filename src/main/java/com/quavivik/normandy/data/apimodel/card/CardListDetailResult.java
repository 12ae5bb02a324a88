/*
 * Models a response carrying a list of Card under "data"; the list starts empty, so getCards
 * returns an empty list unless the mapping replaces it.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.normandy.data.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import util.JsonField;

public class CardListDetailResult extends BaseRequestData {

    @JsonField(value = "data")
    private List<Card> mCards = new ArrayList<>();

    public List<Card> getCards() {
        return mCards;
    }


}
