/*
 * Serializable as well as a page-call model; the @Alias names tie each field to a key of the
 * page's data.
 */
package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

import java.io.Serializable;

import app.core.Alias;

/**
 * What a page asks to share: title, text, link, image, the platform chosen ("QQ", "QZone",
 * "SinaWeibo", "WXFriends", "WXCircle"; empty to let the user choose) and the page's own data,
 * passed back with the result.
 */
public class ShareInfo implements BaseJSModelData, Serializable {
    @Alias(name = "title")
    private String mTitle;
    @Alias(name = "description")
    private String mDescription;
    @Alias(name = "link")
    private String mLink;
    @Alias(name = "imageUrl")
    private String mImageUrl;
    /**
     * Has a getter but no setter, like mExtraData below: code can rewrite the content to share,
     * but not the platform or the page's own data.
     */
    @Alias(name = "platform")
    private String mPlatform;
    @Alias(name = "extraData")
    private String mExtraData;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        // The setters overwrite the page's value in place; no copy of the value that was read is
        // kept.
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getExtraData() {
        // Returned as the page sent it; nothing here parses it.
        return mExtraData;
    }
}
