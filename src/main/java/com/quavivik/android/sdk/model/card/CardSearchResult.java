package com.quavivik.android.sdk.model.card;

import com.quavivik.android.sdk.BaseRequestData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.FieldKey;
import o.PagedData;

/**
 * Search results arrive paged, while recommendations are a plain list. Both live inside one "data"
 * wrapper that starts empty.
 */
public class CardSearchResult extends BaseRequestData
{
    @FieldKey(value = "data")
    private CardSearchWrapper mCardSearchWrapper = new CardSearchWrapper();

    public List<Card> getSearchCards()
    {
        // Reads through the wrapper into PagedData. The wrapper's PagedData starts non-null.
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
     * Non-static inner class holding a reference to its CardSearchResult. The private constructor
     * means only the outer class creates it.
     */
    class CardSearchWrapper implements Serializable
    {
        @FieldKey(value = "searchCardList")
        private PagedData<Card> mSearchCards = new PagedData<Card>();

        @FieldKey(value = "recommendCardList")
        private List<Card> mRecommendCards = new ArrayList<Card>();

        private CardSearchWrapper()
        {
        }

        public PagedData<Card> getSearchCards()
        {
            return mSearchCards;
        }

        public List<Card> getRecommendCards()
        {
            return mRecommendCards;
        }
    }

}
