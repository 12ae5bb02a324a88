/*
 * One process-wide registry, created when the class loads, that holds the provider of the user's
 * id and token.
 */
package app.core;

/**
 * Holds what the in-app browser's hosts need of the signed-in user (see BrowserManager).
 */
public class HostConfigRegistry {
    private static final HostConfigRegistry INSTANCE = new HostConfigRegistry();

    /** The signed-in user's id and token, read when a page asks for them. */
    public interface UserInfoProvider {
        String getUserId();

        String getToken();
    }

    /**
     * Null until setUserInfoProvider runs; each call replaces the earlier provider, and passing
     * null clears it.
     */
    private UserInfoProvider userInfoProvider;

    public static HostConfigRegistry getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserInfoProvider provider) {
        this.userInfoProvider = provider;
    }
}
