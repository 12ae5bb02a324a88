/*
 * Builds a magazine view from a Card by reading a cover URL, magazine ID, update stage, topic
 * count and a latest topic object out of the card's property list. fromCard creates the instance
 * and passes the card to setCrad, which runs this parse and then the totalTime lookup. Numbers are
 * converted with CircleIdParser and the latest topic with ModelParser.
 */
package com.quavivik.normandy.model;

import com.quavivik.android.sdk.model.Property;
import com.quavivik.android.sdk.model.card.Card;
import com.quavivik.android.sdk.model.magazine.SubMagazine;

import util.CircleIdParser;
import util.ModelParser;

public class MagazineCard extends CardExtend
{
    private String            coverImageUrl;
    private long              magazineID;
    private int               updateStage;
    private int               topicCount;
    private SubMagazine       latestTopic;

    public static MagazineCard fromCard(Card card)
    {
    	MagazineCard mMagezineCard = new MagazineCard();
    	mMagezineCard.setCrad(card);
        return mMagezineCard;
    }

    @Override
    void parsingDataFromCardProperty()
    {
        // Without a property list the numeric fields stay 0 and the cover URL and topic stay null.
        if (getCardProperty() == null)
            return;
        // Matching ignores case, so a property named "MAGAZINEID" sets magazineID; unknown names
        // are skipped and a repeated name overwrites the earlier one.
        for (Property property : getCardProperty())
        {
            if ("coverImageUrl".equalsIgnoreCase(property.getName()))
                setCoverImageUrl(property.getValue());
            else if ("magazineID".equalsIgnoreCase(property.getName()))
                setMagazineID(CircleIdParser.parseLong(property.getValue()));
            else if ("updateStage".equalsIgnoreCase(property.getName()))
                setUpdateStage(CircleIdParser.parseInt(property.getValue()));
            else if ("topicCount".equalsIgnoreCase(property.getName()))
                setTopicCount(CircleIdParser.parseInt(property.getValue()));
            else if ("latestTopic".equalsIgnoreCase(property.getName()))
                setLatestTopic(ModelParser.parseObject(property.getValue(), SubMagazine.class));
        }
    }

    public String getCoverImageUrl()
    {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl)
    {
        this.coverImageUrl = coverImageUrl;
    }

    public long getMagazineID()
    {
        return magazineID;
    }

    public void setMagazineID(long magazineID)
    {
        this.magazineID = magazineID;
    }

    public int getUpdateStage()
    {
        return updateStage;
    }

    public void setUpdateStage(int updateStage)
    {
        this.updateStage = updateStage;
    }

    public int getTopicCount()
    {
        return topicCount;
    }

    public void setTopicCount(int topicCount)
    {
        this.topicCount = topicCount;
    }

    /**
     * Never returns null: when no topic was parsed, each call hands back a new empty SubMagazine,
     * so changes made to it are not kept.
     */
    public SubMagazine getLatestTopic()
    {
        return null == latestTopic ? new SubMagazine() : latestTopic;
    }

    public void setLatestTopic(SubMagazine latestTopic)
    {
        this.latestTopic = latestTopic;
    }

}
