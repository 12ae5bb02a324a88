/*
 * Processor that ignores every request and never answers callbackId or the callback.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

public class NoOpAudioHandler implements JsModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId,
                        JSCallback callback) {

    }
}
