/*
 * Lifecycle callback with start, finish and error notifications that carry no data.
 */
package app.core;

public interface WebLifecycleCallback {
    void onError();
    void onFinish();
    void onStart();
}
