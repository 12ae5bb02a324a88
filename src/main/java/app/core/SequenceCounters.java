/*
 * Process-wide atomic counters that hand out sequential ids for sessions, requests, events, frames
 * and tasks. Each setter seeds its counter at one past the given value. Each next method returns
 * the current value and then increments it atomically, so concurrent callers never receive the
 * same id.
 */
package app.core;

import java.util.concurrent.atomic.AtomicLong;

public class SequenceCounters {
  private static AtomicLong sessionCounter = new AtomicLong();
  private static AtomicLong requestCounter = new AtomicLong();
  private static AtomicLong eventCounter = new AtomicLong();
  private static AtomicLong frameCounter = new AtomicLong();
  private static AtomicLong taskCounter = new AtomicLong();

  /**
   * globalCounter is public and has no accessor methods here, so callers read and update it
   * directly.
   */
  public static AtomicLong globalCounter = new AtomicLong();

  public static void setSessionCounter(long counter)
  {
    // Seeding with 41 makes the next nextSessionId() return 42 and leaves 43 for the call after
    // that. Without seeding, the first id is 0.
    sessionCounter.set(counter + 1);
  }

  public static long nextSessionId() {
    return sessionCounter.getAndIncrement();
  }

  public static void setRequestCounter(long counter)
  {
    requestCounter.set(counter + 1);
  }

  public static long nextRequestId() {
    return requestCounter.getAndIncrement();
  }

  public static void setEventCounter(long counter)
  {
    eventCounter.set(counter + 1);
  }

  public static long nextEventId() {
    return eventCounter.getAndIncrement();
  }

  public static void setFrameCounter(long counter)
  {
    frameCounter.set(counter + 1);
  }

  public static long nextFrameId() {
    return frameCounter.getAndIncrement();
  }

  public static void setTaskCounter(long counter)
  {
    taskCounter.set(counter + 1);
  }

  public static long nextTaskId() {
    return taskCounter.getAndIncrement();
  }
}
