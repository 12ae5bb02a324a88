package com.quavivik.normandy.data.apimodel.search;

import com.quavivik.normandy.app.league.search.model.SearchResultWrapper;

import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.normandy.app.card.model.Card;

import java.io.Serializable;

/**
 * Holds one wrapper per result kind: cards, circles and topics. None is initialised, so each
 * getter returns null for a kind that was never set.
 */
public class SearchResultData implements Serializable {
	private SearchResultWrapper<Card> cards;
	private SearchResultWrapper<CircleInfo> circles;
	private SearchResultWrapper<TopicInfo> topics;
	/**
	 * @return the cards
	 */
	public SearchResultWrapper<Card> getCards() {
		return cards;
	}
	/**
	 * @param cards the cards to set
	 */
	public void setCards(SearchResultWrapper<Card> cards) {
		this.cards = cards;
	}
	/**
	 * @return the circles
	 */
	public SearchResultWrapper<CircleInfo> getCircles() {
		return circles;
	}
	/**
	 * @param circles the circles to set
	 */
	public void setCircles(SearchResultWrapper<CircleInfo> circles) {
		this.circles = circles;
	}
	/**
	 * @return the topics
	 */
	public SearchResultWrapper<TopicInfo> getTopics() {
		return topics;
	}
	/**
	 * @param topics the topics to set
	 */
	public void setTopics(SearchResultWrapper<TopicInfo> topics) {
		this.topics = topics;
	}
}
