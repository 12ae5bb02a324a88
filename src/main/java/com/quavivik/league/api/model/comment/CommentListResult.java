package com.quavivik.league.api.model.comment;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * List response whose items are CommentInfo.
 */
public class CommentListResult extends BaseRequestListData<CommentInfo> {
}
