/*
 * Asks NetworkUtils3 about the app context's connection. The async form runs the same check on the
 * caller's thread and calls back before it returns.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Network check of the downloads when the app sets none: the network is usable when the device
 * has an active connection.
 */
public class DefaultNetwork implements INetwork {

    @Override
    public boolean checkNetworkUsable() {
        return NetworkUtils3.isNetworkAvailable(AppContext.getInstance().getContext());
    }

    @Override
    public void checkNetworkUsableAsync(Function1<? super Boolean, Unit> callback) {
        callback.invoke(checkNetworkUsable());
    }
}
