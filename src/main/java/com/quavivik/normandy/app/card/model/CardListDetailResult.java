/*
 * Request result whose "data" entry maps to a list of Cards. The list starts empty rather than
 * null before any mapping.
 */
package com.quavivik.normandy.app.card.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * Card 列表请求结果实体
 */
public class CardListDetailResult extends BaseRequestData {
    @Alias(name = "data")
    private List<Card> mCards = new ArrayList<>();

    public List<Card> getCards() {
        return mCards;
    }
}
