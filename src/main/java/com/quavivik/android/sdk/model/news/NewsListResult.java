package com.quavivik.android.sdk.model.news;

import com.quavivik.normandy.app.card.model.NewsInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 
 * 新闻列表回调结构体 extends BaseRequestListData
 * 
 */
public class NewsListResult extends BaseRequestListData<NewsInfo>
{

}
