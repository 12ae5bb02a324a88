/*
 * Fixed build constants: release type, debug off, the package name, an empty flavor and version
 * name, and version code -1.
 */
package app.core;

public final class ShareBuildConfig {
    public static final String BUILD_TYPE = "release"
            ;
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.quavivik.share";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
