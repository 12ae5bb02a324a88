/*
 * Tracks tasks whose subscribe or unsubscribe request is still in flight, and reports each
 * outcome. A single shared instance keeps two lists of pending tasks. subscribe and unsubscribe
 * add the task to a list and send the request only for a logged-in account. The request callback
 * updates the task's subscribed flag and plan fields, then handleSubscribe or handleUnsubscribe
 * removes the task from its list, shows a toast on success, sends an app-wide broadcast and
 * notifies live listeners. getHandlingState reads the same lists so callers can tell whether a
 * request for a task ID is pending.
 */
package com.quavivik.normandy.common.server;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;
import com.quavivik.normandy.data.apimodel.task.Task;
import com.quavivik.normandy.data.apimodel.task.TaskResult;
import com.quavivik.normandy.util.plan.PlanHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import o.AccountManager;
import o.BaseObservable;
import o.RequestCallback;
import o.SubscribeListener;
import o.TaskCommentApi;
import o.ToastUtils;

/**
 * 收藏statusManager：维护任务的收藏状态
 */
public class Subscriber extends BaseObservable<SubscribeListener> {
    public static final String MAIN_SOURCE = "main";
    public static final String SEARCH_SOURCE = "search";
    public static final String NEWS_CARD_SOURCE = "news_card";
    public static final String CARD_STORE_SOURCE = "card_store";
    public static final String CARD_DISCOVER_SOURCE = "cardiscover";
    public static final String DS_DETAIL_SOURCE = "ds_detail";
    public static final String FRESHMAN_GUIDE_SOURCE = "freshman_guide";
    /**
     * Created on the first getInstance call; every caller then shares this object and the two
     * pending lists below.
     */
    private static Subscriber instance;
    private static final String TAG = "Subscriber";
    /**
     * Tasks with a subscribe request in flight. An entry is added just before the request is sent
     * and is removed in handleSubscribe whether the request succeeds or fails.
     */
    private List<Task> subscribingTasks = new ArrayList<Task>();
    /**
     * Tasks with an unsubscribe request in flight, kept the same way and cleared in
     * handleUnsubscribe.
     */
    private List<Task> unsubscribingTasks = new ArrayList<Task>();

    public static Subscriber getInstance() {
        if (instance == null) {
            instance = new Subscriber();
        }
        return instance;
    }

    private Subscriber() {

    }

    @Override
    public void onEvent(SubscribeListener listener, int eventId, Object... param) {
    }

    public List<Long> getSubscribedIds() {
        List<Long> ids = new ArrayList<Long>();
        return ids;
    }

    public void subscribe(Context context, Task task, String from) {
        if (task == null) {
            return;
        }

        // Matches on task ID rather than object identity, so a different Task object with the same
        // ID is also treated as already pending.
        for (Task subscribingTask : subscribingTasks) {
            if (subscribingTask.getID().equals(task.getID())) {
                return;
            }
        }

        // The task is marked in flight before the request is sent. A repeat tap during the request
        // does nothing.
        // The request is sent only for a logged-in account.
        if (AccountManager.getInstance().isLogin(context)) {
            subscribingTasks.add(task);
            TaskCommentApi.subscribeTask(task.getID(), new RequestCallback() {

                @Override
                public boolean onRequestFail(Serializable data, int statusCode) {
                    return handleFailure((TaskResult) data, statusCode);
                }

                @Override
                public void onRequestSuccess(Serializable data, int statusCode) {
                    handleSuccess((TaskResult) data, statusCode);
                }

                // The subscribed flag and plan fields are set before handleSubscribe, so the clone
                // each listener receives already carries the new state. The plan reward popup runs
                // only when the response has data.
                public void handleSuccess(TaskResult taskResult, int statusCode) {
                    super.onRequestSuccess(taskResult, statusCode);
                    task.setSubscribed(true);

                    if (taskResult.getData() != null) {
                        task.setPlan(taskResult.getData().getPlan());
                        task.setPlanReward(taskResult.getData().getPlanReward());
                    }

                    handleSubscribe(task, true);
                    // 弹出获得天数
                    if (taskResult.getData() != null) {
                        PlanHelper.showPlanReward(taskResult.getData() == null ? null : taskResult.getData().getPlanReward(), taskResult.getData().getPlanToday(), PlanHelper.PlanChangeType.TASK_SUB_CHANGE);
                    }
                }

                // Clears the pending entry and notifies listeners with success false before
                // returning whatever the base callback returns.
                public boolean handleFailure(TaskResult taskResult, int statusCode) {
                    handleSubscribe(task, false);
                    return super.onRequestFail(taskResult, statusCode);
                }

            });
        }
    }

    public void unsubscribe(Context context, Task task, String from) {
        requestUnsubscribe(context, task, from);
    }

    /**
     * The long ID is turned into text to compare with Task.getID, so 42 is matched against "42".
     * The subscribing list is checked first, so a task in both lists reports SUBSCRIBING.
     */
    public HANDLINGSTATE getHandlingState(long taskId) {
        if (containsId(subscribingTasks, String.valueOf(taskId))) {
            return HANDLINGSTATE.SUBSCRIBING;
        } else if (containsId(unsubscribingTasks, String.valueOf(taskId))) {
            return HANDLINGSTATE.UNSUBSCRIBING;
        } else {
            return HANDLINGSTATE.NOTIN;
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a task with a null ID matches a null taskId.
     */
    private static boolean containsId(List<Task> tasks, String taskId) {
        for (Task t : tasks) {
            if (TextUtils.equals(t.getID(), taskId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like subscribe but for the unsubscribing list. A second call for an ID that is already
     * pending returns without sending anything.
     */
    private void requestUnsubscribe(Context context, final Task task, String from) {
        if (task == null) {
            return;
        }

        String taskId = task.getID();
        if (containsId(unsubscribingTasks, taskId)) {
            return;
        }
        if (AccountManager.getInstance().isLogin(context)) {
            unsubscribingTasks.add(task);
            TaskCommentApi.unsubscribeTask(task.getID(), new RequestCallback() {

                @Override
                public boolean onRequestFail(Serializable data, int statusCode) {
                    return handleFailure((TaskResult) data, statusCode);
                }

                @Override
                public void onRequestSuccess(Serializable data, int statusCode) {
                    handleSuccess((TaskResult) data, statusCode);
                }

                public void handleSuccess(TaskResult result, int statusCode) {
                    super.onRequestSuccess(result, statusCode);
                    task.setSubscribed(false);
                    if (result.getData() != null) {
                        task.setPlan(result.getData().getPlan());
                        task.setPlanReward(result.getData().getPlanReward());
                    }

                    handleUnsubscribe(task, true);
                    // 弹出获得天数
                    if (result.getData() != null) {
                        PlanHelper.showPlanReward(result.getData() == null ? null : result.getData().getPlanReward(), result.getData().getPlanToday(), PlanHelper.PlanChangeType.TASK_SUB_CHANGE);
                    }

                }

                // Unlike the subscribe failure path, this calls the base failure handler first and
                // always returns true, whatever the base returned.
                public boolean handleFailure(TaskResult taskResult, int statusCode) {
                    super.onRequestFail(taskResult, statusCode);
                    handleUnsubscribe(task, false);
                    return true;
                }

            });
        }
    }

    /**
     * List.remove drops the first entry equal to the given task under Task.equals. The broadcast
     * carries the outcome under "subscribe_result" and the task ID under "cardId".
     */
    private void handleSubscribe(Task task, boolean success) {
        Log.d(TAG, "handleSubscribe " + success);
        subscribingTasks.remove(task);
        if (success) {
            ToastUtils.show(R.string.subscribe_success);
        }
        Intent intent = new Intent("android.intent.action.SUBSCRIBE");
        intent.putExtra("subscribe_result", success);
        intent.putExtra("cardId", task.getID());
        QuavivikApplication.getApplication().sendBroadcast(intent);

        // Each listener gets its own clone of the task. If clone throws
        // CloneNotSupportedException, the loop stops and the listeners after that point are not
        // notified.
        try {
            for (WeakReference<SubscribeListener> listener : listeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onSubscribe((Task) task.clone(), success);
                }
            }
        } catch (CloneNotSupportedException e) {

        }
    }

    private void handleUnsubscribe(Task task, boolean success) {
        unsubscribingTasks.remove(task);
        Log.d(TAG, "handleUnsubscribe " + success);
        if (success) {
            ToastUtils.show(R.string.unsubscribe_success);
        }

        Intent intent = new Intent("android.intent.action.UNSUBSCRIBE");
        intent.putExtra("subscribe_result", success);
        intent.putExtra("cardId", task.getID());
        QuavivikApplication.getApplication().sendBroadcast(intent);

        // Unlike handleSubscribe, listeners receive the original Task object, not a copy.
        // References already cleared by the garbage collector are skipped.
        for (WeakReference<SubscribeListener> listener : listeners) {
            if (listener != null && listener.get() != null) {
                listener.get().onUnsubscribe(task, success);
            }
        }
    }

    public boolean isSubscribed(long taskId) {
        return false;
    }

    /**
     * NOTIN means neither list holds a pending request for the ID.
     */
    public enum HANDLINGSTATE {
        SUBSCRIBING, UNSUBSCRIBING, NOTIN
    }
}
