/*
 * Holds fixed build settings for a library package: a release build type, an empty flavor, debug
 * switched off, and version code 1 named "1.0".
 */
package app.core;

public final class AppConstants3 {
    public AppConstants3() {
    }

    public static final String LIBRARY_PACKAGE = "com.quavivik.restvolley";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";

    public static final boolean DEBUG = false;


    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

}
