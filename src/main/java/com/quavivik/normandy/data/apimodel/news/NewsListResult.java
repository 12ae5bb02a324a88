package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.normandy.app.card.model.NewsInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 新闻列表返回
 */
public class NewsListResult extends BaseRequestListData<NewsInfo> {

}
