/*
 * Compile-time build constants: a release build with debugging off, version code 1 and version
 * name "1.0".
 */
package app.core;

public final class AppBuildInfo {
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String PACKAGE_NAME = "com.example.content.exerciselistener";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
