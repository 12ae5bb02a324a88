/*
 * Card view for a magazine. fromCard wraps a Card, and parsing fills a magazine id, a topic count,
 * the latest SubMagazine and a list of earlier SubMagazines from the card's properties.
 * checkDiffrent then reports whether two cards point at different latest topics by comparing their
 * long topic ids.
 */
package com.quavivik.normandy.data.commodel;

import android.text.TextUtils;

import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.normandy.data.apimodel.Property;
import com.quavivik.normandy.data.apimodel.card.Card;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import util.IdParser;
import util.JsonParser;
import util.TypeCapture;

public class MagazineCard extends CardExtend {
    private long magazineID;
    private int topicCount;
    private SubMagazine latestTopic;
    private List<SubMagazine> lastStageMagazine;

    public static MagazineCard fromCard(Card card) {
        MagazineCard magazineCard = new MagazineCard();
        magazineCard.setCrad(card);
        return magazineCard;
    }

    @Override
    void parsingDataFromCardProperty() {
        if (getCardProperty() == null) {
            return;
        }

        for (Property property : getCardProperty()) {
            if ("magazineID".equalsIgnoreCase(property.getName())) {
                setMagazineID(IdParser.parseLong(property.getValue()));
            } else if ("topicCount".equalsIgnoreCase(property.getName())) {
                setTopicCount(IdParser.parseInt(property.getValue()));
            } else if ("latestTopic".equalsIgnoreCase(property.getName())) {
                setLatestTopic(JsonParser.fromJson(property.getValue(), SubMagazine.class));
            } else if ("magazineList".equalsIgnoreCase(property.getName())) {
                // Empty or null text is skipped, so whatever the list held before, an earlier
                // magazineList value or null, is kept.
                if (TextUtils.isEmpty(property.getValue())) {
                    continue;
                }

                // The anonymous TypeCapture subclass keeps the generic ArrayList<SubMagazine>
                // type, so JsonParser can build typed elements; the cast to List is unchecked.
                Type type = new TypeCapture<ArrayList<SubMagazine>>() {
                }.getType();
                setLastStageMagazine((List<SubMagazine>) JsonParser.fromJson(property.getValue(), type));
            }
        }
    }

    public long getMagazineID() {
        return magazineID;
    }

    public void setMagazineID(long magazineID) {
        this.magazineID = magazineID;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public SubMagazine getLatestTopic() {
        // Never returns null: when no topic was parsed, it returns a fresh empty SubMagazine on
        // each call, and the field itself stays null.
        return latestTopic == null ? new SubMagazine() : latestTopic;
    }

    public void setLatestTopic(SubMagazine latestTopic) {
        this.latestTopic = latestTopic;
    }

    public List<SubMagazine> getLastStageMagazine() {
        return lastStageMagazine;
    }

    public void setLastStageMagazine(List<SubMagazine> lastStageMagazine) {
        this.lastStageMagazine = lastStageMagazine;
    }

    /**
     * Returns true only when the two latest topic ids differ; since getLatestTopic never yields
     * null, only a null argument reaches the early false.
     */
    public boolean checkDiffrent(MagazineCard magazineCard) {
        if (magazineCard == null || magazineCard.getLatestTopic() == null
                || getLatestTopic() == null) {
            return false;
        }

        if (magazineCard.getLatestTopic().getLongTopicID() == getLatestTopic().getLongTopicID()) {
            return false;
        } else {
            return true;
        }
    }
}
