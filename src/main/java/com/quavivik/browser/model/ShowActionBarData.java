package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks to show the action bar.
 */
public class ShowActionBarData implements BaseJSModelData {
}
