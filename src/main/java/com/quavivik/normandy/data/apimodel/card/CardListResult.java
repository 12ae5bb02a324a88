/*
 * A paged list response of Card items; all of its behaviour comes from BaseRequestListData.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.normandy.app.card.model.Card;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class CardListResult extends BaseRequestListData<Card> {
}
