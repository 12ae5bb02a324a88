/*
 * The three-argument onSuccess drops the cancelled flag and forwards to the two-argument one, so
 * overriding the latter handles both. onFailed defaults to false, meaning not handled.
 */
package app.core;

/**
 * Callback of one request of the API client: success with the parsed result (and whether the
 * request was cancelled meanwhile), or failure, which returns whether it was handled.
 */
public abstract class ResultCallback<T> {

    public void onSuccess(T data, int statusCode, boolean cancelled) {
        onSuccess(data, statusCode);
    }

    public void onSuccess(T data, int statusCode) {
    }

    public boolean onFailed(T data, int statusCode) {
        return false;
    }
}
