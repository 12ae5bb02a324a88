/*
 * Holds process-wide reporting settings in static fields. These are a device id and token loaded
 * on first use, the report interval with its bounds, enable and collection flags, and the session
 * and poll timeouts.
 */
package app.core;

import android.content.Context;

class ReportConfig {
	public static final long MIN_INTERVAL = 30 * 1000;
	private static final long MAX_INTERVAL = 8 * 60 * 60 * 1000;
	private static final long DEFAULT_INTERVAL = 90 * 1000;

	private static String cachedId = null;
	private static String cachedToken = null;

	public static void setCachedId(String cachedId) {
		ReportConfig.cachedId = cachedId;
	}

	public static void setCachedToken(String cachedToken) {
		ReportConfig.cachedToken = cachedToken;
	}

	/**
	 * Reads from DeviceIdentity only while the cache is null, so setCachedId(null) forces a fresh
	 * read on the next call.
	 */
	public static String getCachedId(Context context) {
		if (cachedId == null) {
			cachedId = DeviceIdentity.readId(context);
		}
		return cachedId;
	}

	public static String getCachedToken(Context context) {
		if (cachedToken == null) {
			cachedToken = DeviceIdentity.readToken(context);
		}
		return cachedToken;
	}

	public static boolean collecting = true;
	private static long interval = DEFAULT_INTERVAL;
	/**
	 * Read by Session.isExpired as the gap after the stored end time beyond which a session counts
	 * as expired.
	 */
	public static long sessionTimeout = MIN_INTERVAL;

	public static long getInterval() {
		return interval;
	}

	/**
	 * Bounds are inclusive and in milliseconds, from 30,000 to 28,800,000. For example, 60,000 is
	 * stored, while 10,000 throws and leaves the interval unchanged.
	 */
	public static void setInterval(long interval) throws Exception {
		if (interval < MIN_INTERVAL || interval > MAX_INTERVAL)
			throw new Exception("The interval must be between 30 seconds and 8 hours");
		ReportConfig.interval = interval;
	}

	private static boolean enabled = true;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		ReportConfig.enabled = enabled;
	}

	private static long pollTimeout = MIN_INTERVAL;

	public static long getPollTimeout() {
		return pollTimeout;
	}

	public static void setPollTimeout(long pollTimeout) {
		ReportConfig.pollTimeout = pollTimeout;
	}
}
