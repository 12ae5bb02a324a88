/*
 * Binds BaseRequestListData to the Card imported from the normandy model package.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.normandy.app.card.model.Card;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class CardListResult extends BaseRequestListData<Card>
{
}
