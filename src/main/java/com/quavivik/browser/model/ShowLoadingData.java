package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks to show its loading view.
 */
public class ShowLoadingData implements BaseJSModelData {
}
