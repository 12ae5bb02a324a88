/*
 * Keeps one eagerly created instance of an AppModule whose attach and release hooks do nothing.
 * getSource takes the package name from the base class's getApplication.
 */
package app.core;

import android.app.Application;

/**
 * App module the account pages read the application's context, environment and source from.
 * Registered once at start, see {@link AppContext#registerModule(Class, AppModule)}.
 */
public class AppContextHolder extends AppModule {

    private static final AppContextHolder instance = new AppContextHolder();

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * The source the account pages send with their requests: the application's package name.
     */
    public String getSource() {
        return getApplication().getPackageName();
    }

    @Override
    protected void onAttach(Application app) {
    }

    @Override
    protected void onRelease() {
    }
}
