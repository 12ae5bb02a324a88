/*
 * Read-only model of a toast bridge call; its text is read from the "message" key.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

/**
 * The text of a toast a page asks for.
 */
public class UIToast implements BaseJSModelData {
    @Alias(name = "message")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }
}
