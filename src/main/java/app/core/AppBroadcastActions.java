/*
 * Gives the login and logout actions two constant names each, ACTION_* holding the same string as
 * *_ACTION, so either spelling matches the same intent filter. The account-change action has a
 * single name.
 */
package app.core;

/**
 * The actions of the app's account broadcasts: sent on login, logout and account change, heard by
 * the pages that show the user. Each action goes by two names.
 */
public final class AppBroadcastActions {

    public static final String LOGIN_ACTION = "com.quavivik.normandy.ACTION_LOGIN";
    public static final String LOGOUT_ACTION = "com.quavivik.normandy.ACTION_LOGOUT";
    public static final String MODIFY_ACCOUNT_ACTION = "com.quavivik.normandy.ACTION_MODIFY_ACCOUNT";

    public static final String ACTION_LOGIN = LOGIN_ACTION;
    public static final String ACTION_LOGOUT = LOGOUT_ACTION;

    private AppBroadcastActions() {
    }
}
