/*
 * Replies to a page's JS call through JsBridge2 with status 0 and a field "value" holding the
 * number fixed at construction; the call's context and data are not read.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

/**
 * Answers the hnfp_x2, hnfp_x3 and hnfp_x5 calls with the number the call names.
 */
public class HnfpJsHandler implements JsModelProcessor {
    private final int value;

    public HnfpJsHandler(int value) {
        this.value = value;
    }

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsWebView) {
        JsBridge2.callJSMethod(jsWebView, callback, JsResponseBuilder.createBuilder().setStatus(0).putField("value", value).build());
    }
}
