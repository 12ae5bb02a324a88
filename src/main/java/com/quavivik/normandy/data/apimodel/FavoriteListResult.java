package com.quavivik.normandy.data.apimodel;

/**
 * Binds the list item type to FavoriteInfo and adds no fields of its own.
 */
public class FavoriteListResult extends BaseRequestListData<FavoriteInfo>
{

}
