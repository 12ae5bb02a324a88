/*
 * Splits a stream of items into a stream of windows, each window itself an Observable, opened and
 * closed on a scheduler's timer and also cut off after a set number of items. wrapSubscriber picks
 * one of two subscribers: WindowExact when windows follow back to back, WindowOverlap otherwise.
 * WindowExact keeps a single current window in an immutable WindowState and funnels items, timer
 * ticks and terminal events through one emitter loop guarded by a lock and a queue. WindowOverlap
 * keeps a list of open windows, each a CountedSubject with its own count, and feeds every item to
 * all of them.
 */
package app.core;

import rx.Observable;
import rx.Subscriber;
import rx.Observer;
import rx.subjects.PublishSubject;
import rx.observers.SerializedSubscriber;
import rx.observers.SerializedObserver;
import rx.subscriptions.Subscriptions;

import rx.Scheduler;

import rx.functions.Action0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.internal.operators.NotificationLite;

/**
 * Creates windows of values into Observables based on timed chunks.
 *
 * @param <T> the element type
 */
public final class OperatorWindowWithTime<T> implements Observable.Operator {
    /**
     * Length of each window and gap between window starts, both in unit; equal values select the
     * exact, non-overlapping mode.
     */
    final long timespan;
    final long timeshift;
    /**
     * Most items any one window may receive before it is completed early.
     */
    final int count;
    final Scheduler scheduler;
    final TimeUnit unit;
    
    /**
     * Marker put in WindowExact's queue for a timer tick that arrives while another thread is
     * emitting; it is compared by identity.
     */
    static final Object TICK = new Object();
    /**
     * Wraps error and completion signals so they can sit in the same queue as plain items.
     */
    static final NotificationLite<Object> NOTIFICATIONS = NotificationLite.instance();
    
    public OperatorWindowWithTime(long timespan, long timeshift, TimeUnit unit,
            int count, Scheduler scheduler) {
        this.timespan = timespan;
        this.timeshift = timeshift;
        this.unit = unit;
        this.count = count;
        this.scheduler = scheduler;
    }
    
  
    /**
     * Raw-typed entry point of the operator; it casts the downstream subscriber and delegates to
     * wrapSubscriber.
     */
    @Override
    public Object call(Object v1) {
        return wrapSubscriber((Subscriber)v1);
    }



    public Subscriber<? super T> wrapSubscriber(Subscriber<? super Observable<T>> child) {
        Scheduler.Worker inner = scheduler.createWorker();
        // Example: timespan 5 s and timeshift 2 s give windows starting at 0, 2 and 4 s, each
        // lasting 5 s, so an item at 4.5 s goes into three windows; with timespan 5 s and
        // timeshift 7 s an item at 6 s falls into no window.
        if (timespan == timeshift) {
            WindowExact parent = new WindowExact(child, inner);
            // Adding the worker to the parent means unsubscribing the parent also cancels its
            // timers.
            parent.add(inner);
            parent.scheduleTimer();
            return parent;
        }
        WindowOverlap parent = new WindowOverlap(child, inner);
        parent.add(inner);
        // The first window is opened right away; the periodic timer started next opens each
        // following one after another timeshift.
        parent.createWindow();
        parent.startTimers();
        return parent;
    }
    
    /** 
     * The counted subject holding information about the current number of items in the 
     * subject as well as the subject itself.
     *
     * @param <T> the type of items
     */
    static final class CountedSubject<T> {
        /** The number of items seen by now. */
        int count;
        /** The observable for this state. */
        final Observable<T> subject;
        /** The observer for this window. */
        final Observer<T> observer;
        /**
         * The raw observer is wrapped in a SerializedObserver, so the timer thread completing a
         * window and the source thread emitting into it do not call it concurrently.
         */
        public CountedSubject(Observer<T> observer, Observable<T> subject) {
            this.observer = new SerializedObserver<T>(observer);
            this.subject = subject;
        }
    }
    /**
     * Captures count-limited window where subsequent windows' starts are timeshift
     * time apart.
     */
    final class WindowOverlap extends Subscriber<T> {
        final Subscriber<? super Observable<T>> child;
        /**
         * Open windows in start order; read and changed only while holding lock.
         */
        final List<CountedSubject<T>> windows;
        final Object lock;
        /**
         * Set on the first terminal event; after that, items, new windows and timed completions
         * are ignored.
         */
        boolean done;
        final Scheduler.Worker worker;
        public WindowOverlap(Subscriber<? super Observable<T>> child, Scheduler.Worker worker) {
            // Passing child shares its subscription list, so unsubscribing downstream also
            // unsubscribes this subscriber and the worker added to it.
            super(child);
            this.child = child;
            this.worker = worker;
            this.lock = new Object();
            this.windows = new LinkedList<CountedSubject<T>>();
        }

        @Override
        public void onStart() {
            // Asks upstream for an unbounded number of items, since each item is pushed into the
            // open subjects as it arrives.
            request(Long.MAX_VALUE);
        }
        
        @Override
        public void onNext(T t) {
            List<CountedSubject<T>> values;
            synchronized (lock) {
                if (done) {
                    return;
                }
                // Snapshot taken under the lock so emission can run outside it; counts are bumped
                // here so a window that reaches count leaves the list before another thread can
                // see it.
                values = new ArrayList<CountedSubject<T>>(windows);
                for (Iterator<CountedSubject<T>> it = windows.iterator(); it.hasNext();) {
                    CountedSubject<T> cs = it.next();
                    cs.count++;
                    // Example: with count 3 a window is removed on its third item; it still
                    // receives that item in the loop below and is then completed.
                    if (cs.count == count) {
                        it.remove();
                    }
                }
            }
            // Emitting outside the lock keeps downstream work from blocking the timer thread that
            // opens and closes windows.
            for (CountedSubject<T> cs : values) {
                cs.observer.onNext(t);
                
                if (cs.count == count) {
                    cs.observer.onCompleted();
                }
            }
        }
        
        @Override
        public void onError(Throwable e) {
            List<CountedSubject<T>> values;
            synchronized (lock) {
                if (done) {
                    return;
                }
                done = true;
                values = new ArrayList<CountedSubject<T>>(windows);
                // Clearing the list under the lock means later timed completions find nothing to
                // complete.
                windows.clear();
            }
            for (CountedSubject<T> cs : values) {
                cs.observer.onError(e);
            }
            child.onError(e);
        }
        
        @Override
        public void onCompleted() {
            List<CountedSubject<T>> values;
            synchronized (lock) {
                if (done) {
                    return;
                }
                done = true;
                values = new ArrayList<CountedSubject<T>>(windows);
                windows.clear();
            }
            for (CountedSubject<T> cs : values) {
                cs.observer.onCompleted();
            }
            child.onCompleted();
        }
        
        /**
         * Start the timers to start windows at timeshift time which last timespan and
         * terminate after count calls to onNext.
         */
        void startTimers() {
            Action0 action = new Action0() {
                @Override
                public void call() {
                    createWindow();
                }
            };
            // Initial delay is timeshift because createWindow has already opened the window for
            // time zero.
            worker.schedulePeriodically(action, timeshift, timeshift, unit);
        }
        /** Creates a new window. */
        void createWindow() {
            // The subject is built before taking the lock so the locked section only adds it to
            // the list.
            final CountedSubject<T> newWindow = newWindow();
            synchronized (lock) {
                if (done) {
                    return;
                }
                windows.add(newWindow);
            }
            try {
                // The window is handed downstream before its timer is armed; if the child throws,
                // the whole operator fails and no timer is scheduled for it.
                child.onNext(newWindow.subject);
            } catch (Throwable ex) {
                onError(ex);
                return;
            }
            // Each window gets its own one-shot timer that fires timespan after it opened.
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    completeWindow(newWindow);
                }
            }, timespan, unit);
        }
        /**
         * Complete a particular window.
         * @param window the window to complete
         */
        void completeWindow(CountedSubject<T> window) {
            boolean complete = false;
            synchronized (lock) {
                if (done) {
                    return;
                }
                // Identity search, because the window may already be gone after reaching count in
                // onNext.
                for (Iterator<CountedSubject<T>> it = windows.iterator(); it.hasNext();) {
                    if (it.next() == window) {
                        complete = true;
                        it.remove();
                        break;
                    }
                }
                // A window closed by count or by termination is not completed again here; only the
                // path that removed it from the list completes it.
                if (!complete) {
                    return;
                }
            }
            window.observer.onCompleted();
        }
        /** Create a new inner subject. */
        CountedSubject<T> newWindow() {
            // The same PublishSubject serves as both the input side and the Observable handed
            // downstream.
            PublishSubject<T> s = PublishSubject.create();
            return new CountedSubject<T>(s, s);
        }
    }
    /**
     * The state information for a single window where the windows do not overlap.
     *
     * @param <T> the type of the values
     */
    static final class WindowState<T> {
        /** The actual subject holding the window's subject. */
        final Observable<T> subject;
        /** The current emission count of the window. */
        final int count;
        /** The observer of the window which is also our subjects. */
        final Observer<T> observer;
        /** The empty instance. */
        static final WindowState<Object> EMPTY = new WindowState<Object>(null, null, 0);
        /**
         * Instances are immutable: every change builds a new one, which WindowExact swaps into its
         * volatile state field.
         */
        public WindowState(Observer<T> observer, Observable<T> subject, int count) {
            this.observer = observer;
            this.subject = subject;
            this.count = count;
        }
        /** @return A new WindowState instance with incremented count. */
        public WindowState<T> nextCount() {
            return new WindowState<T>(observer, subject, count + 1);
        }
        /** @return a new WindowState instance with the given subject and observer. */
        public WindowState<T> withWindow(Observer<T> observer, Observable<T> subject) {
            // Opening a new window restarts the count at zero.
            return new WindowState<T>(observer, subject, 0);
        }
        /** @return The empty state value. */
        public WindowState<T> reset() {
            return WindowState.empty();
        }
        /**
         * Returns an empty instance of the WindowState which has null subject
         * and observer references and a 0 count.
         * @param <T> the value type
         * @return the empty instance
         */
        @SuppressWarnings("unchecked")
        public static <T> WindowState<T> empty() {
            // The unchecked cast works for any T because EMPTY's observer and subject are null.
            return (WindowState<T>)EMPTY;
        }
    }
    /**
     * Captures a fixed window of values.
     */
    final class WindowExact extends Subscriber<T> {
        final Subscriber<? super Observable<T>> child;
        final Object lock;
        /**
         * Current window, or the empty state when none is open; volatile so the unsubscribe hook
         * on another thread reads the latest value.
         */
        volatile WindowState<T> state;
        final Scheduler.Worker worker;

        /**
         * Items, TICK markers and wrapped terminal signals that arrived while another thread was
         * emitting, drained in arrival order by that thread.
         */
        List<Object> queue;
        /**
         * True while one thread owns emission; other threads only enqueue.
         */
        boolean emitting;
        
        public WindowExact(Subscriber<? super Observable<T>> child, Scheduler.Worker worker) {
            // Downstream calls are serialized because windows may be opened from both the timer
            // thread and the source thread.
            this.child = new SerializedSubscriber<Observable<T>>(child);
            this.worker = worker;
            this.lock = new Object();
            this.state = WindowState.empty();
            
            // When downstream unsubscribes while no window is open, upstream is cut right away;
            // with a window open, openWindow does it at the next window boundary.
            child.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    if (state.observer == null) {
                        unsubscribe();
                    }
                }
            }));
        }

        @Override
        public void onStart() {
            request(Long.MAX_VALUE);
        }
        
        @Override
        public void onNext(T t) {
            synchronized (lock) {
                // Another thread is emitting, so the item is parked for that thread to deliver.
                if (emitting) {
                    if (queue == null) {
                        queue = new ArrayList<Object>();
                    }
                    queue.add(t);
                    return;
                }
                emitting = true;
            }
            // skipFinal is set only on the path that already cleared emitting under the lock;
            // every other exit, including an exception, clears it in finally.
            boolean skipFinal = false;
            try {
                // False means downstream has unsubscribed, so nothing more is delivered.
                if (!emitItem(t)) {
                    return;
                }
                // Keeps draining until the queue is found empty under the lock, so items enqueued
                // during a drain are not stranded.
                for (;;) {
                    List<Object> list;
                    synchronized (lock) {
                        list = queue;
                        queue = null;
                        if (list == null) {
                            emitting = false;
                            skipFinal = true;
                            return;
                        }
                    }
                    if (!drain(list)) {
                        return;
                    }
                }
            } finally {
                if (!skipFinal) {
                    synchronized (lock) {
                        emitting = false;
                    }
                }
            }
        }
        
        boolean drain(List<Object> list) {
            if (list == null) {
                return true;
            }
            for (Object v : list) {
                // TICK closes the current window and opens the next.
                if (v == TICK) {
                    if (!openWindow()) {
                        return false;
                    }
                } else
                if (NOTIFICATIONS.isError(v)) {
                    failWindow(NOTIFICATIONS.getError(v));
                    // A terminal signal ends the drain; anything queued after it is not processed.
                    break;
                } else 
                if (NOTIFICATIONS.isCompleted(v)) {
                    completeWindow();
                    break;
                } else {
                    @SuppressWarnings("unchecked")
                    T value = (T)v;
                    if (!emitItem(value)) {
                        return false;
                    }
                }
            }
            return true;
        }
        
        boolean openWindow() {
            Observer<T> ob = state.observer;
            if (ob != null) {
                ob.onCompleted();
            }
            // If downstream has unsubscribed, the state is emptied and upstream is cancelled
            // instead of opening another window.
            if (child.isUnsubscribed()) {
                state = state.reset();
                unsubscribe();
                return false;
            }
            PublishSubject<T> bs = PublishSubject.create();
            // The new window is stored as current before it is handed downstream.
            state = state.withWindow(bs, bs);
            
            child.onNext(bs);
            
            return true;
        }
        
        boolean emitItem(T t) {
            WindowState<T> s = state;
            // No open window, as after a count-based reset, so one is opened for this item without
            // waiting for a tick.
            if (s.observer == null) {
                if (!openWindow()) {
                    return false;
                }
                s = state;
            }
            s.observer.onNext(t);
            // Example: with count 3 the window's counts go 0, 1, 2; on the item seen at count 2
            // the window is completed and state reset, so the fourth item opens a new window.
            if (s.count == count - 1) {
                s.observer.onCompleted();
                s = s.reset();
            } else {
                s = s.nextCount();
            }
            state = s;
            return true;
        }

        @Override
        public void onError(Throwable e) {
            synchronized (lock) {
                if (emitting) {
                    // The error replaces anything queued, so the emitting thread delivers it next
                    // and the pending items are dropped.
                    queue = Collections.singletonList(NOTIFICATIONS.error(e));
                    return;
                }
                queue = null;
                // emitting is left true from here on, so after the error later signals are only
                // queued.
                emitting = true;
            }
            failWindow(e);
        }

        void failWindow(Throwable e) {
            Observer<T> ob = state.observer;
            // State is reset before signalling, so the unsubscribe hook and any later item see no
            // open window.
            state = state.reset();
            if (ob != null) {
                ob.onError(e);
            }
            child.onError(e);
            unsubscribe();
        }

        void completeWindow() {
            Observer<T> ob = state.observer;
            state = state.reset();
            if (ob != null) {
                ob.onCompleted();
            }
            child.onCompleted();
            unsubscribe();
        }
        
        @Override
        public void onCompleted() {
            List<Object> list;
            synchronized (lock) {
                if (emitting) {
                    if (queue == null) {
                        queue = new ArrayList<Object>();
                    }
                    // The emitting thread meets this marker in its drain and completes after the
                    // items queued before it.
                    queue.add(NOTIFICATIONS.completed());
                    return;
                }
                list = queue;
                queue = null;
                emitting = true;
            }
            try {
                // Pending items are delivered before completion; a failure while draining turns
                // the completion into an error.
                drain(list);
            } catch (Throwable e) {
                failWindow(e);
                return;
            }
            
            completeWindow();
        }
        
        void scheduleTimer() {
            // Initial delay 0: the first tick opens the first window as soon as subscription
            // starts, and each later tick closes it and opens the next.
            worker.schedulePeriodically(new Action0() {
                @Override
                public void call() {
                    tick();
                }
            }, 0L, timespan, unit);
        }
        
        void tick() {
            synchronized (lock) {
                if (emitting) {
                    if (queue == null) {
                        queue = new ArrayList<Object>();
                    }
                    // Parked as a marker so the window switch happens in order with items already
                    // queued.
                    queue.add(TICK);
                    return;
                }
                emitting = true;
            }
            boolean skipFinal = false;
            try {
                if (!openWindow()) {
                    return;
                }
                for (;;) {
                    List<Object> list;
                    synchronized (lock) {
                        list = queue;
                        queue = null;
                        if (list == null) {
                            emitting = false;
                            skipFinal = true;
                            break;
                        }
                    }
                    if (!drain(list)) {
                        return;
                    }
                }
            } finally {
                if (!skipFinal) {
                    synchronized (lock) {
                        emitting = false;
                    }
                }
            }
        }
    }
}
