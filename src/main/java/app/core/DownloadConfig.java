/*
 * Compile-time constants for the download module: package name, build type, channel, flavor, debug
 * flag and version code.
 */
package app.core;

public final class DownloadConfig {

    public static final String BUILD_TYPE = "release";

    public static final String CHANNEL = "";

    public static final String DOWNLOAD_PACKAGE = "com.quavivik.download";

    public static final String FLAVOR = "";

    public static final boolean IS_DEBUG = false;

    public static final int VERSION_CODE = -1;
}
