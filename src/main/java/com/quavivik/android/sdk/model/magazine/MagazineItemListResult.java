package com.quavivik.android.sdk.model.magazine;

import com.quavivik.android.sdk.BaseRequestListData;

/**
 * 
 * 长杂志首页回调结构体 extends BaseRequestListData
 * 
 */
public class MagazineItemListResult extends BaseRequestListData<MagazineItem>
{

}
