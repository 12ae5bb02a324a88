/*
 * Wraps an Observer2 so that its calls reach downstream one at a time, even when they come from
 * several threads. The thread that finds emitting false becomes the emitter. Other threads queue
 * their value, a completion marker or an ErrorNotification in the shared NotificationQueue, and
 * the emitter drains that queue until it is empty. After the first onCompleted or onError,
 * terminated makes later calls return with no effect, but a queued terminal notification is still
 * delivered after the values queued before it.
 */
package app.core;

public class SerializedObserver<T> implements Observer2<T>
{
  private final Observer2<? super T> downstream;
  private boolean emitting;
  private boolean terminated;
  private static final int UNBOUNDED = 2147483647;
  private NotificationQueue queue;
  /**
   * Stands in for a null value in the queue, because a null slot marks the end of the queued
   * items.
   */
  private static final Object NULL_MARKER = new Object();

  private static final Object COMPLETED_MARKER = new Object();

  public SerializedObserver(Observer2<? super T> downstream)
  {
    this.emitting = false;
    this.terminated = false;
    this.downstream = downstream;
  }

  @Override
  public void onCompleted()
  {
    NotificationQueue q;
    synchronized (this)
    {
      if (this.terminated) {
        return;
      }

      this.terminated = true;
      if (this.emitting) {
        if (this.queue == null) {
          this.queue = new NotificationQueue();
        }
        this.queue.add(COMPLETED_MARKER);
        return;
      }
      this.emitting = true;
      q = this.queue;
      this.queue = null;
    }
    drainQueue(q);
    this.downstream.onCompleted();
  }

  @Override
  public void onError(Throwable t)
  {
    // Logged even when the observer has already terminated.
    ErrorLogger.log(t);
    NotificationQueue q;
    synchronized (this)
    {
      if (this.terminated) {
        return;
      }

      this.terminated = true;
      if (this.emitting) {
        if (this.queue == null) {
          this.queue = new NotificationQueue();
        }
        this.queue.add(new ErrorNotification(t));
        return;
      }
      this.emitting = true;
      q = this.queue;
      this.queue = null;
    }
    drainQueue(q);
    this.downstream.onError(t);

    synchronized (this) {
      this.emitting = false;
    }
  }

  @Override
  public void onNext(T t)
  {
    int emitted;
    NotificationQueue q;
    synchronized (this)
    {
      if (this.terminated) {
        return;
      }

      if (this.emitting) {
        if (this.queue == null) {
          this.queue = new NotificationQueue();
        }
        this.queue.add(t != null ? t : NULL_MARKER);
        return;
      }
      this.emitting = true;
      q = this.queue;
      this.queue = null;

      // Starts at the largest int so that the caller's own value is sent only on the first pass;
      // later passes only drain queued items.
      emitted = UNBOUNDED;
    }
    do {
      try {
        drainQueue(q);

        if (emitted == UNBOUNDED) {
          this.downstream.onNext(t);
        }

        // The loop ends once a pass finds the queue empty, which also releases emitting; the
        // counter alone would end it only after about two billion passes.
        emitted--;
        if (emitted > 0) {
          synchronized (this)
          {
            q = this.queue;
            this.queue = null;
            if (q == null) {
              this.emitting = false;
              return;
            }
          }
        }
      } catch (Throwable e) {
        // stop emitting; once terminated the pending notifications are dropped
        synchronized (this) {
          if (this.terminated) {
            this.queue = null;
          }
          else
            this.emitting = false;
        }
        throw e;
      }
    } while (emitted > 0);
    // If a terminal event arrived meanwhile, the remaining queue is drained here instead of
    // releasing emitting, so the terminal notification is still delivered.
    synchronized (this) {
      if (this.terminated) {
        q = this.queue;
        this.queue = null;
      }
      else {
        this.emitting = false;
        q = null;
      }
    }
    drainQueue(q);
  }

  @SuppressWarnings("unchecked")
  void drainQueue(NotificationQueue list)
  {
    if ((list == null) || (list.size == 0))
    {
      return;
    }

    for (Object o : list.items)
    {
      // Slots past size are null, so the first null ends the drain.
      if (o == null) {
        break;
      }

      if (o == NULL_MARKER) {
        this.downstream.onNext(null);
      }
      else if (o == COMPLETED_MARKER) {
        this.downstream.onCompleted();
      }
      else {
        if (o.getClass() == ErrorNotification.class)
          this.downstream.onError(((ErrorNotification)o).error);
        else
          this.downstream.onNext((T) o);
      }
    }
  }

  static final class NotificationQueue
  {
    Object[] items;
    int size;

    public void add(Object o)
    {
      int len = this.size;
      Object[] a = this.items;
      if (a == null) {
        this.items = (a = new Object[16]);
      }
      else if (len == a.length)
      {
        // Grows by a quarter, so 16 slots become 20, then 25.
        Object[] array = new Object[len + (len >> 2)];
        System.arraycopy(a, 0, array, 0, len);
        a = array;
        this.items = a;
      }
      a[len] = o;
      this.size = (len + 1);
    }
  }

  static final class ErrorNotification
  {
    final Throwable error;

    ErrorNotification(Throwable error)
    {
      this.error = error;
    }
  }
}
