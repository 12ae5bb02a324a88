/*
 * Fixed build constants for the word-select view module: release build type, debugging off,
 * version code 1, version name 1.0.
 */
package app.core;

public final class WordSelectBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.hsview.textview.wordselect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
