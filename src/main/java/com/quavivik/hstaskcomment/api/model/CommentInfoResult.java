/*
 * Response wrapper that extends BaseRequestData and carries a single CommentInfo under the data
 * alias.
 */
package com.quavivik.hstaskcomment.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

public class CommentInfoResult extends BaseRequestData {

    @Alias(name = "data")
    private CommentInfo mCommentInfo;

    public CommentInfo getCommentInfo() {
        return mCommentInfo;
    }

}
