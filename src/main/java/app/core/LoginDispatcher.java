/*
 * Chains the account login and the bind-phone dialog. requireLogin asks AccountManager3 about the
 * login state, starts a login when needed, and on success hands off to the dialog in LoginHelper.
 * login and dispatch are other names for requireLogin.
 */
package app.core;

import android.content.Context;

/**
 * Lets a feature go on only for a logged-in user with a bound phone: opens the login page for a
 * user who is not logged in, then the bind-phone dialog (which closes at once when a phone is bound
 * already), and answers the callback with onResult.
 */
public final class LoginDispatcher {

    public static final LoginDispatcher INSTANCE = new LoginDispatcher();
    /**
     * A second name for the same object, so INSTANCE and instance both reach one dispatcher.
     */
    public static final LoginDispatcher instance = INSTANCE;

    private LoginDispatcher() {
    }

    public void requireLogin(final Context context, final LoginCallback callback) {
        if (AccountManager3.INSTANCE.isLogin()) {
            // The user is already logged in, so the login page is skipped and the flow goes
            // straight to the phone check.
            requireBindPhone(context, callback);
            return;
        }
        AccountManager3.INSTANCE.login(new LoginStatusListener() {
            @Override
            public void onLogin() {
                requireBindPhone(context, callback);
            }

            @Override
            public void onLogout() {
                // A login that ends in a logout reports RESULT_CANCELED, which the callback's
                // default onLoginResult ignores.
                callback.onResult(LoginCallback.RESULT_CANCELED);
            }
        });
    }

    public void login(Context context, LoginCallback callback) {
        requireLogin(context, callback);
    }

    public void dispatch(Context context, LoginCallback callback) {
        requireLogin(context, callback);
    }

    /** The dialog reports only the ends that let the user go on (bound, or binding not asked now). */
    private void requireBindPhone(Context context, final LoginCallback callback) {
        LoginHelper.INSTANCE.requireBindPhone(context, new BindPhoneDialogListener() {
            @Override
            public void onBindPhoneResult(int result) {
                // Whatever result the dialog gives is reported as RESULT_SUCCESS.
                callback.onResult(LoginCallback.RESULT_SUCCESS);
            }
        });
    }
}
