/*
 * Builds a news view from a Card, reading a cover URL, menu ID, update stage, news count and a
 * latest news object out of the card's property list. fromCard hands the card to setCrad, which
 * runs this parse and then the totalTime lookup. checkDiffrent then compares the latest news IDs
 * of two such cards.
 */
package com.quavivik.normandy.model;

import com.quavivik.android.sdk.model.Property;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.NewsInfo;

import util.ModelParser;

public class NewsCard extends CardExtend
{

    private static final long serialVersionUID = 4082855669558398765L;

    private String            coverImageUrl;

    private int               newsMenuID;

    private int               updateStage;

    private int               newsCount;

    private NewsInfo          latestNews;
    
    public static NewsCard fromCard(Card card)
    {
    	NewsCard mNewsCard = new NewsCard();
        mNewsCard.setCrad(card);
        return mNewsCard;
    }

    public String getCoverImageUrl()
    {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl)
    {
        this.coverImageUrl = coverImageUrl;
    }

    public int getNewsMenuID()
    {
        return newsMenuID;
    }

    public void setNewsMenuID(int newsMenuID)
    {
        this.newsMenuID = newsMenuID;
    }

    public int getUpdateStage()
    {
        return updateStage;
    }

    public void setUpdateStage(int updateStage)
    {
        this.updateStage = updateStage;
    }

    public int getNewsCount()
    {
        return newsCount;
    }

    public void setNewsCount(int newsCount)
    {
        this.newsCount = newsCount;
    }

    /**
     * Never null: with no parsed news, each call returns a new empty NewsInfo that is not stored.
     */
    public NewsInfo getLatestNews()
    {
        return null == latestNews ? new NewsInfo() : latestNews;
    }

    public void setLatestNews(NewsInfo latestNews)
    {
        this.latestNews = latestNews;
    }

    /**
     * Returns true only when the other card is present, this card's latest news ID is not 0 and
     * the two IDs differ. For example, IDs 5 here and 7 there give true, while ID 0 here gives
     * false whatever the other card holds.
     */
    public boolean checkDiffrent(NewsCard lastestNews)
    {
        if (null != lastestNews && null != lastestNews.getLatestNews() && null != getLatestNews()
                && 0 != getLatestNews().getId())
        {
            return (lastestNews.getLatestNews().getId() != getLatestNews().getId());
        }
        return false;
    }

    @Override
    void parsingDataFromCardProperty()
    {
        // The numeric fields start at 0, so a bad value seen on the first matching entry leaves 0.
        if (getCardProperty() == null)
            return;
        for (Property property : getCardProperty())
        {
            // A null or non-numeric value for a number keeps the field's current value, so the
            // rest of this loop and parsingUserProperty still run.
            if ("coverImageUrl".equalsIgnoreCase(property.getName()))
                setCoverImageUrl(property.getValue());
            else if ("newsMenuID".equalsIgnoreCase(property.getName()))
                setNewsMenuID(parseIntOrKeep(property.getValue(), getNewsMenuID()));
            else if ("updateStage".equalsIgnoreCase(property.getName()))
                setUpdateStage(parseIntOrKeep(property.getValue(), getUpdateStage()));
            else if ("newsCount".equalsIgnoreCase(property.getName()))
                setNewsCount(parseIntOrKeep(property.getValue(), getNewsCount()));
            else if ("latestNews".equalsIgnoreCase(property.getName()))
                setLatestNews(ModelParser.parseObject(property.getValue(), NewsInfo.class));
        }
    }

    /**
     * Uses Integer.valueOf, so "42" gives 42, while "4x", an out-of-range value such as
     * "3000000000", or null all give back current.
     */
    private static int parseIntOrKeep(String value, int current)
    {
        try
        {
            return Integer.valueOf(value);
        }
        catch (NumberFormatException e)
        {
            return current;
        }
    }

   

}
