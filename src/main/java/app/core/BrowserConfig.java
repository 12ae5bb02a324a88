/*
 * Fixed build constants for the browser module: package name, version code and name, and a release
 * build with debugging off.
 */
package app.core;

public final class BrowserConfig {
	public static final String PACKAGE_NAME = "com.quavivik.browser";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.0.0";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";   
}
