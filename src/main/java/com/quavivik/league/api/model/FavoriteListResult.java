package com.quavivik.league.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * List response whose items are FavoriteInfo.
 */
public class FavoriteListResult extends BaseRequestListData<FavoriteInfo> {
}
