package app.core;

import android.content.Context;

import java.util.HashMap;

public class BulbsAnalytics {
    public static final String CLICK_EVENT = "onClickBulbs";

    public static void trackBulbClick(Context ctx, String link) {
        HashMap<String, String> events = new HashMap();
        events.put("url", link);
        AnalyticsTracker.getInstance().track(ctx, "onClickBulbs", events);
    }

}
