/*
 * Processor whose process method does nothing, so no reply is sent.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

public class NoOpHandler implements JsModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallback callback) {
    }
}
