/*
 * Forwards ResponseCallback3's success and failure calls, with result and status code unchanged,
 * to two abstract methods. Every subclass must supply both, so an ads caller gets a typed result
 * on either path.
 */
package app.core;

import java.io.Serializable;

/**
 * Callback of an ads fetch whose answer the caller handles in handleSuccess and handleFailure.
 */
public abstract class AdsResponseCallback<T extends Serializable> extends ResponseCallback3<T> {

    @Override
    public void onSuccess(T result, int statusCode) {
        handleSuccess(result, statusCode);
    }

    @Override
    public void onFailure(T result, int statusCode) {
        handleFailure(result, statusCode);
    }

    public abstract void handleSuccess(T result, int statusCode);

    public abstract void handleFailure(T result, int statusCode);
}
