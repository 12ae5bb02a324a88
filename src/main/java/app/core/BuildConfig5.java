/*
 * Holds constant release build settings: application id, build type, an empty flavor, version code
 * and version name, with debugging off.
 */
package app.core;

public final class BuildConfig5 {
    public static final String APPLICATION_ID = "com.kotlinthree.andex";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
