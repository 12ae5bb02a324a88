/*
 * When run, this Runnable passes ActionConstants.DEFAULT to a static access method of
 * CacheManager2.
 */
package app.core;

final class DispatchRunnable implements Runnable {
    @Override
    public final void run() {
        CacheManager2.access$4500(ActionConstants.DEFAULT);
    }
}
