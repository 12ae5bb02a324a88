/*
 * Static helpers that read a Task and decide what the task screens show: completion and edit
 * state, menu and share text, template support, share and reward links, and whether the finish
 * dialog appears. Most checks build on isTaskComplete and isTaskDone, which treat a null task as
 * neither complete nor done. showCompleteDialog calls its listener directly whenever no dialog is
 * shown, and otherwise leaves that to the dialog's dismissal.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskSection;

import java.net.URLEncoder;

public class TaskUtils {

    /**
     * 判断计划是否已编辑完成
     */
    public static boolean isTaskDone(Task task) {
        return task != null && task.getEditStatus() == Task.TaskEditStatus.DONE;
    }

    /**
     * 获取菜单显示的文字
     */
    public static String getTaskMenuText(Context context, Task task) {
        // A null task fails both checks here and then reaches task.getComplete() below, so callers
        // must pass a non-null task.
        if (TaskUtils.isTaskDone(task) && TaskUtils.isTaskComplete(task)) {
            return context.getString(R.string.task_menu_completed);
        }

        // For 3 of 5 items on a task whose edit is done, this gives "3/5" plus the done label; a
        // task at 5 of 5 that is still being edited also ends up here.
        return String.format(context.getString(R.string.task_menu_progress_txt),
                task.getComplete() + "/" + task.getTotal(),
                isTaskDone(task) ? context.getString(R.string.task_menu_edit_status_done) : context.getString(R.string.task_menu_edit_status_edit));
    }


    public static boolean isSupportedTemplate(Task task) {
        if (task == null) {
            return false;
        }

        String templateType = task.getTemplateType();
        return isSupportedTemplateType(templateType);
    }

    public static boolean isSupportedTemplateType(String templateType) {
        if (TextUtils.isEmpty(templateType)) {
            return false;
        }
        // Matching ignores case, so "CET_TASK" is accepted; null or empty types are already
        // rejected above.
        return "cet_task".equalsIgnoreCase(templateType)
                || "standard_task".equalsIgnoreCase(templateType)
                || "group_task".equalsIgnoreCase(templateType);
    }

    /**
     * Returns false for a null task without showing anything; otherwise the result and any dialog
     * come from showUnsupportedTemplateDialog.
     */
    public static boolean checkTemplateSupported(final Activity activity, Task task, final boolean finishActivity) {
        if (task == null) {
            return false;
        }

        return showUnsupportedTemplateDialog(activity, task.getTemplateType(), finishActivity);
    }

    /**
     * Returns true when the type is supported or there is no activity to show a dialog in, and
     * false once the dialog is up. finishActivity decides whether either button also closes the
     * activity.
     */
    public static boolean showUnsupportedTemplateDialog(final Activity activity, String templateType, final boolean finishActivity) {
        if (isSupportedTemplateType(templateType)) {
            return true;
        }

        if (activity == null) {
            return true;
        }

        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.setFirstDescription(activity.getString(R.string.task_menu_template_not_support));
        dialog.setLeftButton(R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
        dialog.setRightButton(R.string.download_button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (finishActivity) {
                    activity.finish();
                }
                // Opening the store page for this app's package throws when no installed app
                // handles the market scheme, and that case falls back to a toast.
                try {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Exception localActivityNotFoundException) {
                    ToastUtil.showToast(R.string.no_app_market);
                }

            }
        });
        dialog.showSafely(false);

        return false;
    }

    public static void showCompleteDialog(final Task task, TaskCompleteDialog.DismissListener listener) {
        if (task == null) {
            listener.onDismissed();
            return;
        }

        Activity activity = HSBaseApplication.getInstance().getTopActivity();
        if (activity == null) {
            listener.onDismissed();
            return;
        }
        // The dialog appears only for a complete task when the config flag allows it.
        // TaskCompleteDialog.show then checks again and reports dismissal at once if the task has
        // no reward.
        if (isTaskComplete(task) && UserConfig.INSTANCE.getConfig().isShowQuavivikElemnt()) {
            TaskCompleteDialog dialog = new TaskCompleteDialog(activity);
            dialog.show(task, listener);
        } else {
            listener.onDismissed();
        }
    }

    /**
     * For user 42 named "a b" on a complete task, the appended tail is
     * ?username=a+b&uid=42&completed_status=1. Only the name is URL-encoded, using the platform
     * default charset.
     */
    public static String buildShareUrl(Task task) {
        StringBuilder url = new StringBuilder();
        url.append(task.getShareUrl());
        url.append("?");
        url.append(String.format("username=%s&uid=%s&completed_status=%s", URLEncoder.encode(AccountManager3.instance.getUserName()), AccountManager3.instance.getUserId(), isTaskComplete(task) ? 1 : 0));
        return url.toString();
    }

    /**
     * Builds the same query as buildShareUrl, but on the reward's URL, so the task's reward must
     * be non-null.
     */
    public static String buildRewardUrl(Task task) {
        StringBuilder url = new StringBuilder();
        url.append(task.getTaskReward().getRewardUrl());
        url.append("?");
        url.append(String.format("username=%s&uid=%s&completed_status=%s", URLEncoder.encode(AccountManager3.instance.getUserName()), AccountManager3.instance.getUserId(), isTaskComplete(task) ? 1 : 0));
        return url.toString();
    }

    /**
     * 完成计划共享文案
     */
    public static String getShareText(Context context, Task task) {
        if (task == null) {
            return "";
        }
        String shareDescript = "";
        // The creator and other users get the same text once the task is complete and done; they
        // differ only while it is unfinished or still in edit.
        if (isCreatedByCurrentUser(task)) {
            if (isTaskComplete(task) && isTaskDone(task)) {

                shareDescript = context.getString(R.string.task_complete_dialog_share, task.getTitle());
            } else {
                shareDescript = context.getString(R.string.task_menu_share_txt_teacher, task.getTitle());
            }
        } else {
            if (isTaskComplete(task) && isTaskDone(task)) {
                shareDescript = context.getString(R.string.task_complete_dialog_share, task.getTitle());
            } else {
                shareDescript = String.format(context.getString(R.string.subtask_share_txt_com), task.getTitle());
            }
        }
        return shareDescript;
    }

    /**
     * 寻找Subtask所属的section
     */
    public static TaskSection findSectionOfSubtask(Task task, SubTask subtask) {

        if (task == null || subtask == null) {
            return null;
        }
        if (ListUtils.isEmpty(task.getTaskSections()) == false) {
            for (TaskSection section : task.getTaskSections()) {
                if (ListUtils.isEmpty(section.getSubtasks()) == false) {
                    for (SubTask tmpSubtask : section.getSubtasks()) {
                        // Matches by id and returns the first section that contains it;
                        // subtask.getId() must be non-null because equals is called on it.
                        if (subtask.getId().equals(tmpSubtask.getId())) {
                            return section;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 判断是否计划是否当前用户创建的
     */
    public static boolean isCreatedByCurrentUser(Task task) {
        boolean result = false;
        // A logged-out user never counts as the creator; getUserId() is unboxed below, so it must
        // not return null while logged in.
        if (task != null && task.getTaskCreator() != null && AccountManager3.getInstance().isLogin()) {
            Long userId = AccountManager3.getInstance().getUserId();
            result = userId.longValue() == task.getTaskCreator().getHujiangid();
        }
        return result;
    }

    public static boolean isTaskComplete(Task task) {
        // A task with total 0 counts as complete (0 >= 0), while 4 of 5 does not.
        return task != null && task.getComplete() >= task.getTotal();
    }
}
