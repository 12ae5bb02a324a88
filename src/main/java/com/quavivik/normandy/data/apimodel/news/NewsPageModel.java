package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.normandy.app.card.model.NewsInfo;

import com.quavivik.league.api.model.page.PageModel;

/**
 * 新闻分页model
 */
public class NewsPageModel extends PageModel<NewsInfo> {

}
