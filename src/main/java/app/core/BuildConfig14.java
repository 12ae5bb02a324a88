/*
 * Constants for a release build: DEBUG is off, the flavor is empty, the version code is 1 and the
 * version name is "1.0".
 */
package app.core;

public final class BuildConfig14 {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bigkoo.pickerview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
