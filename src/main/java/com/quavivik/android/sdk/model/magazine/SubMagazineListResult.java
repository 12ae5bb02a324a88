package com.quavivik.android.sdk.model.magazine;

import com.quavivik.league.api.model.magazine.SubMagazine;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 
 * 分页器长杂志列表结构体 extends BaseRequestListData
 * 
 */
public class SubMagazineListResult extends BaseRequestListData<SubMagazine>
{

}
