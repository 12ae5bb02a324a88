/*
 * Holds a request's URL, joined once at construction, along with its headers, query parameters and
 * user agent. The add methods return the request so calls can be chained, and the maps keep
 * insertion order. The getters return the live maps, so changes made through them reach the
 * request.
 */
package com.quavivik.framework.api.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to an API: its URL (host and path), headers and query parameters.
 */
public abstract class BaseAPIRequest {

    private final String url;
    /**
     * LinkedHashMap keeps headers in insertion order; putting an existing key replaces the value
     * but keeps the key's first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String userAgent;

    protected BaseAPIRequest(String host, String path) {
        // A null or empty path leaves the URL as just the host.
        if (path == null || path.isEmpty()) {
            url = host;
        } else if (host.endsWith("/") || path.startsWith("/")) {
            // Exactly one slash joins host and path. "api/" with "/v1" gives "api/v1"; "api/" with
            // "v1", or "api" with "/v1", also gives "api/v1".
            url = host.endsWith("/") && path.startsWith("/") ? host + path.substring(1) : host + path;
        } else {
            // With no slash on either side, one is inserted: "api" with "v1" gives "api/v1".
            url = host + "/" + path;
        }
    }

    public String getUrl() {
        return url;
    }

    public BaseAPIRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * putAll overwrites values for keys already present.
     */
    public BaseAPIRequest addHeader(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public BaseAPIRequest addQueryParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
