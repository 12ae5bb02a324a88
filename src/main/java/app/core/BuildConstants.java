/*
 * Compile-time defaults for the debug flag, build type, version and other build fields;
 * BuildHammer falls back to several of them.
 */
package app.core;

/**
 * Fields from default config.
 */
public final class BuildConstants {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.quavivik.interfaces.http";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
