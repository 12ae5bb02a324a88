/*
 * Carries one url string under the @Alias key url, stored and returned as given.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class OpenURLResult implements BaseJSModelData {
    @Alias(name = "url")
    private String mURL;

    public String getURL() {
        return mURL;
    }

    public void setURL(String URL) {
        mURL = URL;
    }
}
