/*
 * Lets callers attach a request listener and handler, and cancel.
 */
package app.core;

public interface Dispatcher2 {
    void setListener(RequestListener listener);
    void setHandler(RequestHandler handler);
    void cancel();
}
