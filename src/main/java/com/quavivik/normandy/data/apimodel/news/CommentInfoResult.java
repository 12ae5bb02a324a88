/*
 * Response model whose data key, mapped through JsonField, fills one CommentInfo. It has no
 * setter, so only deserialization fills it.
 */
package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.normandy.data.apimodel.BaseRequestData;

import o.JsonField;

/**
 * 详情返回model
 */
public class CommentInfoResult extends BaseRequestData {
    @JsonField(value = "data")
    private CommentInfo mCommentInfo;

    public CommentInfo getCommentInfo() {
        return mCommentInfo;
    }
}
