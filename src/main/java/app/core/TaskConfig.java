/*
 * Answers the package name, link scheme and host from the app context, looked up on every call.
 * The static getters read through the public config field, so assigning it a subclass changes the
 * values every caller gets, TaskSchemeHelper included.
 */
package app.core;

import android.content.Context;

/**
 * The app's identity as the course screens need it: its package name, and the scheme and host
 * of its own links, which the manifest gives as the meta-data APP_SCHEME and APP_SCHEME_HOST.
 */
public class TaskConfig {
    public static final TaskConfig DEFAULT = new TaskConfig();
    public static TaskConfig config = DEFAULT;

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    public String getPackageName() {
        return context().getPackageName();
    }

    public String getScheme() {
        return AppInstallChecker2.getString(context(), "APP_SCHEME");
    }

    public String getHost() {
        return AppInstallChecker2.getString(context(), "APP_SCHEME_HOST");
    }

    public static String getNormandySchemeTag() {
        return config.getScheme();
    }

    public static String getNormandyHost() {
        return config.getHost();
    }
}
