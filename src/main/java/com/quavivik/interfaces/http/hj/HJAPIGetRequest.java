/*
 * Extends the framework GET request with a cache policy that every new instance starts at
 * CACHE_AND_NET.
 */
package com.quavivik.interfaces.http.hj;

import com.quavivik.framework.api.request.APIGetRequest;

public class HJAPIGetRequest extends APIGetRequest {
    private HJAPIGetRequest.RequestType requestType;

    public HJAPIGetRequest(String host, String path) {
        super(host, path);
        this.requestType = HJAPIGetRequest.RequestType.CACHE_AND_NET;
    }

    public HJAPIGetRequest.RequestType getRequestType() {
        return this.requestType;
    }

    /**
     * Returns this so the call can be chained after construction; a null type is stored as given.
     */
    public HJAPIGetRequest setRequestType(HJAPIGetRequest.RequestType type) {
        this.requestType = type;
        return this;
    }

    public enum RequestType {
        NET_ONLY,
        CACHE_ONLY,
        CACHE_AND_NET
    }
}
