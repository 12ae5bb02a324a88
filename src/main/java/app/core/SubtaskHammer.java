package app.core;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.app.Activity;
import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.SubtaskIntentSource;

/**
 * Forwards subtask calls to the injected {@link ISubtask} implementation.
 */
@Metadata(mv = {1, 1, 6},
        d2 = {"Lcom/quavivik/hstask/interfaces/SubtaskHammer;", "Lcom/quavivik/hstask/interfaces/ISubtask;", "()V", "mSubtask", "completeSubtask", "", "activity", "Landroid/app/Activity;", "task", "Lcom/quavivik/hstask/api/model/Task;", "subTask", "Lcom/quavivik/hstask/api/model/SubTask;", "inject", "subtask", "readingSubtask", "taskID", "", "subtaskID", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/hsbase/api/apimodel/BaseRequestData;", "startSubTaskDetail", "", "context", "Landroid/content/Context;", "", "extraData", "Lcom/quavivik/hstask/helper/SubtaskDetailIntentExtraData;", "sourceSubtask", "Lcom/quavivik/hstask/helper/SubtaskIntentSource;", "hstask_release"},
        k = 1,
        d1 = "\0T\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J(\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\t2\f\u0010\n\u001a\b\u0012\u0002\b\u0003\u0018\u00010\u000bH\u0016J\u000e\u0010\f\u001a\u00020\u00052\u0006\u0010\r\u001a\u00020\u0001J*\u0010\u000e\u001a\u00020\u00052\b\u0010\u000f\u001a\u0004\u0018\u00010\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\u00102\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00140\u0013H\u0016J4\u0010\u0015\u001a\u00020\u00162\b\u0010\u0017\u001a\u0004\u0018\u00010\u00182\b\u0010\b\u001a\u0004\u0018\u00010\t2\u000e\u0010\n\u001a\n\u0012\u0004\u0012\u00020\u0019\u0018\u00010\u000b2\u0006\u0010\u001a\u001a\u00020\u001bH\u0016J2\u0010\u0015\u001a\u00020\u00162\b\u0010\u0017\u001a\u0004\u0018\u00010\u00182\b\u0010\b\u001a\u0004\u0018\u00010\t2\u000e\u0010\n\u001a\n\u0012\u0004\u0012\u00020\u0019\u0018\u00010\u000b2\u0006\u0010\u001c\u001a\u00020\u001dR\u000e\u0010\u0003\u001a\u00020\u0001X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\u001e",
        bv = {1, 0, 1})
public final class SubtaskHammer implements ISubtask {

    private static ISubtask mSubtask;
    public static SubtaskHammer instance = null;

    static {
        new SubtaskHammer();
    }

    public final void setSubtask(@NotNull ISubtask subtask) {
        mSubtask = subtask;
    }

    @Override
    public void readingSubtask(@Nullable String taskID, @Nullable String subtaskID, @NotNull HSAPICallback<BaseRequestData> callback) {
        mSubtask.readingSubtask(taskID, subtaskID, callback);
    }

    @Override
    public void completeSubtask(@NotNull Activity activity, @Nullable Task task, @Nullable SubTask<?> subTask) {
        mSubtask.completeSubtask(activity, task, subTask);
    }

    public final boolean startSubTaskDetail(@Nullable Context context, @Nullable Task task, @Nullable SubTask<Object> subTask, @NotNull SubtaskIntentSource sourceSubtask) {
        return startSubTaskDetail(context, task, subTask, new SubtaskDetailIntentExtraData.Builder().setIntentSource(sourceSubtask).build());
    }

    @Override
    public boolean startSubTaskDetail(@Nullable Context context, @Nullable Task task, @Nullable SubTask<Object> subTask, @NotNull SubtaskDetailIntentExtraData extraData) {
        return mSubtask.startSubTaskDetail(context, task, subTask, extraData);
    }

    private SubtaskHammer() {
        instance = this;
    }

}
