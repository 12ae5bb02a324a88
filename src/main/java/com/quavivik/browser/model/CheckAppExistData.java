/*
 * Holds the value under the @Alias key "packageName"; no setter exists and nothing here checks the
 * value.
 */
package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

/**
 * The page asks whether an app (by its package name) is installed.
 */
public class CheckAppExistData implements BaseJSModelData {
    @Alias(name = "packageName")
    private String mPackageName;

    public String getPackageName() {
        return mPackageName;
    }
}
