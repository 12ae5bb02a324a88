package com.quavivik.league.api.model.magazine;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 长杂志首页: list response whose items are MagazineItem.
 */
public class MagazineItemListResult extends BaseRequestListData<MagazineItem> {
}
