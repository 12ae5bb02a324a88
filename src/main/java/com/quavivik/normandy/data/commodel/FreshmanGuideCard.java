/*
 * Card view for a guide entry: fromCard wraps a Card, and parsing copies the localCoverName,
 * localItemIconName and guideURI properties into string fields.
 */
package com.quavivik.normandy.data.commodel;

import com.quavivik.normandy.app.card.model.Property;
import com.quavivik.normandy.app.card.model.Card;

public class FreshmanGuideCard extends CardExtend {

    private String localCoverName;
    private String localItemIconName;
    private String guideURI;


    /**
     * setCrad runs the property parsing before the instance is returned, so its fields are already
     * filled when the caller receives it.
     */
    public static FreshmanGuideCard fromCard(Card card) {
        FreshmanGuideCard dailyCard = new FreshmanGuideCard();
        dailyCard.setCrad(card);

        return dailyCard;
    }

    public String getLocalCoverName() {
        return localCoverName;
    }

    public void setLocalCoverName(String localCoverName) {
        this.localCoverName = localCoverName;
    }

    public String getLocalItemIconName() {
        return localItemIconName;
    }

    public void setLocalItemIconName(String localItemIconName) {
        this.localItemIconName = localItemIconName;
    }

    @Override
    void parsingDataFromCardProperty() {
        // Null properties leave all three fields null.
        if (getCardProperty() == null) {
            return;
        }

        // Names match case-insensitively and values are copied without conversion; a later
        // property with the same name overwrites an earlier one, and unknown names are ignored.
        for (Property property : getCardProperty()) {
            if ("localCoverName".equalsIgnoreCase(property.getName())) {
                setLocalCoverName(property.getValue());
            } else if ("localItemIconName".equalsIgnoreCase(property.getName())) {
                setLocalItemIconName(property.getValue());
            } else if ("guideURI".equalsIgnoreCase(property.getName())) {
                setGuideURI(property.getValue());
            }
        }
    }

    public String getGuideURI() {
        return guideURI;
    }

    public void setGuideURI(String guideURI) {
        this.guideURI = guideURI;
    }
}
