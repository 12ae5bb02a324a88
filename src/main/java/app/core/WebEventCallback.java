/*
 * Callback for web events: one event method plus cancel, error and result outcomes.
 */
package app.core;

public interface WebEventCallback {
    void onCancel(WebResponse response);
    void onError(WebResponse response);
    void onEvent(WebRequest request, WebResponse response, Object extra, JsCallbackData data);
    void onResult(Object result);
}
