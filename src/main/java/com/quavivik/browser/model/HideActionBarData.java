package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks to hide the action bar.
 */
public class HideActionBarData implements BaseJSModelData {
}
