/*
 * Holds a prebuilt HTTP entity and its content type next to the host, path and token that
 * WebRequest stores. It sets the method to POST in the constructor, so callers make no separate
 * setMethod call.
 */
package app.core;

import org.apache.http.HttpEntity;

/**
 * A POST request whose body is the given entity (a JSON document) instead of form parameters;
 * the last argument is the user's token.
 */
public class ApiJsonPostRequest extends WebRequest {

    private final HttpEntity entity;
    private final String contentType;

    public ApiJsonPostRequest(String host, String path, HttpEntity entity, String contentType, String token) {
        super(host, path, token);
        this.entity = entity;
        this.contentType = contentType;
        setMethod("POST");
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public String getContentType() {
        return contentType;
    }
}
