/*
 * Fixed build constants for a release build with debugging off, an empty flavor and version name,
 * and version code -1.
 */
package app.core;

public final class BuildConfig17 {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.framework.studytool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
