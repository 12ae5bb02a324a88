/*
 * A page-call model whose fields are tied to the page's keys by their @Alias names; with only
 * getters, nothing in the class sets the fields or checks their values.
 */
package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

/**
 * The page adds a message to the user's message center.
 */
public class AddMessageData implements BaseJSModelData {
    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    @Alias(name = "userId")
    private long mUserId;
    @Alias(name = "title")
    private String mTitle;
    @Alias(name = "description")
    private String mDescription;
    @Alias(name = "content")
    private String mContent;
    @Alias(name = "scheme")
    private String mScheme;
    @Alias(name = "imageUrl")
    private String mImageUrl;

    public long getUserId() {
        return mUserId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getContent() {
        return mContent;
    }

    public String getScheme() {
        return mScheme;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
