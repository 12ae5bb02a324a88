/*
 * One field holds the PlanListener registered last, and fetchPlan hands the API's answer to it, so
 * a fetch that ends before any registration reaches nobody. The target is stored under a key built
 * from the user id, so each user on the device keeps their own, and changing it posts the plan
 * event.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.hsplan.PlanActivity;
import com.quavivik.hsplan.api.PlanResult;

import java.util.HashMap;

/**
 * The app's study plan behind PlanController: the plan record comes from the plan API and goes to
 * the listener registered last; today's target (in seconds) is kept per user in the preferences,
 * and it is met once the study timer has counted that much today.
 */
public class PlanManagerImpl implements PlanManager {
    /** Today's target when the user has set none: ten minutes. */
    private static final int DEFAULT_PLAN_DURATION = 10 * 60;

    private PlanListener planListener;

    @Override
    public void fetchPlan(PlanCallback callback) {
        // A signed-out user gets no request, and the listener hears nothing, not even an error.
        if (!UserSession.INSTANCE.isLogin()) {
            return;
        }
        PlanApi.INSTANCE.getMyPlan(new HSAPICallback<PlanResult>() {
            @Override
            public void onRequestSuccess(PlanResult data, int httpStatus) {
                if (planListener != null && data != null && data.getData() != null) {
                    planListener.onSuccess(data.getData());
                }
            }

            @Override
            public boolean onRequestFail(PlanResult data, int httpStatus) {
                // With no listener, the failure is reported as not handled; a null answer hands
                // the listener an empty message.
                return planListener != null
                        && planListener.onError(httpStatus, data == null ? "" : data.getMessage());
            }
        });
    }

    @Override
    public void changeTodayPlanDuration(int timeInSecond) {
        PreferenceStore.getInstance().putInt(getDurationKey(), timeInSecond);
        // The posted map is empty, so listeners learn only that the target changed and read it
        // back through getTodayPlanDuration.
        EventBus2.instance.post(PlanEvents.getName(), PlanEvents.getAction(), new HashMap<String, String>());
    }

    @Override
    public int getTodayPlanDuration() {
        return PreferenceStore.getInstance().getInt(getDurationKey(), DEFAULT_PLAN_DURATION);
    }

    @Override
    public boolean isTodayPlanFinished() {
        // Meeting the target exactly counts: with the default 600 seconds, 600 seconds studied
        // today is finished.
        return StudyTimer.instance.getTodayStudyDuration() >= getTodayPlanDuration();
    }

    /** The listener replaces the one before, and hears the plan that is fetched now. */
    @Override
    public void registerPlanListener(PlanListener planListener) {
        this.planListener = planListener;
        fetchPlan(null);
    }

    @Override
    public void goToPlan(Activity activity, boolean isWithAnim) {
        if (isWithAnim) {
            PlanActivity.Companion.startWithAnim(activity);
        } else {
            activity.startActivity(new Intent(activity, PlanActivity.class));
        }
    }

    private String getDurationKey() {
        return "key_plan_today_duration_" + UserSession.INSTANCE.getUserIdString();
    }
}
