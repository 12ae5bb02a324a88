/*
 * Listener for a scroll's start, each float scroll position, and end.
 */
package app.core;

public interface ScrollCallback {

    void onStart();

    void onEnd();

    void onScroll(float scrollY);

}
