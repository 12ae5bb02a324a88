/*
 * Response wrapper on BaseRequestData whose "data" key holds a single CommentInfo, exposed
 * read-only through getCommentInfo.
 */
package com.quavivik.league.api.model.comment;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

public class CommentInfoResult extends BaseRequestData {

    @Alias(name = "data")
    private CommentInfo mCommentInfo;

    public CommentInfo getCommentInfo() {
        return mCommentInfo;
    }
}
