/*
 * Holds an image preview request: the current url and the list under urls, both keyed by @Alias.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import java.util.ArrayList;

import app.core.Alias;

public class FilePreviewImageData implements BaseJSModelData {
    @Alias(name = "current")
    private String mCurrentUrl;
    @Alias(name = "urls")
    private ArrayList<String> mUrls;

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        mCurrentUrl = currentUrl;
    }

    /**
     * Returns the list itself, so edits through it change this object; null until set.
     */
    public ArrayList<String> getUrls() {
        return mUrls;
    }

    public void setUrls(ArrayList<String> urls) {
        mUrls = urls;
    }
}
