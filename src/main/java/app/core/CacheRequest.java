/*
 * Fixes the method to GET at construction and exposes the query params under the name getParams.
 */
package app.core;

import java.util.HashMap;

/**
 * A GET request to the API whose answer may be kept in the API cache, keyed by its url and
 * query parameters; the third argument is the user's token.
 */
public class CacheRequest extends WebRequest {
    public CacheRequest(String host, String path, String token) {
        super(host, path, token);
        setMethod("GET");
    }

    public HashMap<String, Object> getParams() {
        return getQueryParams();
    }
}
