/*
 * onShow remembers an application context and sends the show event. onResume sends the resume
 * event using that saved context, so it does nothing until onShow has been called once in this
 * process.
 */
package app.core;

import android.content.Context;

/**
 * Event tracking of the slide lesson: when its cards are shown, and each return to the lesson.
 */
public final class SlideStatHelper {

    private static Context shownIn;

    private SlideStatHelper() {
    }

    public static void onShow(Context context) {
        // The application context is kept, so this static field never holds on to an activity.
        shownIn = context.getApplicationContext();
        EventTracker2.getInstance().track(context, "ppt_slide_show").send();
    }

    public static void onResume() {
        if (shownIn != null) {
            EventTracker2.getInstance().track(shownIn, "ppt_slide_resume").send();
        }
    }
}
