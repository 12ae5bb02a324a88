/*
 * One TimerImpl is created when the class loads and shared by the whole process. Callers reach it
 * only through the ITimer interface.
 */
package app.core;

import com.quavivik.hsibusiness.timer.ITimer;
import com.quavivik.hsimpl.TimerImpl;

/**
 * The app's study timer: times the subtasks being studied and adds up the study time of the day.
 */
public final class StudyTimer {

    public static final ITimer instance = new TimerImpl();

    private StudyTimer() {
    }
}
