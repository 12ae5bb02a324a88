/*
 * Constant settings for a release build of the library: debugging off, no flavor, version code 1
 * and version name 1.0.
 */
package app.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig9 {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quavivik.http";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
