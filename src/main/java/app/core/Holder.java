/*
 * An executor calls onStart, then onSuccess or onFailure, then onFinish. getModel and setModel are
 * optional: by default a holder keeps no request and hands back null.
 */
package app.core;

/**
 * Callback of one HTTP request: start, then success or failure with the status code and the
 * response body as text, then finish. The executor may hand it the request it runs.
 */
public interface Holder {

    void onStart();

    void onFinish();

    void onSuccess(int statusCode, String content);

    void onFailure(int statusCode, String content, Throwable error);

    default WebRequest getModel() {
        return null;
    }

    default void setModel(WebRequest model) {
    }
}
