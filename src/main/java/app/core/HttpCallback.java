/*
 * Template of request callbacks. The requester calls onSuccess or onFailure, each passes its
 * arguments unchanged down a two-step chain, and the last steps do nothing until overridden.
 */
package app.core;

import java.util.Map;

/**
 * Answer of one HTTP request, told on the main thread with the status code, the parsed body, the
 * response headers, whether it came from a cache, the time the request took and the body as text.
 * onSuccess hands on to handleSuccess and then parseResponse; onFailure to handleFailure and then
 * reportError: override the step wanted.
 */
public abstract class HttpCallback<T> {

    /**
     * Overriding this without calling super skips both handleSuccess and parseResponse.
     */
    public void onSuccess(int statusCode, T data, Map<String, String> headers, boolean isFromCache, long costMillis,
            String content) {
        handleSuccess(statusCode, data, headers, isFromCache, costMillis, content);
    }

    public void onFailure(int statusCode, T data, Map<String, String> headers, boolean isFromCache, long costMillis,
            String content) {
        handleFailure(statusCode, data, headers, isFromCache, costMillis, content);
    }

    /**
     * An override here keeps onSuccess as the entry point but decides whether parseResponse still
     * runs.
     */
    public void handleSuccess(int statusCode, T data, Map<String, String> headers, boolean isFromCache, long costMillis,
            String content) {
        parseResponse(statusCode, data, headers, isFromCache, costMillis, content);
    }

    public void handleFailure(int statusCode, T data, Map<String, String> headers, boolean isFromCache, long costMillis,
            String content) {
        reportError(statusCode, data, headers, isFromCache, costMillis, content);
    }

    /**
     * Empty by default, so a callback that overrides nothing ignores the answer.
     */
    public void parseResponse(int statusCode, T data, Map<String, String> headers, boolean isFromCache, long costMillis,
            String content) {
    }

    /**
     * Empty by default, so a failure is dropped unless this step or an earlier one is overridden.
     */
    public void reportError(int statusCode, T data, Map<String, String> headers, boolean isFromCache, long costMillis,
            String content) {
    }
}
