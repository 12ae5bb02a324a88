/*
 * Accepts any JS call and does nothing, so no reply is ever sent to the callback id.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

public class NoOpHandler2 implements JsModelProcessor{
	@Override
	public void process(Context context, BaseJSModelData data, String callbackId, JSCallback callback) {
		//do nothing
	}
}
