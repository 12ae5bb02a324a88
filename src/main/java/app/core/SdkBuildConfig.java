/*
 * Compile-time constants for the SDK's release build, including the SDK_VERSION string, with
 * debugging disabled.
 */
package app.core;

public final class SdkBuildConfig {
    public static final String APPLICATION_ID = "com.example.pushsdk";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "";
    public static final int VERSION_CODE = 1;
    public static final boolean DEBUG = false;
    public static final String SDK_VERSION = "1.0.0";
}
