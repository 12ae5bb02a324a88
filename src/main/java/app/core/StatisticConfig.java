/*
 * Constant settings for a statistics component: build type, log switch, an invalid id marker and
 * the log package name.
 */
package app.core;

public final class StatisticConfig {
	public static final String APP_KEY = "";

	public static final String BUILD_TYPE = "release";
	public static final String SDK_VERSION = "";

	public static final int INVALID_ID = -1;

	public static final boolean ENABLE_LOG = false;

	public static final String LOG_PACKAGE = "com.sina.weibo.sdk.statistic";	
}
