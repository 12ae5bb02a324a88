/*
 * Passes a JS navigator action, cast to NavigatorActionData, to the NavigatorManager instance,
 * then answers callbackId with status 0 and "success". A payload of another type fails the cast
 * and gets no reply.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.NavigatorActionData;

public class NavigatorActionHandler implements JsModelProcessor {

	@Override
	public void process(Context context, BaseJSModelData data, String callbackId, JSCallback callback) {
		NavigatorActionData setDataModel = (NavigatorActionData) data;
		NavigatorManager.getInstance().performAction(setDataModel);
		JsBridge2.callJSMethod(callback, callbackId,
				JsResponseBuilder.createBuilder()
						.setStatus(0)
						.setMessage("success")
						.build());
	}
}
