package app.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavivik.normandy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qq";
  public static final int VERSION_CODE = 644;
  public static final String VERSION_NAME = "2.16.7";

  /** The build values of the download module (hsdownload). */
  public static final class HsDownload {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.hsdownload";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
  }
}
