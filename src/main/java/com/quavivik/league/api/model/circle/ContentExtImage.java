/*
 * Image attached to content: a source URL, a reference URL, and a width and height. The width and
 * height are ints that default to 0, each field has a plain getter and setter, and nothing checks
 * that sizes are positive.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.Alias;

/**
 * 图片扩展模型
 */

public class ContentExtImage implements Serializable {

    @Alias(name = "ref")
    private String mRefUrl;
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
        mRefUrl = refUrl;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
