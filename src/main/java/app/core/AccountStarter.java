/*
 * Starts two account screens. startSettings stores the option on AccountManager2 before opening
 * the settings page, and startRegister opens the register page with a plain explicit intent.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.quavivik.account.AccountOption;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.register.RegisterActivity;

/**
 * Opens the account settings with an option and the register page, for PassportManager.
 */
public final class AccountStarter {

    private AccountStarter() {
    }

    /** The account page reads the option from AccountManager2, as the login page does. */
    public static void startSettings(Context context, AccountOption option) {
        // This must come before the start call, since the page reads the option as it opens.
        AccountManager2.getInstance().setAccountOption(option);
        MyAccountActivity.start(context);
    }

    public static void startRegister(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }
}
