/*
 * Reads a card search response whose "data" object holds a paged search result and a list of
 * recommended cards. Card here is the type imported from com.quavivik.normandy.app.card.model, not
 * the Card in this package.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.normandy.app.card.model.Card;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.RequestListDataWrapper;

public class CardSearchResult extends BaseRequestData
{
    @SerializedName(value = "data")
    private CardSearchWrapper mCardSearchWrapper = new CardSearchWrapper();

    /**
     * Reaches through the wrapper and its RequestListDataWrapper with no null checks, so both must
     * be non-null or this throws NullPointerException.
     */
    public List<Card> getSearchCards()
    {
        return mCardSearchWrapper.getSearchCards().getDatas();
    }

    public int getTotalCountOfSearchCards()
    {
        return mCardSearchWrapper.getSearchCards().getTotalCount();
    }

    public List<Card> getRecommendCards()
    {
        return mCardSearchWrapper.getRecommendCards();
    }

    /**
     * A non-static inner class holding both parts; both fields start non-null.
     */
    class CardSearchWrapper implements Serializable
    {
        @SerializedName(value = "searchCardList")
        private RequestListDataWrapper<Card> mSearchCards = new RequestListDataWrapper<Card>();

        @SerializedName(value = "recommendCardList")
        private List<Card> mRecommendCards = new ArrayList<Card>();

        private CardSearchWrapper()
        {
        }

        public RequestListDataWrapper<Card> getSearchCards()
        {
            return mSearchCards;
        }

        public List<Card> getRecommendCards()
        {
            return mRecommendCards;
        }
    }

}
