/*
 * Static entry point that checks init arguments and forwards sends to the TinyDataCore singleton.
 */
package app.core;

import android.content.Context;

public class TinyDataClient {
	/**
	 * A null context or app id is only logged through ErrorReporter, and the method returns
	 * without calling TinyDataCore.
	 */
	public static void init(Context context, String appId) {
		if (context == null) {
			ErrorReporter.log("MiTinyDataClient.init(Context, String). Context can not be null");
			return;
		}
		if (appId == null) {
			ErrorReporter.log("MiTinyDataClient.init(Context, String). Channel can not be null.");
			return;
		}
		TinyDataCore.getInstance().init(appId);
	}

	/**
	 * Uses type 0; both send methods pass false as the last argument.
	 */
	public static boolean send(String content, String issueType, long value, String title) {
		return sendWithType(0, content, issueType, value, title);
	}

	public static boolean sendWithType(int type, String content, String issueType, long value, String title) {
		return TinyDataCore.getInstance().send(type, content, issueType, value, title, false);
	}
}
