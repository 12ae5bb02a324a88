/*
 * Passes reading reports to SubtaskApi and completion to SubTaskHelper, and opens a subtask's
 * screen by looking up its template in the scheme table of SubtaskSchemeHelper. Starting the
 * detail returns false and opens nothing when the context, subtask, type or template is missing,
 * or when the template has no screen. Otherwise it fills the intent with the task, subtask and
 * placement extras and starts it.
 */
package com.quavivik.hssubtask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;

import app.core.HSAPICallback;
import app.core.ISubtask;
import app.core.SubTaskHelper;
import app.core.SubtaskApi;
import app.core.SubtaskDetailIntentExtraData;
import app.core.SubtaskSchemeHelper;

/**
 * The subtask part's side of {@link app.core.SubtaskHammer}: opens a subtask's screen by its
 * template (the same screens its deep-link paths open), and reports reading and completion.
 */
public class SubtaskImpl implements ISubtask {

    @Override
    public void readingSubtask(String taskID, String subtaskID, HSAPICallback<BaseRequestData> callback) {
        SubtaskApi.Companion.readingSubtask(taskID, subtaskID, callback);
    }

    @Override
    public boolean startSubTaskDetail(Context context, Task task, SubTask<Object> subTask, SubtaskDetailIntentExtraData extraData) {
        if (context == null || subTask == null || subTask.getType() == null || subTask.getType().getTemplate() == null) {
            return false;
        }
        // The template is lower-cased before the lookup, so "Listening" and "listening" find the
        // same screen.
        Class<?> screen = SubtaskSchemeHelper.urls.getSubtaskScheme().get(subTask.getType().getTemplate().toLowerCase());
        if (screen == null) {
            return false;
        }
        Intent intent = new Intent(context, screen);
        // Without a task, only the subtask and placement extras are set.
        if (task != null) {
            intent.putExtra("taskid", task.getID());
            intent.putExtra("is_subscribed", task.isSubscribed());
        }
        intent.putExtra("subtaskid", subTask.getId());
        intent.putExtra("groupid", extraData.getGroupId());
        intent.putExtra("sectionid", extraData.getSectionId());
        if (extraData.getMSubtaskIntentSource() != null) {
            // The source is passed by the name of its enum constant.
            intent.putExtra("from", extraData.getMSubtaskIntentSource().name());
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public void completeSubtask(Activity activity, Task task, SubTask<?> subTask) {
        SubTaskHelper.completeSubTask(activity, task, subTask);
    }
}
