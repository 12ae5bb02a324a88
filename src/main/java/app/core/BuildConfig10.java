/*
 * Fixed build constants for a release build: debugging is off, the flavor is empty, versionCode is
 * -1 and versionName is empty.
 */
package app.core;

public final class BuildConfig10 {
  public static final String applicationId = "com.quavivik.imageloader.universalimageloader";
  public static final String buildType = "release";
  public static final boolean debug = false;
  public static final String flavor = "";
  public static final int versionCode = -1;
  public static final String versionName = "";
}
