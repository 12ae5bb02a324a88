/*
 * Reads the active network from the app context's ConnectivityManager on each call and returns its
 * type name, such as "WIFI" or "MOBILE". A missing manager or no active network gives "NONE".
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavivik.account.bi.AccountBIErrorCodeModel;

/**
 * The network an account error happened on, for its report: the active network's type name, or
 * "NONE".
 */
public class NetworkInfoResolver {

    public static Object resolve(AccountBIErrorCodeModel model, ResultCallback<String> callback) {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An active network is named even if it is not connected yet, since only its presence is
        // checked.
        return info == null ? "NONE" : info.getTypeName();
    }
}
