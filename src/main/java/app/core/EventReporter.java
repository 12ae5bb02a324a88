/*
 * start makes a new Event for each call, holding the context and event id. setParams merges maps
 * into it, and send passes the context, id, label and params to StatisticsReporter.report.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder of a labelled analytics event (a share's platform and link), handed to StatisticsReporter.
 */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public Event start(Context context, String eventId) {
        return new Event(context, eventId);
    }

    public static final class Event {
        private final Context context;
        private final String eventId;
        private final Map<String, String> params = new HashMap<String, String>();

        Event(Context context, String eventId) {
            this.context = context;
            this.eventId = eventId;
        }

        public Event setParams(Map<String, String> values) {
            // A later map overwrites earlier values of the same key; a null map throws
            // NullPointerException.
            params.putAll(values);
            return this;
        }

        public void send(String label, String url) {
            StatisticsReporter.getInstance().report(context, eventId, label, params);
        }
    }
}
