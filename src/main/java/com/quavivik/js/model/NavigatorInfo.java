/*
 * Read-only holder for one action-bar item: it has no setters, and it is Serializable rather than
 * a BaseJSModelData, so it can be put in an Intent or Bundle as it is.
 */
package com.quavivik.js.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * One action-bar item a page asks for: a title or an icon (a URL or a local name), and the page
 * function a tap calls.
 */
public class NavigatorInfo implements Serializable {
    @Alias(name = "title")
    private String mTitle;
    @Alias(name = "icon")
    private String mIcon;
    @Alias(name = "action")
    private String mActionName;

    public String getTitle() {
        return mTitle;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getActionName() {
        return mActionName;
    }
}
