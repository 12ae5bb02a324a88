/*
 * A process-wide holder between the circle pages and their host screen. The host registers a
 * MyCircleInterface with setTabCallback, and the pages fetch it with getTabCallback. The field is
 * null until it is set and after it is cleared, so callers check it before use.
 */
package app.core;

/**
 * Lets the circle pages reach the main screen that hosts them: tab bar, root page name, message
 * flag.
 */
public class CircleInterfaceBridge {
    private static final CircleInterfaceBridge instance = new CircleInterfaceBridge();

    public interface MyCircleInterface {
        void setTabVisible(boolean visible);

        String getRootClassName();

        void updateMessageFlag();
    }

    private MyCircleInterface tabCallback;

    public static CircleInterfaceBridge getInstance() {
        return instance;
    }

    /** Null clears the callback. */
    public void setTabCallback(MyCircleInterface callback) {
        tabCallback = callback;
    }

    public MyCircleInterface getTabCallback() {
        return tabCallback;
    }
}
