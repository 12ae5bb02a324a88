/*
 * List response whose items are FavoriteInfo entries; it adds nothing to the base list type.
 */
package com.quavivik.normandy.data.apimodel;

import com.quavivik.league.api.model.FavoriteInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class FavoriteListResult extends BaseRequestListData<FavoriteInfo>
{

}
