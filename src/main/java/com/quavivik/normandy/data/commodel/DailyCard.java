/*
 * Card view for a daily item. fromCard wraps a Card and parses its properties into a language
 * count, a publish date string and the latest DailyItem. checkDiffrent then compares two instances
 * by the publish date of their latest item.
 */
package com.quavivik.normandy.data.commodel;

import com.quavivik.normandy.app.card.model.Property;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.daily.model.DailyItem;

import app.core.JSONHammer;
import util.DateUtil;

public class DailyCard extends CardExtend {
    private DailyItem mLatestDailyItem;
    private String mPubDate;
    private int mLangs;

    public static DailyCard fromCard(Card card) {
        DailyCard dailyCard = new DailyCard();
        dailyCard.setCrad(card);

        return dailyCard;
    }

    @Override
    void parsingDataFromCardProperty() {
        // Without properties, all three fields keep their defaults: 0, null and null.
        if (getCardProperty() == null) {
            return;
        }

        for (Property property : getCardProperty()) {
            if ("langs".equalsIgnoreCase(property.getName())) {
                // Names match case-insensitively, so LANGS also matches; Integer.parseInt throws
                // NumberFormatException on non-numeric or null text, which is not caught here and
                // propagates out through setCrad and fromCard.
                setLangs(Integer.parseInt(property.getValue()));
            } else if ("pubDate".equalsIgnoreCase(property.getName())) {
                setPubDate(property.getValue());
            } else if ("latestSentence".equalsIgnoreCase(property.getName())) {
                setLatestDailyItem(JSONHammer.instance.fromJsonString(property.getValue(), DailyItem.class));
            }
        }
    }

    public DailyItem getLatestDailyItem() {
        return mLatestDailyItem;
    }

    public void setLatestDailyItem(DailyItem mLatestDailyItem) {
        this.mLatestDailyItem = mLatestDailyItem;
    }

    public String getPubDate() {
        return mPubDate;
    }

    public void setPubDate(String pubDate) {
        this.mPubDate = pubDate;
    }

    public int getLangs() {
        return mLangs;
    }

    public void setLangs(int langs) {
        mLangs = langs;
    }

    /**
     * Returns true only when both latest items exist and DateUtil.isSameDate says their publish
     * dates differ; a null on either side counts as unchanged and gives false.
     */
    public boolean checkDiffrent(DailyCard model) {
        if (model == null || model.getLatestDailyItem() == null
                || getLatestDailyItem() == null) {
            return false;
        }

        if (DateUtil.isSameDate(model.getLatestDailyItem().getPubDate(), getLatestDailyItem().getPubDate())) {
            return false;
        } else {
            return true;
        }
    }
}
