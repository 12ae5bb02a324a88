package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page asks the app to open the registration.
 */
public class ServiceRegister implements BaseJSModelData {
}
