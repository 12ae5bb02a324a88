/*
 * Turns the loading view of an HJWebView off and replies to the page's callback with status 0 and
 * a success message.
 */
package app.core;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;

/**
 * Hides the web view's loading view (the counterpart of ShowLoadingJsHandler).
 */
public class HideLoadingJsHandler implements JsModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context mContext, D data, String callback, JSCallback jsWebView) {
        // Without a context, or when the bridge target is not an HJWebView, nothing happens and
        // the page gets no reply.
        if (mContext != null && jsWebView instanceof HJWebView) {
            ((HJWebView) jsWebView).setLoadingVisible(false);
            JsBridge2.callJSMethod(jsWebView, callback,
                    JsResponseBuilder.createBuilder().setStatus(0).setMessage(mContext.getString(R.string.web_browser_request_success)).build());
        }
    }
}
