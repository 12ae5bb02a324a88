/*
 * Card view for a news menu. fromCard wraps a Card, and parsing fills a menu id, a news count, the
 * latest NewsInfo and a list of recent NewsInfo items from the card's properties. Property names
 * match case-insensitively, and unknown names are ignored. checkDiffrent reports whether the
 * latest news id differs from another card's.
 */
package com.quavivik.normandy.data.commodel;

import android.text.TextUtils;

import com.quavivik.normandy.app.card.model.Property;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.NewsInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.core.JSONHammer;
import app.core.TypeReference;

public class NewsCard extends CardExtend {
    private static final long serialVersionUID = 4082855669558398765L;

    private int newsMenuID;
    private int newsCount;
    private NewsInfo latestNews;
    private List<NewsInfo> lastStageNews;

    public static NewsCard fromCard(Card card) {
        NewsCard newsCard = new NewsCard();
        newsCard.setCrad(card);
        return newsCard;
    }


    public int getNewsMenuID() {
        return newsMenuID;
    }

    public void setNewsMenuID(int newsMenuID) {
        this.newsMenuID = newsMenuID;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public NewsInfo getLatestNews() {
        // Never returns null: with no parsed item, it returns a fresh NewsInfo on each call, while
        // the field stays null.
        return latestNews == null ? new NewsInfo() : latestNews;
    }

    public void setLatestNews(NewsInfo latestNews) {
        this.latestNews = latestNews;
    }

    public List<NewsInfo> getLastStageNews() {
        return lastStageNews;
    }

    public void setLastStageNews(List<NewsInfo> lastStageNews) {
        this.lastStageNews = lastStageNews;
    }

    /**
     * Returns false for a null argument or when this card's latest id is 0; otherwise it returns
     * true only if the ids differ. For example, 15 here and 12 there give true, and 12 and 12 give
     * false.
     */
    public boolean checkDiffrent(NewsCard newsCard) {
        if (newsCard == null || newsCard.getLatestNews() == null
                || getLatestNews() == null || getLatestNews().getId() == 0) {
            return false;
        }

        if (newsCard.getLatestNews().getId() == getLatestNews().getId()) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    void parsingDataFromCardProperty() {
        if (getCardProperty() == null) {
            return;
        }

        for (Property property : getCardProperty()) {
            if ("newsMenuID".equalsIgnoreCase(property.getName())) {
                // Integer.valueOf throws NumberFormatException on non-numeric or null text; the
                // current value is then kept.
                try {
                    setNewsMenuID(Integer.valueOf(property.getValue()));
                } catch (NumberFormatException e) {
                    // keep the current value
                }
            } else if ("newsCount".equalsIgnoreCase(property.getName())) {
                try {
                    setNewsCount(Integer.valueOf(property.getValue()));
                } catch (NumberFormatException e) {
                    // keep the current value
                }
            } else if ("latestNews".equalsIgnoreCase(property.getName())) {
                // Parsed with JSONHammer; a later latestNews property replaces an earlier one.
                setLatestNews(JSONHammer.instance.fromJsonString(property.getValue(), NewsInfo.class));
            } else if ("newsList".equalsIgnoreCase(property.getName())) {
                // Empty or null newsList text is skipped, so any earlier list is kept.
                if (TextUtils.isEmpty(property.getValue())) {
                    continue;
                }

                // The anonymous TypeReference subclass captures ArrayList<NewsInfo>, so JSONHammer
                // can build typed elements; the result is cast to List without a check.
                Type type = new TypeReference<ArrayList<NewsInfo>>() {
                }.getType();
                setLastStageNews((List<NewsInfo>) JSONHammer.instance.fromJsonString(property.getValue(), type));
            }
        }
    }

}
