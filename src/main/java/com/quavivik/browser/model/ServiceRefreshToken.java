package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks the app to refresh the user's token.
 */
public class ServiceRefreshToken implements BaseJSModelData {
}
