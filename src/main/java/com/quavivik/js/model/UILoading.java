/*
 * Holds loading indicator options: an action string, a masked flag and a title, keyed by @Alias.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import app.core.Alias;

public class UILoading implements BaseJSModelData {
    /**
     * Known action values; setAction does not restrict mAction to them.
     */
    public static final String ACTION_HIDE = "hide";
    public static final String ACTION_SHOW = "show";

    @Alias(name = "action")
    private String mAction;
    /**
     * A primitive boolean, so masked reads false when never set.
     */
    @Alias(name = "masked")
    private boolean mMasked;
    @Alias(name = "title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public boolean isMasked() {
        return mMasked;
    }

    public void setMasked(boolean masked) {
        mMasked = masked;
    }
}
