/*
 * Sets the navigator title from a NavigatorTitle payload through the NavigatorManager instance,
 * then answers callbackId with status 0 and "success"; another payload type fails the cast and
 * gets no reply.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.NavigatorTitle;

public class SetTitleHandler implements JsModelProcessor {

	@Override
	public void process(Context context, BaseJSModelData data, String callbackId, JSCallback callback) {
		NavigatorTitle setDataModel = (NavigatorTitle) data;
		NavigatorManager.getInstance().setTitle(setDataModel.getTitle());
		JsBridge2.callJSMethod(callback, callbackId,
				JsResponseBuilder.createBuilder()
						.setStatus(0)
						.setMessage("success")
						.build());
	}
}
