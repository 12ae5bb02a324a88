/*
 * Opens the login or account settings page. Only the login overload that takes an option stores it
 * on AccountManager2 first.
 */
package app.core;

import android.content.Context;

import com.quavivik.account.AccountOption;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.account.app.MyAccountActivity;

/**
 * Opens the account pages: login and the account settings.
 */
public final class AccountUiLauncher {

    private AccountUiLauncher() {
    }

    /**
     * Leaves AccountManager2's option as it is, so the page sees whatever option was last set.
     */
    public static void launchLogin(Context context) {
        LoginActivity.start(context);
    }

    /** Opens the login page with the given option, which the login page reads from AccountManager2. */
    public static void launchLogin(Context context, AccountOption option) {
        AccountManager2.getInstance().setAccountOption(option);
        LoginActivity.start(context);
    }

    public static void launchSettings(Context context) {
        MyAccountActivity.start(context);
    }
}
