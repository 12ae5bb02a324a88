package o;

import app.core.JSCallback;

/**
 * Adds JS bridge objects to the views that host them.
 */
public class JSBridgeManager {

    /** A view that takes JS bridge objects as its page's JavaScript interface. */
    public interface Listener extends JSCallback {
        <T extends JSContextManager> void onJSEventAdd(T receiver);
    }
}
