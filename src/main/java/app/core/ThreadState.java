/*
 * Integer constants for five thread states, numbered 0 for idle through 4 for stopped.
 */
package app.core;

public class ThreadState {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_WAITING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
}
