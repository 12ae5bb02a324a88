/*
 * Fixed build constants for a release build: version 1.0 with code 1, debug switched off, and an
 * empty string as the default value.
 */
package app.core;

final public class BuildInfo3 {
    public static final String VERSION_NAME = "1.0";

    public static final String PACKAGE_NAME = "com.quavivik.common.compress";

    public static final String DEFAULT_EMPTY_VALUE = "";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 1;

    public static final boolean DEBUG_ENABLED = false;
}
