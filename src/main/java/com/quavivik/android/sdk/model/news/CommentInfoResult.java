/*
 * Response wrapper exposing the single CommentInfo tagged with the data key; it stays null until
 * filled.
 */
package com.quavivik.android.sdk.model.news;

import com.quavivik.android.sdk.BaseRequestData;

import o.u27e;

/**
 * 
 * 评论信息回调结构体 extends BaseRequestData
 * 
 */
public class CommentInfoResult extends BaseRequestData
{

    @u27e(ˊ = "data")
    private CommentInfo mCommentInfo;

    public CommentInfo getCommentInfo()
    {
        return mCommentInfo;
    }

}
