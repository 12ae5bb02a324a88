/*
 * Loads today's plan from the server and shows a reward dialog after a plan change.
 * showRewardDialog notifies the home screen and may reload tasks, then calls refreshPlan before it
 * decides on a dialog. refreshPlan pushes each outcome into PlanTodayManager. refreshPlanIfExpired
 * uses two pieces of shared state to skip work: a static refreshing flag, set before the request
 * and cleared in onRequestFinish, and a refresh time kept in preferences, written on success.
 */
package com.quavivik.normandy.app.plan;

import app.core.RequestCallback;

import android.app.Activity;
import android.content.Context;

import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.app.home.HomeFragment;
import com.quavivik.normandy.data.apimodel.plan.PlanReward;
import com.quavivik.normandy.data.apimodel.plan.PlanToday;
import com.quavivik.normandy.data.apimodel.plan.PlanTodayResult;

import app.core.PlanApi;
import common.PlanRewardDialog;
import common.PlanTaskManager;
import common.PlanTodayManager;
import common.PreferenceHelper;
import app.core.RequestCallback3;
import app.core.TimeUtils;

public class PlanHelper {

    /**
     * Static and shared by all callers. It is set only when a logged-in request starts, so the
     * logged-out path never touches it.
     */
    private static boolean refreshing = false;

    private static boolean isRefreshing() {
        return refreshing;
    }

    private static void setRefreshing(boolean refreshing) {
        PlanHelper.refreshing = refreshing;
    }

    /**
     * Returns true only when a dialog was shown. The notification and plan refresh run first, so
     * callers get them even when reward is null or there is no current activity.
     */
    public static boolean showRewardDialog(final PlanReward reward, PlanToday planToday, PlanChangeType planChangeType) {
        HomeFragment.notifyPlanChanged();
        // TASK_COMPLETE skips the task reload; the other four change types reload tasks.
        if (planChangeType != PlanChangeType.TASK_COMPLETE) {
            PlanTaskManager.getInstance().refreshTasks();
        }
        refreshPlan();
        if (reward == null) {
            return false;
        }
        Activity activity = QuavivikApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        PlanRewardDialog dialog = new PlanRewardDialog(activity);
        dialog.showReward(reward, planToday);

        return true;
    }

    public static String getRewardTips(Context context, PlanReward planReward) {
        // A null reward or zero days to the next level gives an empty string, so no tip is
        // formatted with 0 days.
        if (planReward == null || planReward.getNextLevelDays() == 0) {
            return "";
        } else {
            // The next level and its day count fill the string's format arguments in that order.
            return context.getString(R.string.plans_complete_dialog_tips, planReward.getNextLevel(), planReward.getNextLevelDays());
        }
    }


    public static void refreshPlan() {
        // A logged-out user gets PlanToday.NULL with true and no request is sent.
        if (!AccountHelper.isLoggedIn()) {
            PlanTodayManager.getInstance().updatePlanToday(true, PlanToday.NULL);
            return;
        }
        setRefreshing(true);
        PlanApi.requestPlanToday(new RequestCallback3<PlanTodayResult>() {
            @Override
            public void onRequestSuccess(PlanTodayResult result, int statusCode, boolean isCache) {
                super.onRequestSuccess(result, statusCode, isCache);
                // The timestamp is written only on success, so a failed request leaves
                // refreshPlanIfExpired free to retry on the same day.
                PreferenceHelper.putLong("key_home_plan_refresh_time", System.currentTimeMillis());
                PlanTodayManager.getInstance().updatePlanToday(true, result.getData());
            }

            @Override
            public boolean onRequestFail(PlanTodayResult result, int statusCode) {
                // Failure pushes PlanToday.NULL with false as the first argument, unlike the
                // success and logged-out paths.
                PlanTodayManager.getInstance().updatePlanToday(false, PlanToday.NULL);
                return super.onRequestFail(result, statusCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                // Resets the flag that refreshPlanIfExpired checks; until this runs, expiry-driven
                // refreshes are skipped.
                setRefreshing(false);
            }
        });
        return;
    }

    public static void refreshPlanIfExpired() {
        // Refresh only when the last refresh was not today and no request is running.
        long planTimeStamp = PreferenceHelper.getLong("key_home_plan_refresh_time", 0L);
        if (TimeUtils.isToday(planTimeStamp) || isRefreshing()) {
            return;
        }

        refreshPlan();
    }

    /**
     * Passed to showRewardDialog, where only TASK_COMPLETE changes what happens.
     */
    public enum PlanChangeType {
        EDIT,
        DELETE,
        CREATE,
        TASK_SUB_CHANGE,
        TASK_COMPLETE
    }
}
