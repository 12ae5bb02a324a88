package app.core;

/**
 * Holds what the in-app browser's hosts need of the signed-in user.
 */
public class HostConfigRegistry {
    private static final HostConfigRegistry INSTANCE = new HostConfigRegistry();

    private UserInfoProvider userInfoProvider;

    public static HostConfigRegistry getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserInfoProvider provider) {
        this.userInfoProvider = provider;
    }
}
