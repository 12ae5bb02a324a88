/*
 * Models a response carrying one Card under "data"; there is no setter here, so mCard is filled
 * through the @JsonField mapping or stays null.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.normandy.data.apimodel.BaseRequestData;

import util.JsonField;

public class CardDetailResult extends BaseRequestData {

    @JsonField(value = "data")
    private Card mCard;

    public Card getCard() {
        return mCard;
    }
}
