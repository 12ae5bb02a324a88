/*
 * Completion callback with a single onDone method that takes no arguments and returns nothing.
 */
package app.core;

public interface Callback {
    void onDone();
}
