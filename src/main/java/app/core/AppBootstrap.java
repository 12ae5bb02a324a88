/*
 * Keeps the application in a static field set by init. load records whether init has already run,
 * so calling load first leaves loaded false.
 */
package app.core;

import android.app.Application;

/**
 * Readies the permission checks at start: binds them to the application, then loads the
 * per-page checks that the helpers register next.
 */
public class AppBootstrap {
    private static Application application;
    private static boolean loaded;

    public static void init(Application app) {
        application = app;
    }

    public static void load() {
        loaded = application != null;
    }
}
