/*
 * Exposes its key through a getter only; no setter is declared.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class StorageRemoveData implements BaseJSModelData {
    @Alias(name = "key")
    private String mKey;

    public String getKey() {
        return mKey;
    }
}
