package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks to hide its loading view.
 */
public class HideLoadingData implements BaseJSModelData {
}
