/*
 * Fixed build values: a release build with debug off, an empty flavor and channel, and version
 * code -1.
 */
package app.core;

public final class SdkBuildConfig2 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quavivik.social.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String FLAVOR_CHANNEL = "";
}
