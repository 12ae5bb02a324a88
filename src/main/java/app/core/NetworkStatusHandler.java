/*
 * Answers callbackId with status 0, "success" and a status field holding
 * NetworkType.getNetworkType(context); the payload is never read.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

public class NetworkStatusHandler implements JsModelProcessor {

	@Override
	public void process(final Context context, BaseJSModelData data, String callbackId, final JSCallback callback) {
		JsBridge2.callJSMethod(callback, callbackId,
				JsResponseBuilder.createBuilder()
				.setStatus(0).setMessage("success")
				.putField("status",NetworkType.getNetworkType(context))
				.build());
	}
}
