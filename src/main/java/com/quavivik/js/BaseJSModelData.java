package com.quavivik.js;

/**
 * Marker of the data a page passes with a JS bridge call; each call's fields are read into its own model.
 */
public interface BaseJSModelData {
}
