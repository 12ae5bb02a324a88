/*
 * Serializable holder of one image URL, so a list of them can travel in an Intent extra to
 * ZoomImageActivity.
 */
package com.quavivik.hsview.zoom;

import java.io.Serializable;

/**
 * One image for ZoomImageActivity, by its URL.
 */
public class ZoomImage implements Serializable {
    private String url;

    public ZoomImage() {
    }

    public ZoomImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
