/*
 * A serializable image entry in a comment's media: a source URL, a reference and pixel dimensions,
 * all set through plain setters.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;

import app.core.Alias;

public class ContentExtImage implements Serializable {

    @Alias(name = "ref")
    private String mRefUrl;

    /**
     * Width and height are ints that read as 0 when unset, so code that computes aspect ratios
     * from them must guard against dividing by zero.
     */
    @Alias(name = "width")
    private int mWidth;
    @Alias(name = "height")
    private int mHeight;
    @Alias(name = "src")
    private String mImageUrl;

    public String getRefUrl() {
        return mRefUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setRefUrl(String refUrl) {
        this.mRefUrl = refUrl;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }


}
