/*
 * Answers a page's bridge call with status 0 and one item for each name BrowserManager holds as
 * registered, sent back to the page's callback through JsBridge2. The context and data of the call
 * are not read.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

/**
 * Answers the page the names of the JS interfaces the app registered (BrowserManager.register).
 */
public class RegisteredBusinessJsHandler implements JsModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsWebView) {
        JsResponseBuilder builder = JsResponseBuilder.createBuilder().setStatus(0);
        for (String name : BrowserManager.getInstance().getRegisteredNames()) {
            builder.addItem(name);
        }
        JsBridge2.callJSMethod(jsWebView, callback, builder.build());
    }
}
