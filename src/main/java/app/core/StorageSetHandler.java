/*
 * Saves the request's value as text under its key in PreferenceStore, then reports status 0 to the
 * JS caller.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.StorageSetData;

public class StorageSetHandler implements JsModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData model, String callId, JSCallback callback) {
        StorageSetData storageSetData = (StorageSetData) model;
        // Non-string values are stored as their toString text, and a null value throws before
        // anything is saved.
        String value = storageSetData.getValue().toString();
        PreferenceStore.getInstance(context).putString(storageSetData.getKey(), value);
        JsBridge2.callJSMethod(callback, callId, JsResponseBuilder.createBuilder().setStatus(0).setMessage("success").build());
    }
}
