package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * A call of the page that carries no data.
 */
public class EmptyJSModelData implements BaseJSModelData {
}
