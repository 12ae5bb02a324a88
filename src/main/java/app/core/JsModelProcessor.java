/*
 * Declares one method for handling a JS model with a status and a JSCallback.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

public interface JsModelProcessor {
	public <D extends BaseJSModelData> void process(Context context, D model, String status, JSCallback webview);
}
