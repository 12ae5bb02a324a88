package app.core;

/**
 * Runs script in a web page: the page's view implements it, and the JS bridge calls the page's functions through it.
 */
public interface JSCallback {
    /** Loads the "javascript:" URL into the page. */
    void onCallJS(String js);
}
