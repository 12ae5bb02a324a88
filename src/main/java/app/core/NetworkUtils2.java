/*
 * Gives the report task a yes-or-no answer before sending, as NETWORK_OK or NETWORK_REFUSED.
 */
package app.core;

import android.content.Context;

/**
 * {@link NetworkUtils3} with the check the report task makes before sending.
 */
public class NetworkUtils2 extends NetworkUtils3 {

    public static final int NETWORK_OK = 0;
    public static final int NETWORK_REFUSED = 1;

    /** {@link #NETWORK_REFUSED} without a network, or without Wi-Fi when onlyWifi is set. */
    public static int checkNetwork(Context context, boolean onlyWifi) {
        int type = getNetworkType(context);
        // On mobile data, checkNetwork(context, true) refuses and checkNetwork(context, false)
        // allows. With no network, both refuse.
        if (type == NETWORK_NONE || (onlyWifi && type != NETWORK_WIFI)) {
            return NETWORK_REFUSED;
        }
        return NETWORK_OK;
    }
}
