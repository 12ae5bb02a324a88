/*
 * Serializable base holding a text body and its extension object, read from "content" and
 * "contentExt"; TopicInfo extends it, so both keys are also read from topic JSON.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RichContentInfo implements Serializable {

    private static final long serialVersionUID = -1770241347415886646L;

    @SerializedName("content")
    private String mContent;

    @SerializedName("contentExt")
    private ContentExtWrapper mContentExt;

    public String getContent() {
        return mContent;
    }

    public ContentExtWrapper getContentExt() {

        // A missing extension yields a fresh empty ContentExtWrapper on every call; it is not
        // stored, so changes made to it are lost.
        return mContentExt == null ? new ContentExtWrapper() : mContentExt;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setContentExt(ContentExtWrapper mContentExt) {
        this.mContentExt = mContentExt;
    }
}
