/*
 * Stores response text per GET request, can clear it all, and reports where the cache lives and
 * its size.
 */
package app.core;

import com.quavivik.framework.api.request.APIGetRequest;

/**
 * A cache of API responses, keyed by the GET request.
 */
public interface ApiCache {

    void put(APIGetRequest request, String response);

    String get(APIGetRequest request);

    void clear();

    String getCachePath();

    long getCacheSize();
}
