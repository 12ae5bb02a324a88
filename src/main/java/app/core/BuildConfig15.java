/*
 * Build-time constants for a release build with debugging off, version 1.0, version code 1 and an
 * empty flavor.
 */
package app.core;

public final class BuildConfig15 {
    public static final String VERSION = "1.0";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quavivik.framework";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
}
