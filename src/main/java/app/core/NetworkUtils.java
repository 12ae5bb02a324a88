/*
 * Adds to NetworkUtils3 checks that use the app's own context, a three-value network code, an
 * in-place trim of a word list, and a timed disable of a view. normalize is an instance method,
 * reached through INSTANCE.
 */
package app.core;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * {@link NetworkUtils3} with the small helpers the exercise views use beside it.
 */
public class NetworkUtils extends NetworkUtils3 {

    public static final NetworkUtils INSTANCE = new NetworkUtils();

    /** Of the app's context. */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContext.getInstance().getContext());
    }

    /** The older codes of the app's network: 0 none, 1 mobile, 2 Wi-Fi. */
    public static int getNetworkType() {
        int type = getNetworkType(AppContext.getInstance().getContext());
        // Maps NETWORK_WIFI to 2, NETWORK_MOBILE to 1 and NETWORK_NONE to 0. Because NetworkUtils3
        // counts a connected Ethernet network as mobile, that network also gives 1.
        return type == NETWORK_WIFI ? 2 : type == NETWORK_MOBILE ? 1 : 0;
    }

    public static boolean isNetworkError(Context context) {
        return !isNetworkAvailable(context);
    }

    /** Trims every word of the list in place; null words and a null list stay as they are. */
    public void normalize(List<String> words) {
        if (words == null) {
            return;
        }
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            if (word != null) {
                // The list must support set: an unmodifiable list throws here.
                words.set(i, word.trim());
            }
        }
    }

    /** Disables the view for the given time, so a quick second tap does nothing. */
    public static void disableClickTemporarily(final View view, long millis) {
        view.setEnabled(false);
        // The view's own message queue enables it again after millis, even if other code disabled
        // it in the meantime.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
