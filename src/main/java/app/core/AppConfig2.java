/*
 * Build-time constants for a release build with debugging off, version code 1 and version name
 * "1.0", read as static fields.
 */
package app.core;

public final class AppConfig2 {
    public static final String VERSION_NAME = "1.0";
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.quavivik.content.news";
    public static final int VERSION_CODE = 1;
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
