package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks for a transparent web view background.
 */
public class SetBackgroundTransparentData implements BaseJSModelData {
}
