package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks for an opaque web view background.
 */
public class SetBackgroundNotTransparentData implements BaseJSModelData {
}
