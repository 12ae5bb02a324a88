package app.core;

import org.jetbrains.annotations.NotNull;
import android.content.Context;

import com.quavivik.hssubtask.exercise.ExerciseChoiceActivity;
import com.quavivik.hssubtask.exercise.model.ExerciseSubTask;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

@Metadata(
        mv = {1, 1, 6},
        bv = {1, 0, 1},
        k = 1,
        d1 = {"\u0000*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\b\u001a\u00020\tH\u0016J\b\u0010\n\u001a\u00020\tH\u0016J\b\u0010\u000b\u001a\u00020\tH\u0016J\b\u0010\f\u001a\u00020\tH\u0016J4\u0010\r\u001a\u00020\t2\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00010\u00042\b\u0010\u0011\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0012\u001a\u00020\u00042\b\u0010\u0013\u001a\u0004\u0018\u00010\u0004R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0014"},
        d2 = {"Lcom/quavivik/hssubtask/exercise/ExerciseChoiceResultController;", "Lcom/quavivik/hssubtask/exercise/ExerciseResultListener;", "()V", "mGroupId", "", "mSubTask", "Lcom/quavivik/hssubtask/exercise/model/ExerciseSubTask;", "mTaskID", "exerciseAccomplete", "", "exerciseAgain", "exerciseAnalysis", "exercisePageDestroy", "showExerciseResultWithWeb", "context", "Landroid/content/Context;", "taskID", "subTask", "exerciseResultScore", "groupId", "hssubtask_release"}
)
public final class ExerciseChoiceResultController implements ExerciseResultListener {
    private static String taskId;
    private static ExerciseSubTask subTask;
    private static String groupId;
    public static ExerciseChoiceResultController INSTANCE;

    public final void showExerciseResultWithWeb(@NotNull Context context, @Nullable String taskID, @Nullable ExerciseSubTask subTask, @NotNull String exerciseResultScore, @Nullable String groupId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(exerciseResultScore, "exerciseResultScore");
        this.taskId = taskID;
        this.subTask = subTask;
        this.groupId = groupId;
        ExerciseResultWebManager.INSTANCE.addResultListener((ExerciseResultListener)this);
        ExerciseResultWebManager controller = ExerciseResultWebManager.INSTANCE;
        if (subTask == null) {
            Intrinsics.throwNpe();
        }
        String subTaskId = subTask.getId();
        Intrinsics.checkExpressionValueIsNotNull(subTaskId, "subTask!!.id");
        controller.showResult(context, taskID, subTaskId, exerciseResultScore);
    }

    @Override
    public void exerciseAccomplete() {
        EventTracker2 tracker = EventTracker2.getInstance().event(AppContext.getInstance().getContext(), "subtask_study_finished");
        ExerciseSubTask trackedSubTask = this.subTask;
        EventTracker2 event = tracker.put("subtaskid", trackedSubTask != null ? trackedSubTask.getId() : null).put("groupid", this.groupId);
        event.send();
        this.taskId = (String)null;
        this.subTask = (ExerciseSubTask)null;
    }

    @Override
    public void exerciseAgain() {
        EventTracker2 tracker = EventTracker2.getInstance().event(AppContext.getInstance().getContext(), "subtask_study_again");
        ExerciseSubTask trackedSubTask = this.subTask;
        EventTracker2 event = tracker.put("subtaskid", trackedSubTask != null ? trackedSubTask.getId() : null).put("groupid", this.groupId);
        event.send();
        ExerciseChoiceActivity.Companion companion = ExerciseChoiceActivity.Companion;
        Context context = AppContext.getInstance().getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "RunTimeManager.instance().applicationContext");
        String currentTaskId = this.taskId;
        ExerciseSubTask currentSubTask = this.subTask;
        String subTaskId = currentSubTask != null ? currentSubTask.getId() : null;
        String currentGroupId = this.groupId;
        companion.start(context, currentTaskId, subTaskId, currentGroupId, true);
    }

    @Override
    public void exerciseAnalysis() {
        EventTracker2 tracker = EventTracker2.getInstance().event(AppContext.getInstance().getContext(), "subtask_study_detail");
        ExerciseSubTask trackedSubTask = this.subTask;
        EventTracker2 event = tracker.put("subtaskid", trackedSubTask != null ? trackedSubTask.getId() : null).put("groupid", this.groupId);
        event.send();
        ExerciseChoiceActivity.Companion companion = ExerciseChoiceActivity.Companion;
        Context context = AppContext.getInstance().getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "RunTimeManager.instance().applicationContext");
        companion.start(context, this.taskId, this.subTask);
    }

    @Override
    public void exercisePageDestroy() {
        ExerciseResultWebManager.INSTANCE.removeResultListener((ExerciseResultListener)this);
    }

    private ExerciseChoiceResultController() {
        INSTANCE = this;
    }

    static {
        new ExerciseChoiceResultController();
    }
}
