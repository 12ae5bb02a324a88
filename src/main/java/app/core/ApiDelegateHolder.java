/*
 * Forwards every WebEventCallback call to one delegate held by a lazily created process-wide
 * singleton, so callers can keep one fixed callback while the real handler is set or swapped later
 * with setDelegate.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

public class ApiDelegateHolder implements WebEventCallback {
    private WebEventCallback delegate;
    private static volatile ApiDelegateHolder instance;

    public static ApiDelegateHolder getInstance() {
        // Double-checked locking: the volatile field lets this unlocked check skip synchronization
        // once the instance exists.
        if(instance == null) {
            synchronized (ApiDelegateHolder.class) {
                if(instance == null)
                    instance = new ApiDelegateHolder();
            }
        }
        return instance;
    }

    private ApiDelegateHolder() {

    }

    public void setDelegate(WebEventCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onEvent(@NotNull WebRequest webRequest, @NotNull WebResponse webResponse, Object object, JsCallbackData jsCallbackData) {
        // setDelegate must run before any event arrives, since each forwarding method calls the
        // delegate without a null check.
        delegate.onEvent(webRequest, webResponse, object, jsCallbackData);
    }

    @Override
    public void onResult(Object object) {
        delegate.onResult(object);
    }

    @Override
    public void onRequest(WebResponse webResponse) {
        delegate.onRequest(webResponse);
    }

    @Override
    public void onCancel(WebResponse webResponse) {
        delegate.onCancel(webResponse);
    }
}
