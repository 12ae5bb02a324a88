/*
 * Pairs a string key with a value typed Object, so the value may be of any type the mapping
 * supplies.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class StorageSetData implements BaseJSModelData {
    @Alias(name = "key")
    private String mKey;
    /**
     * Code reading getValue has to check its runtime type before using it.
     */
    @Alias(name = "value")
    private Object mValue;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }
}
