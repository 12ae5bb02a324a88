/*
 * Two logging hooks that write to Logger under one tag. loginReceived writes the login info in its
 * string form.
 */
package app.core;

/** Log lines of a third-party login: a bind of the signed-in account began, or a login answer came. */
public final class SocialEvents {
    private static final String TAG = "SocialBind";

    private SocialEvents() {
    }

    public static void bindStarted() {
        Logger.log(TAG, "bind started");
    }

    public static void loginReceived(String loginInfo) {
        Logger.log(TAG, "login received: " + loginInfo);
    }
}
