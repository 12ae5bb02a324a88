/*
 * Wraps a Card and exposes its fields through delegating getters and setters, while subclasses
 * pull typed values out of the card's property list. setCrad stores the card, then runs the
 * subclass hook parsingDataFromCardProperty, then parsingUserProperty. Every subclass factory must
 * therefore call setCrad before any other accessor is used. Until then mCard is null and each
 * delegating method throws a NullPointerException.
 */
package com.quavivik.normandy.model;

import com.quavivik.normandy.app.card.model.Property;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.UserProperty;

import java.io.Serializable;
import java.util.List;

import app.core.CardIdParser;

public abstract class CardExtend implements Serializable
{

	private static final long serialVersionUID = -8669057986383798148L;

	private Card mCard;

	/**
	 * Filled from a user property named "totalTime" during setCrad; stays 0 when the card has no
	 * such property or no user property list.
	 */
	private long totalTime = 0;

	/**
	 * The card must be stored before the two parsing steps, since both read their lists back
	 * through mCard.
	 */
	void setCrad(Card crad)
	{
		mCard = crad;

		parsingDataFromCardProperty();

		parsingUserProperty();
	}

	public Card getCrad()
	{
		return mCard;
	}

	/**
	 * Subclass hook run once per setCrad; it reads getCardProperty and copies the entries it
	 * recognises into subclass fields.
	 */
	abstract void parsingDataFromCardProperty();

	public long getID()
	{
		return mCard.getID();
	}

	public void setID(int ID)
	{
		mCard.setID(ID);
	}

	public String getName()
	{
		return mCard.getName();
	}

	public void setName(String name)
	{
		mCard.setName(name);
	}

	public String getSummary()
	{
		return mCard.getSummary();
	}

	public void setSummary(String summary)
	{
		mCard.setSummary(summary);
	}

	public int getType()
	{
		return mCard.getType();
	}

	public void setType(int type)
	{
		mCard.setType(type);
	}

	public int getLikeCount()
	{
		return mCard.getLikeCount();
	}

	public void setLikeCount(int likeCount)
	{
		mCard.setLikeCount(likeCount);
	}

	public Property getLevel()
	{
		return mCard.getLevelInfo();
	}

	public void setLevel(Property level)
	{
		mCard.setLevelInfo(level);
	}

	public int getSubscribeCount()
	{
		return mCard.getSubscribeCount();
	}

	public void setSubscribeCount(int subscribeCount)
	{
		mCard.setSubscribeCount(subscribeCount);
	}

	public boolean isSubscribed()
	{
		return mCard.isSubscribed();
	}

	public void setSubscribed(boolean isSubscribed)
	{
		mCard.setSubscribed(isSubscribed);
	}

	public boolean isChanged()
	{
		return mCard.isChanged();
	}

	public void setChanged(boolean isChanged)
	{
		mCard.setChanged(isChanged);
	}

	public String getDetailLink()
	{
		return mCard.getDetailLink();
	}

	public void setDetailLink(String detailLink)
	{
		mCard.setDetailLink(detailLink);
	}

	public List<Property> getCardProperty()
	{
		return mCard.getCardProperty();
	}

	public void setCardProperty(List<Property> cardProperty)
	{
		mCard.setCardProperty(cardProperty);
	}

	public List<UserProperty> getUserProperty()
	{
		return mCard.getUserProperty();
	}

	public void setUserProperty(List<UserProperty> userProperty)
	{
		mCard.setUserProperty(userProperty);
	}

	public long getUpdatedTime()
	{
		return mCard.getUpdatedTime();
	}

	public void setUpdatedTime(long updatedTime)
	{
		mCard.setUpdatedTime(updatedTime);
	}

	public long getCreatedTime()
	{
		return mCard.getCreatedTime();
	}

	public void setCreatedTime(long createdTime)
	{
		mCard.setCreatedTime(createdTime);
	}

	public long getTotalTime()
	{
		return totalTime;
	}

	public void setTotalTime(long totalTime)
	{
		this.totalTime = totalTime;
	}

	/**
	 * The name match ignores case, and when several entries are named "totalTime" the last one in
	 * list order wins. A null list leaves totalTime unchanged.
	 */
	protected void parsingUserProperty()
	{
		if (null == getUserProperty())
		{
			return;
		}

		for (UserProperty userProperty : getUserProperty())
		{
			if ("totalTime".equalsIgnoreCase(userProperty.getName()))
			{
				setTotalTime(CardIdParser.parseLong(userProperty.getValue()));
			}
		}
	}

    /**
     * Returns the same card as getCrad.
     */
    public Card getCard()
    {
        return mCard;
    }

}
