/*
 * Compile-time build constants: package names of related apps, build type, flavor and version.
 * Static final strings and primitives are inlined into callers, so changing one requires
 * recompiling them.
 */
package app.core;

public final class BuildInfo {

    public static final String ACCOUNT_PACKAGE = "com.quavivik.account";

    public static final String BUILD_TYPE = "release";

    public static final String CCTALK_PACKAGE = "com.quavivik.cctalk";

    public static final boolean DEBUG = false;

    public static final String DICT_PACKAGE = "com.quavivik.dict";

    public static final String FLAVOR = "";

    public static final String HJCLASS_PACKAGE = "com.quavivik.hjclass";

    public static final String HJWORDGAMES_PACKAGE = "com.hjwordgames";

    public static final String NORMANDY_PACKAGE = "com.quavivik.normandy";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0.1";
}
