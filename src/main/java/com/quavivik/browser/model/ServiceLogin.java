package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks the app to log the user in.
 */
public class ServiceLogin implements BaseJSModelData {
}
