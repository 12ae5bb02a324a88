/*
 * Compile-time constants describing a release build with debugging disabled and no product flavor.
 */
package app.core;

public final class BuildConfig4 {
    public static final String APPLICATION_ID = "com.example.permissiondispatcher";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final boolean DEBUG = false;
}
