/*
 * Compile-time build constants for the release build with DEBUG off; Java inlines these static
 * final values into any code that reads them.
 */
package app.core;

public final class BuildConfig16 {

    public static final String VERSION_NAME = "";

    public static final String BUILD_TYPE = "release";

    public static final String APPLICATION_ID = "com.quavivik.feedback";

    public static final int VERSION_CODE = -1;

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "";
}
