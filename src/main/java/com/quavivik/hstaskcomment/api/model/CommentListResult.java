package com.quavivik.hstaskcomment.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * A page of the replies under one comment.
 */
public class CommentListResult extends BaseRequestListData<CommentInfo> {
}
