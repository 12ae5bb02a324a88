/*
 * Holds one eagerly created shared PassthroughHooks instance, returned by getInstance.
 */
package app.core;

class SharedCacheHolder extends PassthroughHooks {
    private static SharedCacheHolder instance = new SharedCacheHolder();

    public static PassthroughHooks getInstance() {
        return instance;
    }
}
