package app.core;

/**
 * 设置缓存属性的Interface
 */
@Deprecated
public interface CacheSettings<T> extends HttpEntityContainer {

    /**
     * 获取是否支持缓存
     */
    boolean isCacheEnable();

    /**
     * 设置是否支持缓存
     */
    T setCacheEnable(boolean isCacheEnable);

}
