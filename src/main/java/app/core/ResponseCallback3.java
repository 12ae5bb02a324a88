/*
 * Both stages have empty defaults, so a subclass overrides only what it uses; the result type must
 * be Serializable.
 */
package app.core;

import java.io.Serializable;

/**
 * Callback of one request of the download and ads services: the parsed result with the status
 * code, on success or on failure.
 */
public abstract class ResponseCallback3<T extends Serializable> {

    public void onSuccess(T result, int statusCode) {
    }

    public void onFailure(T result, int statusCode) {
    }
}
