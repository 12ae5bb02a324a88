/*
 * Request result whose "data" entry maps to a single Card, read through getCard; it has no setter.
 */
package com.quavivik.normandy.app.card.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

/**
 * Card 的请求结果实体
 */
public class CardDetailResult extends BaseRequestData {
    @Alias(name = "data")
    private Card mCard;

    public Card getCard() {
        return mCard;
    }
}
