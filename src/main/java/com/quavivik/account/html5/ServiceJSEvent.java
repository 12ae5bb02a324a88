package com.quavivik.account.html5;

import app.core.JsHandler;

/**
 * The JS bridge of the account's service pages (pay password, identity check): the browser's
 * service calls.
 */
public class ServiceJSEvent extends JsHandler {
}
