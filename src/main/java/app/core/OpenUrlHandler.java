/*
 * Handles a JS bridge request to open a URL: it opens the link with an ACTION_VIEW intent and
 * reports status 0, or -1 on any exception, to the caller's callId through JsBridge2.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.OpenURLResult;

public class OpenUrlHandler implements JsModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData model, String callId, JSCallback callback) {
        try {
            String url = ((OpenURLResult) model).getURL();
            if (!url.startsWith("http")) {
                url = "http:" + url;
            }
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            JsBridge2.callJSMethod(callback, callId, JsResponseBuilder.createBuilder().setStatus(0).setMessage("success").build());
        } catch (Exception e) {
            JsBridge2.callJSMethod(callback, callId, JsResponseBuilder.createBuilder().setStatus(-1).setMessage(((OpenURLResult) model).getURL() + " :url error").build());
        }
    }
}
