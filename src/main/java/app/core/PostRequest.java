/*
 * Builds a POST request of the API client from a host, a path, and a body entity with its content
 * type, then adds the given headers one by one.
 */
package app.core;

import org.apache.http.HttpEntity;

import java.util.Map;

/**
 * A POST request of the API client: its body is the given entity under its content type, and it
 * carries the given headers (the app's standard ones: access token, device id, user agent).
 */
public class PostRequest extends ApiJsonPostRequest {

    public PostRequest(String host, String path, HttpEntity entity, String contentType, Map<String, String> headers) {
        // The superclass gets no header map; each header is added afterwards, and a null map or a
        // null value adds nothing.
        super(host, path, entity, contentType, null);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    addHeader(header.getKey(), header.getValue());
                }
            }
        }
    }
}
