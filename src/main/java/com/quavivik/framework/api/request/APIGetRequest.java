/*
 * A GET request that only passes host and path on to BaseAPIRequest's URL joining.
 */
package com.quavivik.framework.api.request;

/**
 * A GET request; its parameters go in the query.
 */
public class APIGetRequest extends BaseAPIRequest {

    public APIGetRequest(String host, String path) {
        super(host, path);
    }
}
