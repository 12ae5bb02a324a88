/*
 * Draws today's study progress as a ring percentage. refreshData copies the studied and planned
 * durations into fields, and refreshView turns those fields into progress, so calling refreshView
 * alone redraws the last numbers read.
 */
package com.quavivik.normandy.app.home;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.hsview.RoundProgressBar;

import app.core.PlanController;
import app.core.StudyTimer;

/**
 * The home header's ring of today's study plan: the share of today's plan duration studied.
 */
public class PlanHomeCircleView extends RoundProgressBar {
    private long studyDuration;
    private int planDuration;

    public PlanHomeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for the user's plan again (after a log in or out), then shows today's share. */
    public void reload() {
        PlanController.INSTANCE.fetchPlan(null);
        refreshData();
        refreshView();
    }

    public void refreshData() {
        studyDuration = StudyTimer.instance.getTodayStudyDuration();
        planDuration = PlanController.INSTANCE.getTodayPlanDuration();
    }

    public void refreshView() {
        // Integer math capped at 100. Studied 45 of a planned 30 gives 4500 / 30 = 150, shown as
        // 100, and 10 of 30 gives 33. A plan of zero or less shows 0, which also avoids dividing
        // by zero.
        int progress = planDuration <= 0 ? 0 : (int) Math.min(100, studyDuration * 100 / planDuration);
        setProgress(progress);
    }
}
