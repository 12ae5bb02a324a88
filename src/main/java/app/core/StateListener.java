/*
 * A start/finish callback pair. The nested adapter's empty methods let a subclass override just
 * one of them.
 */
package app.core;

public interface StateListener {
    void onFinish();

    void onStart();

    public static class StateListenerAdapter implements StateListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
    }
}
