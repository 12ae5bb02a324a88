/*
 * Handles broadcasts from the Getui SDK by switching on the integer "action" extra. A message
 * payload (10001) is reported to analytics, decoded from JSON and rebroadcast only if its version
 * code is not above the app's. A client ID (10002) is rebroadcast as a register event.
 */
package com.quavivik.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.model.QuavivikPushMessage;

import app.core.DeviceInfo2;
import app.core.Logger5;
import app.core.PushAnalytics;
import app.core.PushFacade;
import app.core.PushMessageParser;

public class GetuiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Logger5.logDebug("GetuiSDK",
				"onReceive() action=" + bundle.getInt("action") + "==" + bundle.toString());
		switch (bundle.getInt("action")) {
			// message payload
			case 10001:
				// Analytics is sent before the payload is checked, so every payload action is
				// recorded even when no bytes arrive.
				PushAnalytics.sendAnalytic(context,AnalyticType.MESSAGE_GETUI, PushFacade.getUserId(),"activity","",0,0,"");

				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					// Decodes the bytes with the platform default charset.
					String data = new String(payload);
					Log.e("GetuiSDK", data);
					PushMessageParser parser = new PushMessageParser();
					QuavivikPushMessage msg = parser.parseJson(data);
					// Stays 0 when the version code is null or non-numeric, so such messages pass
					// the check below whenever the app's code is at least 0; e.g. message "5" with
					// app code 7 is forwarded, while "9" is dropped.
					int versionCode = 0;
					try {
						versionCode = Integer.parseInt(msg.getVersionCode());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					int selfCode = DeviceInfo2.getVersionCode(context);
					if (versionCode <= selfCode) {
						DeviceInfo2.sendBroadcast(context, "com.quavivik.pushsdk.server.MESSAGE_RECEIVE", msg, 3);
					}
				}
				break;

			// client id
			case 10002:
				Bundle args = new Bundle();
				args.putString("type", "register");
				args.putString("arg1", bundle.getString("clientid"));
				args.putString("arg2", null);
				DeviceInfo2.sendBroadcast(context, "com.quavivik.pushsdk.server.REGISTER_ID", args, false);
				break;

			default:
				Logger5.logMessage("Other received");
				break;
		}
	}

}
