/*
 * Wraps subtask API calls for marking a subtask read and completing it, plus share text and
 * pre-exercise checks based on subtask templates. Completion funnels through submitSubTaskResult,
 * which wraps an optional caller callback: it calls ExerciseCleaner at request start, and on
 * success notifies the lesson helper and task listeners and shows a completion dialog before
 * handing the result to the caller.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hssubtask.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.api.model.TaskSection;
import com.quavivik.hstask.lesson.LessonCompleteHelper;

public class SubTaskHelper {

    /**
     * 提交子任务，成功后发出事件通知
     */

    public static void reportSubTask(final Task task, final SubTask subTask) {
        // Only subscribed tasks report; subTask must be non-null since its id is read
        // unconditionally.
        if ((task == null) || !task.isSubscribed())
            return;
        SubtaskApi.Companion.readingSubtask(task.getID(), subTask.getId(), new HSAPICallback<BaseRequestData>() {
            @Override
            public void onRequestSuccess(BaseRequestData resp, int id) {
                super.onRequestSuccess(resp, id);
                // Event 2 with task and subtask ids is sent only after the server call succeeds.
                TaskEventDispatcher.getInstance().notifyEvent(2, task.getID(), subTask.getId());
            }
        });
    }

    /**
     * 完成子任务
     */
    public static void completeSubTask(final Activity activity, final Task task, final SubTask subTask) {
        // Skips a missing or unsubscribed task, an already COMPLETE subtask, or a task TaskUtils
        // reports complete, so no repeat completion request is sent.
        if ((task == null) || !task.isSubscribed() || (subTask.getStatus() == SubTask.SubTaskStatus.COMPLETE) || TaskUtils.isTaskComplete(task))
            return;

        // An empty anonymous ContextDataRequest bound to the activity serves as the caller
        // callback.
        submitSubTaskResult(activity, task.getID(), subTask.getId(), new ContextDataRequest<TaskResult>(activity) {
        });
    }

    public static void submitSubTaskResult(final Activity activity, final String taskId, final String subTaskId, final HSAPICallback<TaskResult> callback) {
        SubtaskApi.Companion.completeSubTask(taskId, subTaskId, new HSAPICallback<TaskResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // The callback is optional, so every forward checks it for null.
                if (callback != null) {
                    callback.onRequestStart();
                }
                // Runs after the caller's start hook has been forwarded.
                ExerciseCleaner.INSTANCE.clean();
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                if (callback != null) {
                    callback.onRequestFinish();
                }

            }

            @Override
            public void onRequestSuccess(TaskResult resp, int id, boolean fromCache) {
                // Success order: lesson helper, then event 1 with the result data, then the
                // dialog, and only then the caller's success handler.
                LessonCompleteHelper.Companion.onSubTaskCompleted(taskId, subTaskId);

                TaskEventDispatcher.getInstance().notifyEvent(1,
                        resp.getData(), taskId, subTaskId);

                // The dismiss listener does nothing.
                TaskUtils.showCompleteDialog(resp.getData(), new TaskCompleteDialog.DismissListener() {
                    @Override
                    public void onDismissed() {
                    }
                });

                if (callback != null) {
                    callback.onRequestSuccess(resp, id, fromCache);
                }
            }

            @Override
            public boolean onRequestFail(TaskResult resp, int id) {
                // When a callback exists, its return value replaces the one from super, though
                // super still runs.
                boolean ret = super.onRequestFail(resp, id);
                if (callback != null)
                    ret = callback.onRequestFail(resp, id);
                return ret;
            }

        });
    }

    public static String getShareText(Context context, SubTask subtask) {
        if (subtask == null) {
            // A null subtask yields empty text instead of failing.
            return "";
        }
        // Templates compare case-insensitively; both listening templates share one text and any
        // unmatched template gets the generic text; getType() must be non-null.
        if ("extensive_listening2".equalsIgnoreCase(subtask.getType().getTemplate())
                || "intensive_listening".equalsIgnoreCase(subtask.getType().getTemplate())) {
            // Each format string receives the subtask title as its only argument.
            return String.format(context.getString(R.string.subtask_share_txt_listening), subtask.getTitle());
        } else if ("news".equalsIgnoreCase(subtask.getType().getTemplate())) {
            return String.format(context.getString(R.string.subtask_share_txt_news), subtask.getTitle());
        } else if ("class".equalsIgnoreCase(subtask.getType().getTemplate())) {
            return String.format(context.getString(R.string.subtask_share_txt_class), subtask.getTitle());
        } else {
            return String.format(context.getString(R.string.subtask_share_txt_com), subtask.getTitle());
        }
    }

    public static boolean isPreExercise(Task task, SubTask subtask) {
        // Finds the section holding the subtask and judges that section.
        TaskSection section = TaskUtils.findSectionOfSubtask(task, subtask);
        return isPreExerciseSection(section);
    }

    public static boolean isPreExerciseSection(TaskSection section) {
        if ((section == null) || ListUtils.isEmpty(section.getSubtasks())) {
            return false;
        }
        // A section is pre-exercise when its first subtask's template is pre_exercise; null or
        // empty sections give false.
        return "pre_exercise".equalsIgnoreCase(section.getSubtasks().get(0).getType().getTemplate());
    }
}
