/*
 * A single hook that callers use to have the shown gold balance reloaded.
 */
package app.core;

/**
 * Refreshes the gold balance after something that may have earned gold (see ExerciseCleaner).
 */
public interface CheckInCallback {
    void refreshBalance();
}
