package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.hstaskcomment.api.model.CommentInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 评论-列表返回
 */
public class CommentListResult extends BaseRequestListData<CommentInfo> {

}
