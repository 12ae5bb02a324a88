/*
 * Allows a download on Wi-Fi always, on mobile data only when DownloadSettings enables it, and
 * never without a network. The async form runs the same check at once and answers on the caller's
 * thread.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Tells the download module whether it may download now: on Wi-Fi, or on mobile data when the
 * settings page's switch allows it.
 */
public class NetworkImpl implements INetwork {

    @Override
    public boolean checkNetworkUsable() {
        int type = NetworkUtils3.getNetworkType(AppContext.getInstance().getContext());
        return type == NetworkUtils3.NETWORK_WIFI
                || (type == NetworkUtils3.NETWORK_MOBILE && DownloadSettings.isMobileDownloadEnabled());
    }

    @Override
    public void checkNetworkUsableAsync(Function1<? super Boolean, Unit> callback) {
        callback.invoke(checkNetworkUsable());
    }
}
