/*
 * Sends a task or subtask to the screen that shows it. openSubTask chooses the screen by the
 * subtask's type code, compared case-insensitively, and for some types records the click when the
 * call came from the menu. The four starters open TaskMenuActivity with either the whole task
 * under "menu_task_obj" or just its id under "taskid". Only the task-object starters check task
 * access first.
 */
package com.quavivik.normandy.util.task;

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

import app.core.EventTracker;
import common.IdParser;
import app.core.JsBridge;
import common.TaskCommentConverter;
import app.core.ToastUtils;

public class TaskIntentHelper {

    /**
     * Tells openSubTask where the call came from; only MENU triggers click recording and the
     * test-start event.
     */
    public enum IntentSource {
        FAVORITE,
        MENU;
    }



    /**
     * 按子任务类型打开对应页面
     *
     * @return 需要登录或订阅而未满足时为true，否则为false
     */
    public static boolean openSubTask(Context context, Task task, SubTask subTask, IntentSource source) {
        // Missing arguments return false without opening anything, the same result as a successful
        // open.
        if (context == null || task == null || subTask == null) {
            return false;
        }
        // Any exception while starting a screen, such as from a null type on the subtask, is
        // printed and swallowed, and the method then returns false.
        try {
            if ("news".equalsIgnoreCase(subTask.getType().getCode())) { // 新闻列表
                // The news and extensive_listening codes both open the news detail screen and
                // record no click.
                NewsDetailActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed());
            } else if ("topic".equalsIgnoreCase(subTask.getType().getCode())) { // 话题
                TopicDetailActivity.start(context, IdParser.parseId(subTask.getContentId()), false, "");
                if (source == IntentSource.MENU) {
                    TaskCommentConverter.recordSubTaskClick(task, subTask);
                    // Topics run both recordSubTaskClick overloads; the other recording types call
                    // only the two-argument one.
                    TaskCommentConverter.recordSubTaskClick(context, task, subTask);
                }
            } else if ("extensive_listening".equalsIgnoreCase(subTask.getType().getCode())) { // 泛听
                NewsDetailActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed());
            } else if ("extensive_listening2".equalsIgnoreCase(subTask.getType().getCode())) { //泛听
                ExtensiveListeningActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed());
                if (source == IntentSource.MENU) {
                    TaskCommentConverter.recordSubTaskClick(task, subTask);
                }
            } else if ("intensive_listening".equalsIgnoreCase(subTask.getType().getCode())) { //精听
                IntensiveListeningActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed());
                if (source == IntentSource.MENU) {
                    TaskCommentConverter.recordSubTaskClick(task, subTask);
                }
            } else if ("pre_exercise".equalsIgnoreCase(subTask.getType().getCode())) { // 测试
                if (source == IntentSource.MENU) {
                    // The start event is tracked before the login and subscription checks, so it
                    // is sent even when the page never opens.
                    EventTracker.getInstance().trackEvent(context, "task_test_start").send();
                }
                // Login is checked before subscription, so a user who fails both stops at the
                // login check and gets no subscription toast.
                if (!AccountHelper.requireLogin(context, true)) {
                    return true;
                }
                if (!task.isSubscribed()) {
                    ToastUtils.show(R.string.please_subcribe);
                    return true;
                }
                JSWebViewActivity.start(context, subTask.getWebViewUrl(), JsBridge.getInstance(), false, true);
                if (source == IntentSource.MENU) {
                    TaskCommentConverter.recordSubTaskClick(task, subTask);
                }
            } else if ("post_exercise".equalsIgnoreCase(subTask.getType().getCode())) { // 46级
                // The post_exercise screen gets the subtask parameters from TaskCommentConverter
                // and the web URL along with the ids.
                Cet46DetailActivity.startByID(context, task.getID(), subTask.getId(), "", task.isSubscribed(), TaskCommentConverter.getSubTaskParam(task, subTask), subTask.getWebViewUrl());
            } else if ("web_view".equalsIgnoreCase(subTask.getType().getCode())) {
                if (!AccountHelper.requireLogin(context, true)) {
                    return true;
                }
                if (!task.isSubscribed()) {
                    ToastUtils.show(R.string.please_subcribe);
                    return true;
                }
                // Unlike pre_exercise, this path registers the context with the shared JsBridge
                // before opening and records no click.
                JsBridge.getInstance().registerContext(context);
                JSWebViewActivity.start(context, subTask.getWebViewUrl(), JsBridge.getInstance(), false);
            } else {
                // An unrecognised code only shows a toast and returns false.
                ToastUtils.show(R.string.unsupport_type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The result comes back to the fragment's onActivityResult under requestCode.
     */
    public static void startTaskMenuForResult(Fragment fragment, Task task, int requestCode) {
        // If checkTaskAccess fails, nothing is started here.
        if (!TaskCommentConverter.checkTaskAccess(fragment.getActivity(), task, false)) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), TaskMenuActivity.class);
        intent.putExtra("menu_task_obj", task);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The id-only starters skip the access check and pass only the "taskid" extra.
     */
    public static void startTaskIdMenuForResult(Fragment fragment, String taskId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), TaskMenuActivity.class);
        intent.putExtra("taskid", taskId);
        fragment.startActivityForResult(intent, requestCode);
    }


    public static void startTaskMenu(Activity activity, Task task) {
        if (!TaskCommentConverter.checkTaskAccess(activity, task, false)) {
            return;
        }
        Intent intent = new Intent(activity, TaskMenuActivity.class);
        intent.putExtra("menu_task_obj", task);
        activity.startActivity(intent);
    }

    public static void startTaskIdMenu(Context context, String taskId) {
        Intent intent = new Intent(context, TaskMenuActivity.class);
        intent.putExtra("taskid", taskId);
        context.startActivity(intent);
    }
}
