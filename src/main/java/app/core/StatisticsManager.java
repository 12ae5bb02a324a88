/*
 * A shared facade with no state. onEvent returns EventTracker's builder for the caller to fill and
 * send, and pageStart and pageEnd forward the context to AnalyticsTracker unchanged.
 */
package app.core;

import android.content.Context;

/**
 * Event and page statistics of the account pages: events go through {@link EventTracker}, page
 * starts and ends through {@link AnalyticsTracker}.
 */
public class StatisticsManager {

    /**
     * Created when the class loads and shared by all callers.
     */
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /** An event to add parameters to and send. */
    public EventTracker onEvent(Context context, String eventKey) {
        return EventTracker.getInstance().event(context, eventKey);
    }

    public void pageStart(Context context) {
        AnalyticsTracker.getInstance().pageStart(context);
    }

    public void pageEnd(Context context) {
        AnalyticsTracker.getInstance().pageEnd(context);
    }
}
