/*
 * Compile-time constants for a release, non-debug build of the com.snappydb package; because DEBUG
 * is a false constant, code guarded by it can be dropped at compile time.
 */
package app.core;

public final class SnappyDbBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.snappydb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "0.5.2";
}
