/*
 * Fixed build constants for a release build with debugging off, no flavor, and version code 1
 * named 1.0.
 */
package app.core;

public final class BuildConfig3 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quavivik.cshelf";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
