/*
 * Callback for an account API request. It receives the parsed result and a status code, on success
 * or on failure.
 */
package common;

import java.io.Serializable;

/**
 * Result of an account API request: the parsed response and the HTTP status code.
 */
public interface ApiCallback<T extends Serializable> {

    void onRequestSuccess(T result, int statusCode);

    void onRequestFail(T result, int statusCode);
}
