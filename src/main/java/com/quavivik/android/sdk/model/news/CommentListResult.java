package com.quavivik.android.sdk.model.news;

import com.quavivik.hstaskcomment.api.model.CommentInfo;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 
 * 评论列表回调结构体 extends BaseRequestListData
 * 
 */
public class CommentListResult extends BaseRequestListData<CommentInfo>
{

}
