/*
 * Link attached to content, with source, reference and text strings under @Alias names. Each has a
 * plain getter and setter and is null by default.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.Alias;

public class ContentExtUrl implements Serializable {
    @Alias(name = "src")
    private String mSrc;
    @Alias(name = "ref")
    private String mRefUrl;
    @Alias(name = "text")
    private String mText;

    public String getRefUrl() {
        return mRefUrl;
    }

    public String getText() {
        return mText;
    }

    public void setRefUrl(String refUrl) {
        mRefUrl = refUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        mSrc = src;
    }
}
