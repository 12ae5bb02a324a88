package com.quavivik.android.sdk.model.magazine;

import com.quavivik.android.sdk.BaseRequestListData;

/**
 * 
 * 分页器长杂志列表结构体 extends BaseRequestListData
 * 
 */
public class SubMagazineListResult extends BaseRequestListData<SubMagazine>
{

}
