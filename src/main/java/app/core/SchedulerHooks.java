package app.core;

import rx.Scheduler;

import rx.functions.Action0;

/**
 * Hooks for the schedulers in use and for actions being scheduled.
 * <p>
 * The defaults supply no schedulers and leave actions unchanged.
 */
public class SchedulerHooks {

    /**
     * Protected so that subclasses can override the hooks while callers use getInstance.
     */
    protected SchedulerHooks() {}

    /**
     * Invoked before an {@link Action0} is scheduled.
     * <p>
     * Override this to wrap or replace the passed action.
     * @param action action being scheduled
     * @return {@link Action0} to use that can decorate or replace the passed in {@code action}
     */
    public Action0 onSchedule(Action0 action) {
        // do nothing by default
        return action;
    }
    /**
     * Null means no scheduler is supplied; the computation and new-thread getters also return
     * null.
     */
    public Scheduler getIoScheduler() {
        return null;
    }
public Scheduler getComputationScheduler() {
    return null;
}
public Scheduler getNewThreadScheduler() {
    return null;
}
    /**
     * The shared default only returns actions unchanged and supplies no schedulers.
     */
    private static final SchedulerHooks INSTANCE = new SchedulerHooks();

    public static SchedulerHooks getInstance() {
        return INSTANCE;
    }
}
