/*
 * Durations are whole seconds. Fetched plans or fetch errors reach the PlanListener, whose
 * onSuccess gets the plan record, and goToPlan opens the plan page with or without an animation.
 */
package app.core;

import android.app.Activity;

import com.quavivik.hsibusiness.plan.HSPlan;

/**
 * The study plan as the other parts use it (through PlanController): today's plan, its duration,
 * whether it is done, and the plan page.
 */
public interface PlanManager {

    void fetchPlan(PlanCallback callback);

    void changeTodayPlanDuration(int timeInSecond);

    int getTodayPlanDuration();

    boolean isTodayPlanFinished();

    void registerPlanListener(PlanListener planListener);

    void goToPlan(Activity activity, boolean isWithAnim);

    /** Hears the plan once it has been fetched, or the error. */
    interface PlanListener {
        /** @return true when the error was handled */
        boolean onError(int code, String error);

        void onSuccess(HSPlan data);
    }
}
