package app.core;

/**
 * 构建配置常量
 */
public final class AppBuildInfo3 {
	/**
	 * 版本名
	 */
	public static final String VERSION_NAME = "1.0";
	/**
	 * 构建类型
	 */
	public static final String BUILD_TYPE = "release";
	/**
	 * 版本号
	 */
	public static final int VERSION_CODE = 1;
	/**
	 * 是否是调试模式。
	 */
	public static final boolean DEBUG = false;
	/**
	 * 应用包名
	 */
	public static final String APPLICATION_ID = "com.quavivik.imageselector";
	/**
	 * 产品风味
	 */
	public static final String FLAVOR = "";
}
