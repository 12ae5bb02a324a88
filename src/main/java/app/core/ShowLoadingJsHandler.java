/*
 * Answers a JS request by turning on the web view's loading indicator and replying to the named
 * callback with status 0 and a localized success message.
 */
package app.core;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;

public class ShowLoadingJsHandler implements JsModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context mContext, D data, String callback, JSCallback jsWebView) {
        if (mContext != null && jsWebView != null) {
            // Only an HJWebView target is handled; a null context, a null target or any other
            // JSCallback gets no reply.
            if (jsWebView instanceof HJWebView) {
                ((HJWebView) jsWebView).setLoadingVisible(true);
                JsBridge2.callJSMethod(jsWebView, callback,
                        JsResponseBuilder.createBuilder().setStatus(0).setMessage(mContext.getString(R.string.web_browser_request_success)).build());
            }
        }
    }
}
