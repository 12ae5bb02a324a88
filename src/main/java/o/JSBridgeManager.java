/*
 * A single shared instance with an on/off switch gates every bridge registration. When the switch
 * is on, register passes the bridge object to the view's onJSEventAdd. registerJsInterface is
 * another name for register.
 */
package o;

import app.core.JSCallback;
import app.core.JsBridge2;

/**
 * Adds JS bridge objects to the views that host them.
 */
public class JSBridgeManager {
    private static final JSBridgeManager INSTANCE = new JSBridgeManager();

    /**
     * Starts enabled. The switch belongs to no view, so turning it off stops registration for
     * every view.
     */
    private boolean enabled = true;

    /** A view that takes JS bridge objects as its page's JavaScript interface. */
    public interface Listener extends JSCallback {
        <T extends JsBridge2> void onJSEventAdd(T receiver);
    }

    public static JSBridgeManager getInstance() {
        return INSTANCE;
    }

    /** While disabled, no bridge object is added to a view. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Makes the bridge object the page's JavaScript interface in that view. */
    public void register(Listener view, JsBridge2 bridge) {
        // A null view or null bridge is ignored without an error.
        if (enabled && view != null && bridge != null) {
            view.onJSEventAdd(bridge);
        }
    }

    public void registerJsInterface(Listener view, JsBridge2 bridge) {
        register(view, bridge);
    }
}
