package com.quavivik.android.sdk.model.magazine;

import com.quavivik.league.api.model.magazine.MagazineItem;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 
 * 长杂志首页回调结构体 extends BaseRequestListData
 * 
 */
public class MagazineItemListResult extends BaseRequestListData<MagazineItem>
{

}
