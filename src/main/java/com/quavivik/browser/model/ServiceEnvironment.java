package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks for the app's environment and the user's info.
 */
public class ServiceEnvironment implements BaseJSModelData {
}
