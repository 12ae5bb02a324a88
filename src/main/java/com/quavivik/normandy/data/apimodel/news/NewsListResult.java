package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.league.api.model.BaseRequestListData;

/**
 * 新闻列表返回
 */
public class NewsListResult extends BaseRequestListData<NewsInfo> {

}
