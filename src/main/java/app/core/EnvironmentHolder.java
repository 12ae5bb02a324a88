/*
 * Returns name() of whatever environment AppContext holds at the moment of the call.
 */
package app.core;

/**
 * The name of the app's current environment ("ENV_ALPHA", "ENV_BETA", "ENV_RELEASE").
 */
public class EnvironmentHolder {
    public static String getEnvironment() {
        return AppContext.getInstance().getEnvironment().name();
    }
}
