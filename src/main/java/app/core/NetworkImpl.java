package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Tells the download module whether the device is online.
 */
public class NetworkImpl implements INetwork {

    @Override
    public boolean checkNetworkUsable() {
        return NetworkUtils3.isNetworkAvailable(AppContext.getInstance().getContext());
    }

    @Override
    public void checkNetworkUsableAsync(Function1<? super Boolean, Unit> callback) {
        callback.invoke(checkNetworkUsable());
    }
}
