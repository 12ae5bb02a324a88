/*
 * The base for comment content: a text body plus a ContentExtWrapper of media. CommentInfo extends
 * it, and getContentExt never returns null.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;

import app.core.Alias;

public class RichContentInfo implements Serializable {

    private static final long serialVersionUID = -1770241347415886646L;

    /**
     * 评论正文
     */
    @Alias(name = "content")
    private String mContent;

    /**
     * 评论内的多媒体信息
     */
    @Alias(name = "contentExt")
    private ContentExtWrapper mContentExt;

    public String getContent() {
        return mContent;
    }

    /**
     * When the field is null, each call builds a new empty wrapper without storing it. Anything
     * added to that wrapper is therefore lost, and the field stays null until setContentExt is
     * called.
     */
    public ContentExtWrapper getContentExt() {
        if (mContentExt == null) {
            return new ContentExtWrapper();
        }
        return mContentExt;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setContentExt(ContentExtWrapper contentExt) {
        this.mContentExt = contentExt;
    }

}
