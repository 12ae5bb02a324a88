package com.quavivik.league.api.model.magazine;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 分页器长杂志列表: list response whose items are SubMagazine.
 */
public class SubMagazineListResult extends BaseRequestListData<SubMagazine> {
}
