/*
 * Holds fixed build constants for the app: package id, build type, debug flag, flavor, and version
 * code and name.
 */
package app.core;

public final class AppInfo {

    /** 软件包名 */
    public static final String APPLICATION_ID = "com.example.msgbox";

    /** 构建类型 */
    public static final String BUILD_TYPE = "release";

    /** 是否为调试版本 */
    public static final boolean DEBUG = false;

    /** 构建 flavor */
    public static final String FLAVOR = "";

    /** 版本号 */
    public static final int VERSION_CODE = 1;

    /** 版本名 */
    public static final String VERSION_NAME = "1.0.0";
}
