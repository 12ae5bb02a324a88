/*
 * Opens the task menu screen and the screen for each subtask type. The startTaskMenu methods build
 * an intent that carries either the whole Task under menu_task_obj or only its id under taskid.
 * The variants that take a Task or a category id run an access check first and return silently
 * when it fails. openTask needs non-null arguments and a login, then dispatches on the subtask
 * type code to the matching activity. It marks the subtask read only for some types, and only when
 * opened from the menu.
 */
package com.quavivik.normandy.app.task.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.app.card.news.NewsDetailActivity;
import com.quavivik.normandy.app.task.TaskMenuActivity;
import com.quavivik.normandy.app.task.cet46.Cet46DetailActivity;
import com.quavivik.normandy.app.task.listening.ExtensiveListeningActivity;
import com.quavivik.normandy.app.task.listening.IntensiveListeningActivity;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;

import common.AnalyticsAgent;
import common.ExerciseManager;
import common.NumberUtils;
import common.TaskJSEvent;
import app.core.TaskUtils;
import app.core.ToastUtils;

public class TaskIntentHelper {
    /**
     * Starts through the fragment so the result comes back to that fragment with requestCode.
     */
    public static void startTaskMenuForResult(Fragment fragment, Task task, int requestCode) {
        if (!TaskUtils.checkTaskAccess(fragment.getActivity(), task, false)) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), TaskMenuActivity.class);
        intent.putExtra("menu_task_obj", task);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike startTaskMenuForResult, this runs no access check and sends only the id.
     */
    public static void startTaskMenuByIdForResult(Fragment fragment, String taskId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), TaskMenuActivity.class);
        intent.putExtra("taskid", taskId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startTaskMenu(Activity activity, Task task) {
        if (!TaskUtils.checkTaskAccess(activity, task, false)) {
            return;
        }
        Intent intent = new Intent(activity, TaskMenuActivity.class);
        intent.putExtra("menu_task_obj", task);
        activity.startActivity(intent);
    }

    public static void startTaskMenuById(Context context, String taskId) {
        Intent intent = new Intent(context, TaskMenuActivity.class);
        intent.putExtra("taskid", taskId);
        context.startActivity(intent);
    }

    /**
     * Checks access to the given category, not to the task, before opening by id.
     */
    public static void startTaskMenuByIdChecked(Activity activity, String taskId, String checkCatrgoryId) {
        if (!TaskUtils.checkCategoryAccess(activity, checkCatrgoryId, false)) {
            return;
        }
        startTaskMenuById(activity, taskId);
    }

    /**
     * Tells openTask where it was called from. MENU turns on read marking, visit recording and the
     * test analytics event; FAVORITE skips them.
     */
    public enum IntentSource {
        FAVORITE,
        MENU,
    }

    /**
     * Returns true only when a pre_exercise or web_view subtask is refused for an unsubscribed
     * task. A launched screen, an unsupported type, a failed check or a caught exception all
     * return false.
     */
    public static boolean openTask(Context context, Task task, SubTask subTask, IntentSource source) {
        if (context == null || task == null || subTask == null) {
            return false;
        }
        // A false from checkLogin stops here, before any screen starts.
        if (!AccountHelper.checkLogin(context, true)) {
            return false;
        }
        // Any exception while reading the subtask or launching a screen is printed, and the method
        // falls through to return false.
        try {
            // Type codes are compared case-insensitively, so "NEWS" and "news" both match.
            if ("news".equalsIgnoreCase(subTask.getType().getCode())) {
                NewsDetailActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed());

            } else if ("topic".equalsIgnoreCase(subTask.getType().getCode())) {
                // The content id string is converted to a number for the topic screen. Only this
                // type also records a visit when the source is MENU.
                TopicDetailActivity.start(context, NumberUtils.parseNumber(subTask.getContentId()), false, "");
                if (source == IntentSource.MENU) {
                    TaskUtils.markSubTaskRead(task, subTask);
                    TaskUtils.recordSubTaskVisit(context, task, subTask);
                }
            } else if ("extensive_listening".equalsIgnoreCase(subTask.getType().getCode())) {
                // extensive_listening opens the same news detail screen as news;
                // extensive_listening2 uses the dedicated listening activity.
                NewsDetailActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed());
            } else if ("extensive_listening2".equalsIgnoreCase(subTask.getType().getCode())) {
                ExtensiveListeningActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed());
                if (source == IntentSource.MENU) {
                    TaskUtils.markSubTaskRead(task, subTask);
                }
            } else if ("intensive_listening".equalsIgnoreCase(subTask.getType().getCode())) {
                IntensiveListeningActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed());
                if (source == IntentSource.MENU) {
                    TaskUtils.markSubTaskRead(task, subTask);
                }
            } else if ("pre_exercise".equalsIgnoreCase(subTask.getType().getCode())) {

                // The analytics event is sent before the subscription check, so it fires even when
                // the start is refused.
                if (source == IntentSource.MENU) {
                    AnalyticsAgent.getInstance().event(context, "task_test_start").send();
                }
                boolean isSubscribe = task.isSubscribed();
                if (!isSubscribe) {
                    ToastUtils.show(R.string.please_subcribe);
                    return true;
                }
                // The exercise is started before its web page opens, and TaskJSEvent is passed to
                // the page as its event handler.
                ExerciseManager.getInstance().startExercise();
                JSWebViewActivity.start(context, subTask.getWebViewUrl(), TaskJSEvent.getInstance(), false, true);
                if (source == IntentSource.MENU) {
                    TaskUtils.markSubTaskRead(task, subTask);
                }

            } else if ("post_exercise".equalsIgnoreCase(subTask.getType().getCode())) {
                // Completion state and the web view url are passed to the detail screen. This type
                // runs no subscription check.
                Cet46DetailActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed(), TaskUtils.isSubTaskCompleted(task, subTask), subTask.getWebViewUrl());
            } else if ("web_view".equalsIgnoreCase(subTask.getType().getCode())) {
                boolean isSubscribe = task.isSubscribed();
                if (!isSubscribe) {
                    ToastUtils.show(R.string.please_subcribe);
                    return true;
                }
                // Registers the context with the JS event singleton before opening; the
                // pre_exercise branch does not do this.
                TaskJSEvent.getInstance().registerContext(context);
                JSWebViewActivity.start(context, subTask.getWebViewUrl(), TaskJSEvent.getInstance(), false);
            } else {
                // Unknown codes only show a toast and return false.
                ToastUtils.show(R.string.unsupport_type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
