/*
 * Implements Logger3 by sending every message, with or without a throwable, to Android's verbose
 * log under one tag that can be replaced.
 */
package app.core;

import android.util.Log;

public class AndroidLogger implements Logger3 {

	/**
	 * Used as the default tag until setTag is called.
	 */
	private String tag = "xiaomi";

	@Override
	public void log(String logText) {
		Log.v(tag, logText);
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void log(String logText, Throwable tr) {
		Log.v(tag, logText, tr);
	}
}
