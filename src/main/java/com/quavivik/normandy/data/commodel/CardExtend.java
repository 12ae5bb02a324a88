/*
 * Abstract base for card views that wrap one Card and pass almost every getter and setter straight
 * through to it. A subclass factory creates the instance with the no-argument constructor, then
 * calls setCrad, which stores the Card and immediately runs the subclass's
 * parsingDataFromCardProperty to copy its own fields out of the card's property list. Apart from
 * the Card reference, the wrapper holds no state of its own, so changes made through its setters
 * land on the shared Card object.
 */
package com.quavivik.normandy.data.commodel;

import com.quavivik.normandy.app.card.model.Property;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.UserProperty;

import java.io.Serializable;
import java.util.List;

public abstract class CardExtend implements Serializable {
    private static final long serialVersionUID = -8669057986383798148L;

    /**
     * Null until setCrad runs; every delegating accessor dereferences it, so calling one before
     * setCrad throws NullPointerException.
     */
    private Card mCard;

    /**
     * Package-private, so only same-package code can attach the card; the order matters, because
     * parsing reads getCardProperty, which needs mCard to be set first.
     */
    void setCrad(Card card) {
        mCard = card;
        parsingDataFromCardProperty();
    }

    public Card getCrad() {
        return mCard;
    }

    /**
     * Leaves mCard null; instances are meant to come from a subclass fromCard factory, which
     * attaches the card straight away.
     */
    public CardExtend() {
    }

    public long getID() {
        return mCard.getID();
    }

    /**
     * Accepts an int, while getID returns a long.
     */
    public void setID(int mID) {
        this.mCard.setID(mID);
    }

    public String getName() {
        return mCard.getName();
    }

    public void setName(String mName) {
        this.mCard.setName(mName);
    }

    public String getSummary() {
        return mCard.getSummary();
    }

    public void setSummary(String summary) {
        this.mCard.setSummary(summary);
    }

    public int getType() {
        return mCard.getType();
    }

    public void setType(int type) {
        this.mCard.setType(type);
    }

    public int getLikeCount() {
        return mCard.getLikeCount();
    }

    public void setLikeCount(int likeCount) {
        this.mCard.setLikeCount(likeCount);
    }

    public Property getLevel() {
        return mCard.getLevelInfo();
    }

    public void setLevel(Property level) {
        this.mCard.setLevelInfo(level);
    }

    public int getSubscribeCount() {
        return mCard.getSubscribeCount();
    }

    public void setSubscribeCount(int subscribeCount) {
        this.mCard.setSubscribeCount(subscribeCount);
    }


    public boolean isSubscribed() {
        return mCard.isSubscribed();
    }

    public void setSubscribed(boolean subscribed) {
        this.mCard.setSubscribed(subscribed);
    }


    public boolean isChanged() {
        return mCard.isChanged();
    }

    public void setChanged(boolean changed) {
        this.mCard.setChanged(changed);
    }


    public String getDetailLink() {
        return mCard.getDetailLink();
    }

    public void setDetailLink(String detailLink) {
        this.mCard.setDetailLink(detailLink);
    }

    public List<Property> getCardProperty() {
        return mCard.getCardProperty();
    }

    public void setCardProperty(List<Property> cardProperty) {
        this.mCard.setCardProperty(cardProperty);
    }

    public List<UserProperty> getUserProperty() {
        return mCard.getUserProperty();
    }

    public void setUserProperty(List<UserProperty> userProperty) {
        this.mCard.setUserProperty(userProperty);
    }

    public long getUpdatedTime() {
        return mCard.getUpdatedTime();
    }

    public void setUpdatedTime(long updatedTime) {
        this.mCard.setUpdatedTime(updatedTime);
    }

    public long getCreatedTime() {
        return mCard.getCreatedTime();
    }

    public void setCreatedTime(long createdTime) {
        this.mCard.setCreatedTime(createdTime);
    }

    public long getTotalTime() {
        return mCard.getTotalTime();
    }

    public void setTotalTime(long totalTime) {
        this.mCard.setTotalTime(totalTime);
    }

    public int getGroup() {
        return mCard.getGroup();
    }

    public void setGroup(int group) {
        this.mCard.setGroup(group);
    }

    public String getCoverImageUrl() {
        return mCard.getCoverImageUrl();
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.mCard.setCoverImageUrl(coverImageUrl);
    }

    public int getUpdateStage() {
        return mCard.getUpdateStage();
    }

    public void setUpdateStage(int updateStage) {
        this.mCard.setUpdateStage(updateStage);
    }

    public String getLangIcon() {
        return mCard.getLangIcon();
    }

    public void setLangIcon(String langIcon) {
        this.mCard.setLangIcon(langIcon);
    }

    /**
     * Returns the same Card reference as getCrad.
     */
    public Card getCard() {
        return mCard;
    }

    /**
     * Called once from setCrad, after the card is attached. DailyCard, FreshmanGuideCard,
     * MagazineCard and NewsCard implement it by walking getCardProperty, returning early when it
     * is null, and copying matching name-value pairs into their own fields.
     */
    abstract void parsingDataFromCardProperty();
}
