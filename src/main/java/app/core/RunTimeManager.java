/*
 * An eagerly made singleton whose only member reads the context from AppContext on each call. It
 * therefore returns whatever AppContext holds at that moment.
 */
package app.core;

import android.content.Context;

/**
 * The running app as the modules see it: its application context (set up by
 * {@link RunTimeInjector}).
 */
public final class RunTimeManager {

    private static final RunTimeManager INSTANCE = new RunTimeManager();

    public static RunTimeManager instance() {
        return INSTANCE;
    }

    private RunTimeManager() {
    }

    public Context getApplicationContext() {
        return AppContext.getInstance().getContext();
    }
}
