/*
 * Holds fixed build settings as compile-time constants: a non-debug release build with version
 * code 1 and name 1.0.
 */
package app.core;

public final class BuildConfig18 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quavivik.hstask";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String CHANNEL = "";
}
