package com.quavivik.android.sdk.model.news;

import com.quavivik.android.sdk.BaseRequestListData;

/**
 * 
 * 新闻列表回调结构体 extends BaseRequestListData
 * 
 */
public class NewsListResult extends BaseRequestListData<NewsInfo>
{

}
