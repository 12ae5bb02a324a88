/*
 * setCrad stores the card and at once runs the subclass's parsingDataFromCardProperty, so a
 * subclass's own fields are filled as soon as a card is set. The getters forward to the stored
 * card and throw NullPointerException if called before setCrad.
 */
package com.quavivik.normandy.app.card.model;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a Card: a subclass reads its own fields out of the card's properties when the card is
 * set, and the card's own values are read through the wrapper.
 */
public abstract class CardExtend implements Serializable {

    private Card mCard;

    void setCrad(Card card) {
        mCard = card;
        parsingDataFromCardProperty();
    }

    public Card getCrad() {
        return mCard;
    }

    abstract void parsingDataFromCardProperty();

    public List<Property> getCardProperty() {
        return mCard.getCardProperty();
    }

    /** The card's difficulty level. */
    public Property getLevel() {
        return mCard.getLevelInfo();
    }

    public String getCoverImageUrl() {
        return mCard.getCoverImageUrl();
    }

    public int getUpdateStage() {
        return mCard.getUpdateStage();
    }
}
