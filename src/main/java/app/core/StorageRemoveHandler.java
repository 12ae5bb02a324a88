/*
 * Removes the payload's key from the PreferenceStore for this context and answers with status 0
 * and "success". Here the parameter named callback holds the callback id and webView holds the
 * JSCallback.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.StorageRemoveData;

public class StorageRemoveHandler implements JsModelProcessor{
	@Override public void process(Context context, BaseJSModelData data, String callback, JSCallback webView) {
		StorageRemoveData model = (StorageRemoveData) data;
		PreferenceStore.getInstance(context).remove(model.getKey());
		JsBridge2.callJSMethod(webView, callback, JsResponseBuilder.createBuilder()
				.setStatus(0).setMessage("success").build());
	}
}
