/*
 * Sends subscribe and unsubscribe requests for tasks to the server, but only when the user is
 * logged in, and reports each outcome in three ways: a toast on success, a system broadcast
 * carrying the result and task id, and a call to each listener that is still alive. Two lists of
 * pending ids keep the same task from being sent twice while its request is in flight. The handle
 * methods clear an id when its callback arrives. After a successful subscribe that returns data,
 * the latest update time is recorded on a background task before anyone is notified.
 */
package com.quavivik.hstask.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.AccountManager3;
import app.core.AsyncTaskRunner;
import app.core.BackgroundTask;
import app.core.HSAPICallback;
import app.core.LatestTimeStore;
import app.core.ListenerBroadcaster;
import app.core.SubscriptionListener;
import app.core.TaskApi;
import app.core.ToastUtil;

public class Subscriber extends ListenerBroadcaster<SubscriptionListener> {
    public static final String MAIN = "main";
    public static final String SEARCH = "search";
    public static final String DS_DETAIL = "ds_detail";
    public static final String FRESHMAN_GUIDE = "freshman_guide";
    public static final String NEWS_CARD= "news_card";
    public static final String CARD_STORE= "card_store";
    public static final String CARD_DISCOVER= "cardiscover";
    private static Subscriber instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static Subscriber getInstance() {
        if (instance == null)
            instance = new Subscriber();
        return instance;
    }

    private static final String TAG = "Subscriber";

    // Ids with a request in flight, so the same task is not sent twice
    private List<String> subscribingIds = new ArrayList<>();
    /**
     * Only unsubscribeInternal adds to this list; unsubscribeById does not, so it has no duplicate
     * guard.
     */
    private List<String> unsubscribingIds = new ArrayList<>();

    public enum HANDLINGSTATE {
        SUBSCRIBING,UNSUBSCRIBING,NOTIN
    }

    @Override
    public void dispatchEvent(SubscriptionListener subscriptionListener, int caseType, Object... objects) {

    }

    private Subscriber() {

    }

    /**
     * A null task, or an id whose subscribe is still pending, returns with no callback at all. The
     * id is added before the request is sent, so repeated taps are dropped until handleSubscribe
     * removes it. If the login check fails, nothing is recorded or notified.
     */
    public void subscribe(final Context context, final Task task, final String tag) {
        if (task == null)
            return;
        if (subscribingIds.contains(task.getID()))
            return;


        if (AccountManager3.INSTANCE.isLogin(context, true)) {
            subscribingIds.add(task.getID());
            TaskApi.COMPANION.subscribe(task.getID(), new HSAPICallback<TaskResult>() {
                @Override
                public void onRequestSuccess(TaskResult taskResult, int httpStatus) {
                    super.onRequestSuccess(taskResult, httpStatus);
                    // The caller's own task object is marked subscribed, even when the listeners
                    // later receive the server's copy.
                    task.setSubscribed(true);
                    if (taskResult.getData() != null) {
                        task.setLastUpdateDate(taskResult.getData().getLastUpdateDate());

                        // The server's task is recorded in LatestTimeStore inside doInBackground,
                        // and the notification comes after it in onPostExecute. Listeners then get
                        // the returned task, and its id is the one removed from the pending list.
                        AsyncTaskRunner.execute(new BackgroundTask<Task, Task>(taskResult.getData()) {
                            protected Task saveLatestTime(Task task) {
                                if (task == null)
                                    return null;
                                LatestTimeStore.INSTANCE.record(task);
                                return task;
                            }

                            protected void notifySubscribed(Task task) {
                                if (task == null)
                                    return;
                                handleSubscribe(task, true);
                            }

                            @Override
                            protected Task doInBackground(Task task) {
                                return saveLatestTime(task);
                            }

                            @Override
                            protected void onPostExecute(Task task) {
                                notifySubscribed(task);
                            }
                        });

                    } else {
                        // If no data came back, listeners are notified with the caller's task
                        // instead.
                        handleSubscribe(task, true);
                    }
                }

                @Override
                public boolean onRequestFail(TaskResult taskResult, int httpStatus) {
                    // A failure clears the pending id and notifies with false before the base
                    // class handles the failure, and the base class's result is returned.
                    handleSubscribe(task, false);
                    return super.onRequestFail(taskResult, httpStatus);
                }
            });
        }
    }



    public void unsubscribe(final Context context, final Task task, final String tag) {
        unsubscribeInternal(context, task, tag);
    }

    /**
     * Each call sends a request, because there is no pending-id check here. The broadcast and the
     * listeners need a task carrying the id, so one is built from the response data, or created
     * empty if there is none, and its id is set to the requested one.
     */
    public void unsubscribeById(final Context context, final String id) {
        if (AccountManager3.INSTANCE.isLogin(context, true)) {
            TaskApi.COMPANION.unsubscribe(id, new HSAPICallback<TaskResult>() {
                @Override
                public void onRequestSuccess(TaskResult taskResult, int httpStatus) {
                    super.onRequestSuccess(taskResult, httpStatus);
                    Task task = taskResult.getData();
                    if (task == null) {
                        task = new Task();
                    }
                    task.setID(id);
                    handleUnsubscribe(task, true);
                }

                @Override
                public boolean onRequestFail(TaskResult taskResult, int httpStatus) {
                    super.onRequestFail(taskResult, httpStatus);
                    Task task = taskResult.getData();
                    if (task == null) {
                        task = new Task();
                    }
                    task.setID(id);
                    handleUnsubscribe(task, false);
                    // This returns true instead of the base class's result.
                    return true;
                }
            });
        }
    }

    /**
     * Follows the same guard order as subscribe: a null task, then a pending id, then the login
     * check. The id is recorded before the request is sent.
     */
    private void unsubscribeInternal(Context context, final Task task, final String tag) {
        if (task == null)
            return;
        if (unsubscribingIds.contains(task.getID()))
            return;
        if (AccountManager3.INSTANCE.isLogin(context, true)) {
            unsubscribingIds.add(task.getID());
            TaskApi.COMPANION.unsubscribe(task.getID(), new HSAPICallback<TaskResult>() {
                @Override
                public void onRequestSuccess(TaskResult taskResult, int httpStatus) {
                    super.onRequestSuccess(taskResult, httpStatus);
                    // The caller's object is cleared in every success case, whichever task object
                    // is passed on.
                    task.setSubscribed(false);
                    Task data = taskResult.getData();
                    // Listeners get the server's returned task, or the caller's object if none came back.
                    handleUnsubscribe(data != null ? data : task, true);
                }

                @Override
                public boolean onRequestFail(TaskResult taskResult, int httpStatus) {
                    super.onRequestFail(taskResult, httpStatus);
                    handleUnsubscribe(task, false);
                    return true;
                }
            });

        }
    }




    /**
     * Removing the id first lets a new subscribe for the task go through. The broadcast is sent on
     * both success and failure, with the result flag, while the toast appears only on success.
     */
    private void handleSubscribe(Task task, boolean result) {
        Log.d(TAG, "handleSubscribe " + result);
        subscribingIds.remove(task.getID());
        if (result) {
            ToastUtil.show(R.string.subscribe_success);
        }
        Intent intent = new Intent("android.intent.action.SUBSCRIBE");
        intent.putExtra("subscribe_result", result);
        intent.putExtra("cardId", task.getID());
        HSBaseApplication.getInstance().sendBroadcast(intent);
        try {
            // Listeners are held weakly. Entries that are null or already collected are skipped.
            // Each listener receives a new task.clone() result, and a CloneNotSupportedException
            // stops the loop for the remaining listeners.
            for (WeakReference<SubscriptionListener> listener : listeners) {
                if (listener != null && listener.get() != null)
                    listener.get().onSubscribe((Task) task.clone(), result);
            }
        } catch (CloneNotSupportedException e) {
        }
    }

    /**
     * Any exception is caught and printed, so the remaining steps are skipped. Unlike
     * handleSubscribe, every listener receives the same task object rather than a clone.
     */
    private void handleUnsubscribe(Task task, boolean result) {
        try {
            unsubscribingIds.remove(task.getID());
            Log.d(TAG, "handleUnsubscribe " + result);
            if (result) {
                ToastUtil.show(R.string.unsubscribe_success);
            }

            Intent intent = new Intent("android.intent.action.UNSUBSCRIBE");
            intent.putExtra("subscribe_result", result);
            intent.putExtra("cardId", task.getID());
            HSBaseApplication.getInstance().sendBroadcast(intent);
            for (WeakReference<SubscriptionListener> listener : listeners) {
                if (listener != null && listener.get() != null)
                    listener.get().onUnsubscribe(task, result);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public boolean isSubscribed(long taskId) {
        return false;
    }

    public List<Long> getSubscribedIds() {
        return new ArrayList<>();
    }

}
