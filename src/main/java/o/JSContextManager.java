/*
 * One shared instance holds at most one close-window listener. Setting another replaces it, and
 * setting null removes it.
 */
package o;

import app.core.JsBridge2;

/**
 * The JS bridge object shared by the web views: it holds the page's context and tells a listener
 * when the page asks to close its window.
 */
public class JSContextManager extends JsBridge2 {

    private static final JSContextManager INSTANCE = new JSContextManager();

    private OnCloseWindowListener onCloseWindowListener;

    public static JSContextManager getInstance() {
        return INSTANCE;
    }

    public void setOnCloseWindowListener(OnCloseWindowListener listener) {
        onCloseWindowListener = listener;
    }

    public interface OnCloseWindowListener {
        void onCloseWindow();
    }
}
