/*
 * Contract for a timed animation reporting progress to a ScrollCallback.
 */
package app.core;

public interface Animator2 {
    void start(long duration);

    void stop();

    boolean isRunning();

    void setListener(ScrollCallback listener);
}
