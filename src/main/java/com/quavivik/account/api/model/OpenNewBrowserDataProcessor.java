/*
 * Handles a JS bridge model by opening its URL in a new in-app browser page with fixed action-bar
 * styling and sharing turned off.
 */
package com.quavivik.account.api.model;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.core.ActionBarConfig;
import app.core.BrowserManager;
import app.core.ShareCallback;
import app.core.JSCallback;
import app.core.JsModelProcessor;

public class OpenNewBrowserDataProcessor implements JsModelProcessor {
    
    @Override
    public <T extends BaseJSModelData> void process(Context context, T data, String token, JSCallback callback) {
        // The cast throws ClassCastException if data is any other BaseJSModelData subtype; a null
        // data passes the cast and is skipped below.
        OpenNewBrowserData browserData = (OpenNewBrowserData) data;
        if (browserData != null) {
            // Opens the URL in a new browser page with a white-on-green action bar
            ActionBarConfig actionBarOptions = new ActionBarConfig.ActionBarConfigBuilder().setLeft(48).setTitleColor(-1).setBackgroundColor(-11751600).setBottom(-1).build();
            // Sharing is disabled and the action-bar settings built above are attached to the
            // browser options.
            ShareCallback browserOptions = new ShareCallback.Builder().setShareEnabled(false).setActionBarConfig(actionBarOptions).build();
            // Opening goes through the BrowserManager singleton, using the caller's context.
            BrowserManager.getInstance().open(context, browserData.getUrl(), browserOptions);
        }
    }
    
    public OpenNewBrowserDataProcessor() {
        super();
    }
}
