/*
 * Keeps one lazily created, process-wide set of Listener objects held through weak references, so
 * registering a listener does not by itself keep it reachable. notifyShow and notifyHide call
 * onShow or onHide on each listener that has not yet been collected, in HashSet iteration order.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WeakListenerRegistry {

  public interface Listener {
    void onShow();
    void onHide();
  }

  private static WeakListenerRegistry instance;
  Set<WeakReference<Listener>> listeners = new HashSet<>();

  public static WeakListenerRegistry getInstance() {
    if (instance == null) instance = new WeakListenerRegistry();
    return instance;
  }

  private WeakListenerRegistry() {
    // no public constructor
  }

  public void register(Listener listener) {
    for (WeakReference<Listener> ref : listeners) {
        // WeakReference uses identity for equality, so the HashSet cannot spot duplicates by
        // itself; this scan compares the referents instead.
        if (listener == ref.get()) return; //已经存在
    }
    WeakReference<Listener> ref = new WeakReference<Listener>(listener);
    listeners.add(ref);
  }

  public void unregister(Listener listener) {
    if (listener != null) {
        Iterator<WeakReference<Listener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<Listener> ref = iterator.next();
            if (ref != null && listener == ref.get()) {
                // The loop stops right after removing through the set, so the iterator is never
                // advanced again after the set has changed.
                listeners.remove(ref);
                break;
            }
        }
    }
  }

  public void notifyShow() {
      for (WeakReference<Listener> ref : listeners) {
          if (ref != null && ref.get() != null) ref.get().onShow();
      }
  }

  public void notifyHide() {
      for (WeakReference<Listener> ref : listeners) {
          if (ref != null && ref.get() != null) ref.get().onHide();
      }
  }
}
