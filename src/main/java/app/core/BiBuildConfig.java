/*
 * Compile-time constants describing a release, non-debug build at version name "1.0", version code
 * 1.
 */
package app.core;

public final class BiBuildConfig {
  public static final String VERSION_NAME = "1.0";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.framework.bi";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
}
