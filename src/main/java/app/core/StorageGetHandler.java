/*
 * Reads the string stored under the request's key from PreferenceStore and returns it as data with
 * status 0; a missing key yields an empty string.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.StorageGetData;

public class StorageGetHandler implements JsModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData model, String callId, JSCallback callback) {
        JsBridge2.callJSMethod(callback, callId, JsResponseBuilder.createBuilder().setStatus(0).setMessage("success").setData(PreferenceStore.getInstance(context).getString(((StorageGetData) model).getKey(), "")).build());
    }
}
