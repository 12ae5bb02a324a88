/*
 * Holds the url a page passes through the JS bridge; there is no setter.
 */
package com.quavivik.account.api.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks to open a URL in a new browser page.
 */
public class OpenNewBrowserData implements BaseJSModelData {
    private String url;

    public String getUrl() {
        return url;
    }
}
