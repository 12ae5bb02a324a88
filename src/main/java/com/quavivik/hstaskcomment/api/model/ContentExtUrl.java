/*
 * A serializable link entry in a comment's media, holding a reference, the text to display and a
 * source, each with a getter and setter.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;

import app.core.Alias;

public class ContentExtUrl implements Serializable {

    @Alias(name = "ref")
    private String mRefUrl;

    /**
     * text:显示的文本信息
     */
    @Alias(name = "text")
    private String mText;

    /**
     * Kept separate from mRefUrl; each is read and written on its own.
     */
    @Alias(name = "src")
    private String mSrc;

    public String getRefUrl() {
        return mRefUrl;
    }

    public String getText() {
        return mText;
    }

    public void setRefUrl(String refUrl) {
        this.mRefUrl = refUrl;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        this.mSrc = src;
    }
}
