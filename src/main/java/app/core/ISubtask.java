package app.core;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.app.Activity;
import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;

@Metadata(
        mv = {1, 1, 6},
        bv = {1, 0, 1},
        k = 1,
        d1 = {"\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J(\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\f\u0010\b\u001a\b\u0012\u0002\b\u0003\u0018\u00010\tH&J*\u0010\n\u001a\u00020\u00032\b\u0010\u000b\u001a\u0004\u0018\u00010\f2\b\u0010\r\u001a\u0004\u0018\u00010\f2\f\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\u00100\u000fH&J6\u0010\u0011\u001a\u00020\u00122\b\u0010\u0013\u001a\u0004\u0018\u00010\u00142\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\u000e\u0010\b\u001a\n\u0012\u0004\u0012\u00020\u0001\u0018\u00010\t2\b\b\u0002\u0010\u0015\u001a\u00020\u0016H&\u00a8\u0006\u0017"},
        d2 = {"Lcom/quavivik/hstask/interfaces/ISubtask;", "", "completeSubtask", "", "activity", "Landroid/app/Activity;", "task", "Lcom/quavivik/hstask/api/model/Task;", "subTask", "Lcom/quavivik/hstask/api/model/SubTask;", "readingSubtask", "taskID", "", "subtaskID", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/hsbase/api/apimodel/BaseRequestData;", "startSubTaskDetail", "", "context", "Landroid/content/Context;", "extraData", "Lcom/quavivik/hstask/helper/SubtaskDetailIntentExtraData;", "hstask_release"}
)
public interface ISubtask {
    void readingSubtask(@Nullable String taskID, @Nullable String subtaskID, @NotNull HSAPICallback<BaseRequestData> callback);

    boolean startSubTaskDetail(@Nullable Context context, @Nullable Task task, @Nullable SubTask<Object> subTask, @NotNull SubtaskDetailIntentExtraData extraData);

    void completeSubtask(@NotNull Activity activity, @Nullable Task task, @Nullable SubTask<?> subTask);

    // Fills in the default extraData when bit 3 of the mask is set
    @Metadata(
            mv = {1, 1, 6},
            bv = {1, 0, 1},
            k = 3
    )
    final class Defaults {
        public static boolean startSubTaskDetail(ISubtask subtask, Context context, Task task, SubTask subTask, SubtaskDetailIntentExtraData extraData, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startSubTaskDetail");
            }
            return subtask.startSubTaskDetail(context, task, subTask, (mask & 8) != 0 ? SubtaskDetailIntentExtraData.Companion.createSimple() : extraData);
        }
    }
}
