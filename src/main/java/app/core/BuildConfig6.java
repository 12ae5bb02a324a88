/*
 * Fixed build constants: a release build with debugging off, no flavor, and a version name and
 * code.
 */
package app.core;

public final class BuildConfig6 {
    public static final String APPLICATION_ID = "com.isseiaoki.simplecropview";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.1.4";
    public static final int VERSION_CODE = 22;
}
