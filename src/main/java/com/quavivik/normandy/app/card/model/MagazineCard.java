/*
 * Wraps a general Card as a magazine card and reads magazine fields from the card's property list:
 * the magazine ID, the topic count, the latest topic as a JSON object and a sub-magazine list as a
 * JSON array. fromCard only wraps the card. The fields are filled when parsingDataFromCardProperty
 * runs and hold Java defaults until then. checkDiffrent compares two magazine cards by the ID of
 * their latest topic.
 */
package com.quavivik.normandy.app.card.model;

import android.text.TextUtils;

import com.quavivik.league.api.model.magazine.SubMagazine;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.core.CardIdParser;
import app.core.JSONHammer;
import app.core.TypeReference;

/**
 * 杂志 Card Entity
 */
public class MagazineCard extends CardExtend {

    /**
     * Until a parse finds their keys, the two numbers stay 0 and the two topic fields stay null.
     */
    private long magazineID;
    private int topicCount;
    private SubMagazine latestTopic;
    private List<SubMagazine> lastStageMagazine;

    /****************************************** 卡片属性key ***************************************/
    private static final String CARD_PROPERTY_MAGAZINE_ID = "magazineID";
    /**
     * These keys are compared case-insensitively against each Property name.
     */
    private static final String CARD_PROPERTY_TOPIC_COUNT = "topicCount";
    private static final String CARD_PROPERTY_LASTEST_TOPIC = "latestTopic";
    private static final String CARD_PROPERTY_MATAZINE_LIST = "magazineList";

    /**
     * 从一般Card转Card扩展
     * @param card card
     * @return CardExtend
     */
    public static MagazineCard fromCard(Card card) {
        // Only calls setCrad; no property parsing happens here.
        MagazineCard cardExtend = new MagazineCard();
        cardExtend.setCrad(card);
        return cardExtend;
    }

    /***
     * 解析卡片属性
     */
    @Override
    void parsingDataFromCardProperty() {
        // A null list leaves every magazine field unchanged. When a key appears twice, the later
        // entry overwrites the earlier one.
        List<Property> properties = getCardProperty();
        if (properties == null) {
            return;
        }
        for (Property property : properties) {
            if (CARD_PROPERTY_MAGAZINE_ID.equalsIgnoreCase(property.getName())) {
                setMagazineID(CardIdParser.parseLong(property.getValue()));
            } else if (CARD_PROPERTY_TOPIC_COUNT.equalsIgnoreCase(property.getName())) {
                setTopicCount(CardIdParser.parseInt(property.getValue()));
            } else if (CARD_PROPERTY_LASTEST_TOPIC.equalsIgnoreCase(property.getName())) {
                setLatestTopic(JSONHammer.instance.fromJsonString(property.getValue(), SubMagazine.class));
            } else if (CARD_PROPERTY_MATAZINE_LIST.equalsIgnoreCase(property.getName())) {
                // An empty magazineList value is skipped, and properties after
                // it in the list are still parsed.
                if (TextUtils.isEmpty(property.getValue())) {
                    continue;
                }
                // The anonymous TypeReference subclass keeps the generic ArrayList<SubMagazine>
                // type at runtime, so the JSON array decodes into SubMagazine elements.
                Type sType = new TypeReference<ArrayList<SubMagazine>>() {
                }.getType();
                setLastStageMagazine((List<SubMagazine>) JSONHammer.instance.fromJsonString(property.getValue(), sType));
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
        // Never returns null: with no latest topic set, each call returns a new empty SubMagazine,
        // so callers can read its fields without a null check.
        return null == latestTopic ? new SubMagazine() : latestTopic;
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
     * 检查最新期杂志是否是同一期
     * 如果不同返回true
     */
    public boolean checkDiffrent(MagazineCard magazineCard) {
        // Returns false, meaning "not different", when no other card is given.
        if (null == magazineCard || null == magazineCard.getLatestTopic() || null == getLatestTopic()) {
            return false;
        }
        return magazineCard.getLatestTopic().getLongTopicID() != getLatestTopic().getLongTopicID();
    }

}
