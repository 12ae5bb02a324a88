/*
 * Holds the search results as three wrappers (cards, circles and topics), each with its own total
 * and page.
 */
package com.quavivik.normandy.app.league.search.model;

import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.normandy.app.card.model.Card;

import java.io.Serializable;

/**
 * The results of a search, one wrapper a kind; a kind that was not searched is null.
 */
public class SearchResultData implements Serializable {

    /**
     * Each getter returns its wrapper as stored, so callers check it for null before reading that
     * kind.
     */
    private SearchResultWrapper<Card> cards;
    private SearchResultWrapper<CircleInfo> circles;
    private SearchResultWrapper<TopicInfo> topics;

    public SearchResultWrapper<Card> getCards() {
        return cards;
    }

    public SearchResultWrapper<CircleInfo> getCircles() {
        return circles;
    }

    public SearchResultWrapper<TopicInfo> getTopics() {
        return topics;
    }
}
