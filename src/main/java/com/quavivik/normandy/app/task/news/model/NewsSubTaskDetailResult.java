/*
 * Request result wrapper carrying one news sub-task detail as its single data item.
 */
package com.quavivik.normandy.app.task.news.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

import common.NewsSubTaskDetail;

public class NewsSubTaskDetailResult extends BaseRequestSingleData<NewsSubTaskDetail> {
}
