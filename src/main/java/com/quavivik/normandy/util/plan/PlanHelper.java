/*
 * Keeps today's study-plan state current. refreshTodayPlans fetches plans for a logged-in account
 * and pushes a remaining-task count, or a failure, into PlanStateManager. refreshIfStale calls it
 * at most once a day unless a fetch is running. showPlanReward refreshes home and plan data before
 * showing a reward dialog on the current activity. A static refreshing flag and a stored refresh
 * timestamp are the state shared between these calls.
 */
package com.quavivik.normandy.util.plan;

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

import java.io.Serializable;

import app.core.DateUtils;
import common.HttpRequester;
import app.core.ListUtils;
import common.PlanRewardDialog;
import common.PlanStateManager;
import common.PlanTaskController;
import common.PreferenceUtil;
import app.core.RequestCallback3;

public class PlanHelper {

    /**
     * Set before a request and cleared in onRequestFinish. Only refreshIfStale reads it, so a
     * direct refreshTodayPlans call still starts a request while one is in flight.
     */
    private static boolean refreshing = false;
    /**
     * The refreshes run before the null check, so they happen even without a reward. It returns
     * true only when a dialog was shown. TASK_COMPLETE keeps the task controller's state; every
     * other type resets it.
     */
    public static boolean showPlanReward(PlanReward planReward, PlanToday newToday, PlanChangeType changeType) {
        HomeFragment.refreshHomeData();
        if (changeType != PlanChangeType.TASK_COMPLETE) {
            PlanTaskController.getInstance().reset();
        }
        refreshTodayPlans();
        if (planReward == null) {
            return false;
        }

        Activity activity = QuavivikApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }

        PlanRewardDialog dialog = new PlanRewardDialog(activity);
        dialog.show(planReward, newToday);
        return true;
    }

    public static String getRewardTips(Context context, PlanReward planReward) {
        // A missing reward or a zero next-level day count yields an empty string.
        if (planReward == null || planReward.getNextLevelDays() == 0) {
            return "";
        }
        return context.getString(R.string.plans_complete_dialog_tips,
                planReward.getNextLevel(), planReward.getNextLevelDays());
    }

    public enum PlanChangeType {
        EDIT, DELETE,CREATE, TASK_SUB_CHANGE, TASK_COMPLETE
    }

    /**
     * 强制刷新今天学习计划
     */
    public static void refreshTodayPlans() {
        // When logged out, the state is marked loaded with -1 and no request is made, so the
        // refreshing flag is not touched.
        if (!AccountHelper.isLoggedIn()) {
            PlanStateManager.getInstance().updateState(true, -1);
            return;
        }
        setRefreshing(true);
        HttpRequester.request(new RequestCallback3() {

            @Override
            public boolean onRequestFail(Serializable data, int errorCode) {
                return onPlanLoadFailed((PlanTodayResult) data, errorCode);
            }

            @Override
            public void onRequestSuccess(Serializable data, int flag, boolean isIdentity) {
                onPlanLoaded((PlanTodayResult) data, flag, isIdentity);
            }

            public void onPlanLoaded(PlanTodayResult result, int flag, boolean isIdentity) {
                super.onRequestSuccess(result, flag, isIdentity);
                // The timestamp is written only on success, so after a failed fetch refreshIfStale
                // can try again the same day.
                PreferenceUtil.putLong("key_home_plan_refresh_time", System.currentTimeMillis());
                if (ListUtils.isEmpty(result.getData().getPlans())) {
                    PlanStateManager.getInstance().updateState(true,  -1);
                } else {
                    // The count is the number of remaining tasks: total 5 and complete 3 gives 2.
                    // -1 marks a day with no plans.
                    PlanStateManager.getInstance().updateState(true, result.getData().getTotal() - result.getData().getComplete() );
                }
            }

            public boolean onPlanLoadFailed(PlanTodayResult data, int errorCode) {
                PlanStateManager.getInstance().updateState(false, 0);
                return super.onRequestFail(data, errorCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                setRefreshing(false);
            }
        });
    }

    /**
     * 刷新今天学习计划
     */
    public static void refreshIfStale() {
        long lastRefreshTime = PreferenceUtil.getLong("key_home_plan_refresh_time", 0);
        // Skips when the last successful fetch was today or a fetch is running; the default 0 for
        // a never-stored time leads to a refresh.
        if (DateUtils.isToday(lastRefreshTime) || getRefreshing()) {
            return;
        }
        refreshTodayPlans();
    }

    private static boolean getRefreshing() {
        return refreshing;
    }

    private static void setRefreshing(boolean refreshing) {
        PlanHelper.refreshing = refreshing;
    }
}
