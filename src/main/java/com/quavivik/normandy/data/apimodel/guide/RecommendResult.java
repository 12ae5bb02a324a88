/*
 * The guide's recommendation answer; getCards returns the list as received, without a copy.
 */
package com.quavivik.normandy.data.apimodel.guide;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.normandy.app.card.model.Card;

import java.util.List;

/**
 * The cards recommended for the languages picked in the first-run guide.
 */
public class RecommendResult extends BaseRequestData {
    private List<Card> cards;

    public List<Card> getCards() {
        return cards;
    }
}
