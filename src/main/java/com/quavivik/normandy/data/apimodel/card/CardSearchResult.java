/*
 * Models a search response whose "data" object holds a paged list of matching cards and a separate
 * list of recommended cards. The outer getters flatten that nesting so callers never touch the
 * wrapper.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.normandy.app.card.model.Card;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.RequestListDataWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 卡片搜索的结果
 *
 */
public class CardSearchResult extends BaseRequestData {

    /**
     * An inner class with a private constructor, built by the outer field initializer. Both fields
     * start non-null until the mapping overwrites them.
     */
    class CardSearchWrapper implements Serializable {

        @SerializedName(value = "searchCardList")
        private RequestListDataWrapper<Card> mSearchCards = new RequestListDataWrapper<>();

        @SerializedName(value = "recommendCardList")
        private List<Card> mRecommendCards = new ArrayList<>();

        private CardSearchWrapper() {}

        public RequestListDataWrapper<Card> getSearchCards() {
            return mSearchCards;
        }

        public List<Card> getRecommendCards() {
            return mRecommendCards;
        }

    }

    @SerializedName(value = "data")
    private CardSearchWrapper mCardSearchWrapper = new CardSearchWrapper();

    /**
     * Reaches through two levels. If Gson stored null for "data" or "searchCardList", this call,
     * like getTotalCountOfSearchCards, throws NullPointerException.
     */
    public List<Card> getSearchCards() {
        return mCardSearchWrapper.getSearchCards().getDatas();
    }

    public int getTotalCountOfSearchCards() {
        return mCardSearchWrapper.getSearchCards().getTotalCount();
    }

    public List<Card> getRecommendCards() {
        return mCardSearchWrapper.getRecommendCards();
    }
}
