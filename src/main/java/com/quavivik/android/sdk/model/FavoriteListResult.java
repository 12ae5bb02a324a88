/*
 * Response type whose data wrapper holds FavoriteInfo items; it adds nothing to its base.
 */
package com.quavivik.android.sdk.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class FavoriteListResult extends BaseRequestListData<FavoriteInfo>
{

}
