/*
 * Fixed constants for a release build with debugging off, version code 1 and version name 1.0.
 */
package app.core;

/**
 * 子任务模块的构建常量
 */
public final class BuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.hssubtask";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
