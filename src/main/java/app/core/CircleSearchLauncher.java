/*
 * A process-wide hook for starting a search. startSearch hands the context to the Interceptor that
 * was last set, and setInterceptor replaces any earlier one.
 */
package app.core;

import android.content.Context;

/**
 * Opens search from the circle pages. The app sets an Interceptor at start that opens its own
 * search page; without one, a search request does nothing.
 */
public class CircleSearchLauncher {

    public interface Interceptor {
        void intercept(Context context);
    }

    private static final CircleSearchLauncher INSTANCE = new CircleSearchLauncher();

    private Interceptor interceptor;

    public static CircleSearchLauncher getInstance() {
        return INSTANCE;
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    /** The type tells which search the page asks for; the interceptor chooses the page. */
    public void startSearch(Context context, int type) {
        // The type is not passed on, so the interceptor gets the same call for every type.
        if (interceptor != null) {
            interceptor.intercept(context);
        }
    }
}
