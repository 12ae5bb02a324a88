package com.quavivik.android.sdk.model.card;

import com.quavivik.android.sdk.BaseRequestListData;

/**
 * Adds nothing. It only fixes BaseRequestListData's element type to Card.
 */
public class CardListResult extends BaseRequestListData<Card>
{
}
