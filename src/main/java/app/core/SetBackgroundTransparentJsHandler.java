/*
 * One JS request from a page runs here: the hosting context is checked for the browser activity's
 * callback interface, the change is made through it, and the answer goes back to the named JS
 * callback through JsBridge2.
 */
package app.core;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;

/**
 * Makes the browser activity's web view background transparent. A screen that is no browser activity answers status -1.
 */
public class SetBackgroundTransparentJsHandler implements JsModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsWebView) {
        if (context instanceof HJWebView.ActivityCallback) {
            ((HJWebView.ActivityCallback) context).onSetBackgroundTransparent(true);
            // Status 0 with the localized success text tells the page the background was changed.
            JsBridge2.callJSMethod(jsWebView, callback,
                    JsResponseBuilder.createBuilder().setStatus(0).setMessage(context.getString(R.string.web_browser_request_success)).build());
        } else {
            JsBridge2.callJSMethod(jsWebView, callback, JsResponseBuilder.createBuilder().setStatus(-1).build());
        }
    }
}
