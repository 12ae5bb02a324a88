/*
 * Builder holds one event's fields as given. toJson turns them into the upload body and adds the
 * app's package name from the context.
 */
package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push analytic event as AnalyticTask uploads it.
 */
public final class AnalyticRequest {

	public static final class Builder {
		private final Context context;
		private final int type;
		private final String postfix;
		private final String broadcast;
		private final String data;
		private final String sdkVersion;
		private final long time;

		public Builder(Context context, int type, String postfix, String broadcast, String data, String sdkVersion, long time) {
			this.context = context;
			this.type = type;
			this.postfix = postfix;
			this.broadcast = broadcast;
			this.data = data;
			this.sdkVersion = sdkVersion;
			this.time = time;
		}

		/** The JSON body: the event and its device, with data as given by PushAnalytics. */
		public String toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("type", type);
				json.put("postfix", postfix);
				json.put("broadcast", broadcast);
				json.put("package_name", context.getPackageName());
				json.put("sdk_version", sdkVersion);
				json.put("time", time);
				// data must itself be JSON object text; it is nested as an object, not as a
				// string.
				json.put("data", new JSONObject(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
	}
}
