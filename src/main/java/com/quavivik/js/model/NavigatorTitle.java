/*
 * Read-only model of a title-setting bridge call; the title comes from the call's "title" key and
 * has no setter.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

/**
 * The title a page sets on the action bar.
 */
public class NavigatorTitle implements BaseJSModelData {
    @Alias(name = "title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }
}
