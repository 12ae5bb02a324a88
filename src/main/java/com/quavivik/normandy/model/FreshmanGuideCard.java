/*
 * Builds a guide-entry view from a Card, reading a local cover name, a local item icon name and a
 * guide URI out of the card's property list as plain strings. fromCard creates the object and
 * hands the card to setCrad, which triggers this parse and then the totalTime lookup.
 */
package com.quavivik.normandy.model;

import com.quavivik.normandy.app.card.model.Property;
import com.quavivik.normandy.app.card.model.Card;

public class FreshmanGuideCard extends CardExtend
{
    private String             localCoverName;
    private String             localItemIconName;
    private String             guideURI;

    public static FreshmanGuideCard fromCard(Card card)
    {
        FreshmanGuideCard guideCard = new FreshmanGuideCard();
        guideCard.setCrad(card);
        return guideCard;
    }

    @Override
    void parsingDataFromCardProperty()
    {
        // With no property list all three fields stay null.
        if (getCardProperty() == null)
            return;
        // Names are compared ignoring case, other names are skipped, and a repeated name
        // overwrites the value set by the earlier entry.
        for (Property property : getCardProperty())
        {
            if ("localCoverName".equalsIgnoreCase(property.getName()))
                setLocalCoverName(property.getValue());
            else if ("localItemIconName".equalsIgnoreCase(property.getName()))
                setLocalItemIconName(property.getValue());
            else if ("guideURI".equalsIgnoreCase(property.getName()))
                setGuideURI(property.getValue());
        }
    }

    public String getLocalCoverName()
    {
        return localCoverName;
    }

    public void setLocalCoverName(String coverName)
    {
        this.localCoverName = coverName;
    }

    public String getLocalItemIconName()
    {
        return localItemIconName;
    }

    public void setLocalItemIconName(String itemIconName)
    {
        this.localItemIconName = itemIconName;
    }

    public String getGuideURI()
    {
        return guideURI;
    }

    public void setGuideURI(String mGuideURI)
    {
        this.guideURI = mGuideURI;
    }

}
