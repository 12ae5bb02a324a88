/*
 * Keeps a separate integer count per thread in a Hashtable keyed by Thread: onStop adds one,
 * onStart subtracts one, and isPlaying reports whether the calling thread's count is nonzero.
 * currentSlot caches the last thread's slot, so repeated calls from one thread skip the lookup. On
 * thread switches it occasionally purges dead threads.
 */
package app.core;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class ThreadCounter implements StateCallback
{
    private Hashtable counters;
    private Thread owner;
    /**
     * Counts thread switches since the last purge, not every call.
     */
    private int accessCount;
    private Slot current;
    private static final int MAX_ENTRIES = 20000;
    private static final int MIN_CLEANUP_THRESHOLD = 100;
    
    public ThreadCounter() {
        this.counters = new Hashtable();
        this.accessCount = 0;
    }
    
    private Slot currentSlot() {
        synchronized (this) {
            if (Thread.currentThread() != this.owner) {
                this.owner = Thread.currentThread();
                if ((this.current = (Slot) this.counters.get(this.owner)) == null) {
                    this.current = new Slot();
                    this.counters.put(this.owner, this.current);
                }
                ++this.accessCount;
                // Periodically drop the slots of threads that have finished
                if (this.accessCount > Math.max(100, 20000 / Math.max(1, this.counters.size()))) {
                    // Dead threads are gathered first and removed afterwards, so the table is not
                    // changed while its keys are enumerated.
                    final ArrayList<Thread> list = new ArrayList<Thread>();
                    final Enumeration<Thread> keys = (Enumeration<Thread>)this.counters.keys();
                    while (keys.hasMoreElements()) {
                        final Thread element = keys.nextElement();
                        if (!element.isAlive()) {
                            list.add(element);
                        }
                    }
                    final Iterator<Thread> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        this.counters.remove(iterator.next());
                    }
                    this.accessCount = 0;
                }
            }
            return this.current;
        }
    }
    
    @Override
    public void onPause() {
    }
    
    @Override
    public void onStart() {
        final Slot currentSlot = this.currentSlot();
        --currentSlot.count;
    }
    
    @Override
    public void onStop() {
        ++this.currentSlot().count;
    }
    
    @Override
    public boolean isPlaying() {
        return this.currentSlot().count != 0;
    }
    
    static class Slot
    {
        protected int count;
        
        Slot() {
            this.count = 0;
        }
    }
}
