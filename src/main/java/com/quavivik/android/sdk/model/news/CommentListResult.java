package com.quavivik.android.sdk.model.news;

import com.quavivik.android.sdk.BaseRequestListData;

/**
 * 
 * 评论列表回调结构体 extends BaseRequestListData
 * 
 */
public class CommentListResult extends BaseRequestListData<CommentInfo>
{

}
