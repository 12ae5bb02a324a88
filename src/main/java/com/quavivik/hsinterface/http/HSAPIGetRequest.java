/*
 * A GET request that extends WebRequest and carries a RequestType. addParam is overridden only to
 * return this class, so addParam and setRequestType chain in one expression.
 */
package com.quavivik.hsinterface.http;

import app.core.WebRequest;

/**
 * A GET request to the API. The request type says whether the executor answers from the cache, from the network,
 * or from the cache first and then the network.
 */
public class HSAPIGetRequest extends WebRequest {
    /**
     * Unless setRequestType is called, a request uses the cache first and then the network.
     */
    private RequestType requestType = RequestType.CACHE_AND_NET;

    public HSAPIGetRequest(String host, String path, String token) {
        super(host, path, token);
        // Set in the constructor, so every instance is a GET from the start.
        setMethod("GET");
    }

    @Override
    public HSAPIGetRequest addParam(String key, Object value) {
        super.addParam(key, value);
        return this;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public HSAPIGetRequest setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public enum RequestType {
        NET_ONLY,
        CACHE_ONLY,
        CACHE_AND_NET
    }
}
