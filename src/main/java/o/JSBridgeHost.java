package o;

import app.core.JSCallback;

/**
 * A view that hosts the JS bridge: it runs script in its page (onCallJS, from {@link JSCallback}).
 */
public interface JSBridgeHost extends JSCallback {
}
