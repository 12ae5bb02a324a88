package app.core;

import org.jetbrains.annotations.NotNull;
import android.app.Activity;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.lesson.card.CardDeleteActivity;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hstask/api/TaskInfoAPICallback;", "Lcom/quavivik/hsinterface/http/HSAPICallback;",
        "Lcom/quavivik/hstask/api/model/TaskResult;", "taskId", "", "callback", "(Ljava/lang/String;Lcom/quavivik/hsinterface/http/HSAPICallback;)V",
        "getCallback", "()Lcom/quavivik/hsinterface/http/HSAPICallback;", "getTaskId", "()Ljava/lang/String;", "onRequestFail", "", "data", "httpStatus", "", "onRequestFinish", "", "onRequestStart", "onRequestSuccess", "fromCache", "Companion", "hstask_release"}, k = 1, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0005\u0018\0 \u00152\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001\u0015B\u001f\u0012\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u0012\u000e\u0010\u0005\u001a\n\u0012\u0004\u0012\u00020\u0002\u0018\u00010\u0001\u00a2\u0006\u0002\u0010\u0006J\u0018\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u00022\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\b\u0010\u0010\u001a\u00020\u0011H\u0016J\b\u0010\u0012\u001a\u00020\u0011H\u0016J\u0018\u0010\u0013\u001a\u00020\u00112\u0006\u0010\r\u001a\u00020\u00022\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J \u0010\u0013\u001a\u00020\u00112\u0006\u0010\r\u001a\u00020\u00022\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0014\u001a\u00020\fH\u0016R\u0019\u0010\u0005\u001a\n\u0012\u0004\u0012\u00020\u0002\u0018\u00010\u0001\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u0013\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\n\u00a8\u0006\u0016", bv = {1, 0, 1})
public final class TaskResultCallback extends HSAPICallback<TaskResult> {
    public static final Companion Companion;
    private static int TASK_DELETE;
    @Nullable
    private final String taskId;
    @Nullable
    private final HSAPICallback<TaskResult> callback;

    @Metadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hstask/api/TaskInfoAPICallback$Companion;", "", "()V", "TASK_DELETE", "", "getTASK_DELETE", "()I", "hstask_release"}, k = 1, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", bv = {1, 0, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public static final int getTASK_DELETE$p(TaskResultCallback.Companion $receiver) {
            return $receiver.getTASK_DELETE();
        }

        private final int getTASK_DELETE() {
            return TaskResultCallback.access$getTASK_DELETE$cp();
        }
    }

    public TaskResultCallback(@Nullable String taskId, @Nullable HSAPICallback<TaskResult> callback) {
        this.taskId = taskId;
        this.callback = callback;
    }

    public static final int access$getTASK_DELETE$cp() {
        return TASK_DELETE;
    }

    @Nullable
    public final String getTaskId() {
        return this.taskId;
    }

    @Nullable
    public final HSAPICallback<TaskResult> getCallback() {
        return this.callback;
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        if (this.callback != null) {
            this.callback.onRequestStart();
        }
    }

    @Override
    public void onRequestFinish() {
        super.onRequestFinish();
        if (this.callback != null) {
            this.callback.onRequestFinish();
        }
    }

    @Override
    public void onRequestSuccess(@NotNull TaskResult data, int httpStatus, boolean fromCache) {
        super.onRequestSuccess(data, httpStatus, fromCache);
        if (this.callback != null) {
            this.callback.onRequestSuccess(data, httpStatus, fromCache);
        }
    }

    @Override
    public void onRequestSuccess(@NotNull TaskResult data, int httpStatus) {
        super.onRequestSuccess(data, httpStatus);
        if (this.callback != null) {
            this.callback.onRequestSuccess(data, httpStatus);
        }
    }

    @Override
    public boolean onRequestFail(@NotNull TaskResult data, int httpStatus) {
        boolean handled = false;
        if (this.callback != null) {
            handled = this.callback.onRequestFail(data, httpStatus);
        }
        // The task was deleted: open the deletion screen and close the current one
        if (data.getCode() == Companion.getTASK_DELETE$p(Companion)) {
            if (HSBaseApplication.getInstance().getTopActivity() == null) {
                return super.onRequestFail(data, httpStatus);
            }
            CardDeleteActivity.Companion companion = CardDeleteActivity.Companion;
            Activity currentActivity = HSBaseApplication.getInstance().getTopActivity();
            companion.start(currentActivity, this.taskId);
            HSBaseApplication.getInstance().getTopActivity().finish();
            return false;
        }
        if (handled) {
            return handled;
        }
        return super.onRequestFail(data, httpStatus);
    }


    static {
        Companion = new Companion(null);
        TASK_DELETE = -40976;
    }
}
