package com.quavivik.normandy.app.daily.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * One day's sentence as the sentence API returns it.
 */
public class DailyDetailResult extends BaseRequestSingleData<DailyItem> {
}
