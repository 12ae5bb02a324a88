/*
 * Stores response text per CacheRequest through save and read, and reports the cache's path and
 * size.
 */
package app.core;

/**
 * A store of API responses, keyed by the cacheable request.
 */
public interface ApiCacheStore {

    void save(CacheRequest request, String response);

    String read(CacheRequest request);

    void clear();

    String getCachePath();

    long getCacheSize();
}
