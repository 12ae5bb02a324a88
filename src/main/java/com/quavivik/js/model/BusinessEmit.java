/*
 * Carries one action string, keyed action by its @Alias, that stays null until set.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class BusinessEmit implements BaseJSModelData {
    @Alias(name = "action")
    private String mAction;

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }
}
