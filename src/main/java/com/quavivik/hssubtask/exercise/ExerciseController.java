/*
 * Loads an exercise's questions and uploads the learner's answer result, reporting each stage to a
 * listener. Questions come either from a subtask the caller already holds or from ExerciseAPI
 * through LoadQuestionsCallback; both paths report INIT, then either the questions plus SUCCESS or
 * NO_DATA. The network path also reports LOADING and ERROR. uploadScore serializes the answer and
 * posts it, with isUploading blocking overlapping posts until UploadScoreCallback reports finish.
 * For a first exercise, a successful upload marks the lesson complete and stores the result, so
 * onDestroyController can show a completion dialog after it drops the listener and context.
 */
package com.quavivik.hssubtask.exercise;

import android.content.Context;

import com.quavivik.content.exercise.model.ExerciseAnswerResult;
import com.quavivik.content.exercise.model.ExerciseCmsData;
import com.quavivik.hssubtask.exercise.model.ExerciseSubTask;
import com.quavivik.hssubtask.exercise.model.ExerciseSubTaskResult;
import com.quavivik.hssubtask.model.SubTaskDetailData;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.lesson.LessonCompleteHelper;

import app.core.ExerciseAPI;
import app.core.ExerciseCleaner;
import app.core.HSAPICallback;
import app.core.JSONHammer;
import app.core.MusicPlaybackManager;
import app.core.TaskEventDispatcher;
import app.core.TaskUtils;

/**
 * Callbacks reach the listener only through null checks, so once onDestroyController clears it,
 * late network replies update no UI.
 */
public final class ExerciseController {
    private Context context;
    private String taskID;
    private String subtaskID;
    private IExerciseListener exerciseListener;
    /**
     * Chooses whether a successful upload also runs the lesson-complete steps in
     * UploadScoreCallback.
     */
    private boolean isFirstExercise;
    private ExerciseSubTask exerciseSubTask;
    private SubTaskDetailData<ExerciseSubTask> subTaskDetailData;
    /**
     * Set by uploadScore and cleared only in UploadScoreCallback.onRequestFinish, so at most one
     * post is in flight from this controller.
     */
    private boolean isUploading;
    /**
     * Stays null unless a first-exercise upload succeeded; onDestroyController shows the
     * completion dialog only when it is set.
     */
    private TaskResult uploadCallbackResult;

    /**
     * INIT always comes first; LOADING and ERROR arise only on the network path, while SUCCESS and
     * NO_DATA end either path.
     */
    public enum ExerciseLoadingStatus {
        INIT, LOADING, SUCCESS, NO_DATA, ERROR
    }

    /**
     * UPLOADING starts a post; failure sends only UPLOAD_ERROR, while success sends UPLOAD_SUCCESS
     * followed by UPLOAD_FINISH.
     */
    public enum ExerciseUploadStatus {
        UPLOADING, UPLOAD_SUCCESS, UPLOAD_ERROR, UPLOAD_FINISH
    }

    public interface IExerciseListener {
        void onUpdateLoadingViewStatus(ExerciseLoadingStatus status, String message);

        void onUpdateQuestions(ExerciseCmsData exerciseCmsData);

        void onUploadLoadStatus(ExerciseUploadStatus status, String message, String answerScore);

        /**
         * Static helpers that fill in defaulted arguments before calling the listener. Bit 2 of
         * the mask stands for the message argument, and bit 4 stands for answerScore. A non-null
         * handler is rejected.
         */
        final class DefaultImpls {
            // The mask bits mark which trailing arguments take their default value
            public static void onUpdateLoadingViewStatus$default(IExerciseListener listener, ExerciseLoadingStatus status, String message, int mask, Object handler) {
                if (handler != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onUpdateLoadingViewStatus");
                } else {
                    // Whatever message the caller passed is replaced by null when this bit is set,
                    // so callers that pass mask 2 can pass anything there.
                    if ((mask & 2) != 0) {
                        message = null;
                    }
                    listener.onUpdateLoadingViewStatus(status, message);
                }
            }

            public static void onUploadLoadStatus$default(IExerciseListener listener, ExerciseUploadStatus status, String message, String answerScore, int mask, Object handler) {
                if (handler != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onUploadLoadStatus");
                } else {
                    if ((mask & 2) != 0) {
                        message = null;
                    }
                    // With mask 6 (2 | 4), both branches run, giving a null message and score "0".
                    // With mask 4, the message is kept and only the score becomes "0".
                    if ((mask & 4) != 0) {
                        answerScore = "0";
                    }
                    listener.onUploadLoadStatus(status, message, answerScore);
                }
            }
        }
    }

    private final class LoadQuestionsCallback extends HSAPICallback<ExerciseSubTaskResult> {
        LoadQuestionsCallback() {
        }

        @Override
        public void onRequestSuccess(ExerciseSubTaskResult data, int statusCode, boolean fromCache) {
            super.onRequestSuccess(data, statusCode, fromCache);
            // The fetched detail is kept in its own field, separate from the subtask pulled out of
            // it on the next line.
            ExerciseController.this.subTaskDetailData = (SubTaskDetailData) data.getData();
            SubTaskDetailData detailData = ExerciseController.this.subTaskDetailData;
            // Overwrites any subtask given earlier; a reply with no detail leaves exerciseSubTask
            // null, which then leads to NO_DATA.
            ExerciseController.this.setExerciseSubTask(detailData != null ? (ExerciseSubTask) detailData.getSubtask() : null);
            ExerciseSubTask subTask = ExerciseController.this.getExerciseSubTask();
            ExerciseCmsData cmsData = subTask != null ? subTask.getCmsData() : null;
            // Questions are shown only when cmsData exists and its question count is non-zero; a
            // zero count is treated the same as missing data.
            if (cmsData != null && cmsData.getQuestionCount() != 0) {
                IExerciseListener listener = ExerciseController.this.getExerciseListener();
                if (listener != null) {
                    listener.onUpdateQuestions(cmsData);
                }

                // The listener is read again before each call, so a listener cleared or replaced
                // during onUpdateQuestions is respected.
                listener = ExerciseController.this.getExerciseListener();
                if (listener != null) {
                    IExerciseListener.DefaultImpls.onUpdateLoadingViewStatus$default(listener, ExerciseLoadingStatus.SUCCESS, null, 2, null);
                }

            } else {
                IExerciseListener listener = ExerciseController.this.getExerciseListener();
                if (listener != null) {
                    IExerciseListener.DefaultImpls.onUpdateLoadingViewStatus$default(listener, ExerciseLoadingStatus.NO_DATA, null, 2, null);
                }

            }
        }

        @Override
        public boolean onRequestFail(ExerciseSubTaskResult data, int statusCode) {
            IExerciseListener listener = ExerciseController.this.getExerciseListener();
            if (listener != null) {
                // The server's failure message is passed through as given, with no default
                // applied.
                listener.onUpdateLoadingViewStatus(ExerciseLoadingStatus.ERROR, data.getMessage());
            }

            return super.onRequestFail(data, statusCode);
        }

        @Override
        public void onRequestStart() {
            super.onRequestStart();
            IExerciseListener listener = ExerciseController.this.getExerciseListener();
            if (listener != null) {
                IExerciseListener.DefaultImpls.onUpdateLoadingViewStatus$default(listener, ExerciseLoadingStatus.LOADING, null, 2, null);
            }

        }
    }

    private final class UploadScoreCallback extends HSAPICallback<TaskResult> {
        UploadScoreCallback() {
        }

        @Override
        public boolean onRequestFail(TaskResult data, int statusCode) {
            IExerciseListener listener = ExerciseController.this.getExerciseListener();
            if (listener != null) {
                // Mask 4 keeps the failure message and sends answerScore "0".
                IExerciseListener.DefaultImpls.onUploadLoadStatus$default(listener, ExerciseUploadStatus.UPLOAD_ERROR, data.getMessage(), null, 4, null);
            }

            return super.onRequestFail(data, statusCode);
        }

        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
            // This is the only place the upload guard is reset, so uploadScore ignores calls until
            // the request reports it has finished.
            ExerciseController.this.isUploading = false;
        }

        @Override
        public void onRequestSuccess(TaskResult data, int statusCode) {
            super.onRequestSuccess(data, statusCode);
            IExerciseListener listener = ExerciseController.this.getExerciseListener();
            if (listener != null) {
                Task task = data.getData();
                // The score is formatted with String.valueOf on a float, so 85.5F becomes "85.5".
                // A reply with no task sends "0.0", not the "0" default.
                listener.onUploadLoadStatus(ExerciseUploadStatus.UPLOAD_SUCCESS, null, String.valueOf(task != null ? task.getScore() : 0.0F));
            }

            // The lesson-complete steps run after UPLOAD_SUCCESS has already been sent. A null
            // taskID or subtaskID below throws before UPLOAD_FINISH is reported.
            if (ExerciseController.this.isFirstExercise()) {
                // Kept for onDestroyController, which shows the completion dialog from this
                // result.
                ExerciseController.this.uploadCallbackResult = data;
                LessonCompleteHelper helper = LessonCompleteHelper.INSTANCE;
                String taskID = ExerciseController.this.getTaskID();
                if (taskID == null) {
                    throw new NullPointerException();
                }
                String subtaskID = ExerciseController.this.getSubtaskID();
                if (subtaskID == null) {
                    throw new NullPointerException();
                }

                helper.markLessonComplete(taskID, subtaskID);
                TaskEventDispatcher dispatcher = TaskEventDispatcher.getInstance();
                String eventTaskID = ExerciseController.this.getTaskID();
                if (eventTaskID == null) {
                    throw new NullPointerException();
                }
                String eventSubtaskID = ExerciseController.this.getSubtaskID();
                if (eventSubtaskID == null) {
                    throw new NullPointerException();
                }
                // Event 1 carries a null first argument, then the task and subtask IDs, in that
                // order.
                dispatcher.dispatch(1, new Object[]{null, eventTaskID, eventSubtaskID});
                // The clean-up runs only after the lesson has been marked complete and the event
                // has been dispatched.
                ExerciseCleaner.INSTANCE.clean();
            }

            listener = ExerciseController.this.getExerciseListener();
            if (listener != null) {
                // Mask 6 sends a null message and score "0"; this status follows a successful
                // upload only.
                IExerciseListener.DefaultImpls.onUploadLoadStatus$default(listener, ExerciseUploadStatus.UPLOAD_FINISH, null, null, 6, null);
            }

        }
    }

    /**
     * Stores the arguments only; nothing is fetched until one of the loadQuestions overloads is
     * called.
     */
    public ExerciseController(Context context, String taskID, String subtaskID, IExerciseListener exerciseListener, boolean isFirstExercise) {
        super();
        this.context = context;
        this.taskID = taskID;
        this.subtaskID = subtaskID;
        this.exerciseListener = exerciseListener;
        this.isFirstExercise = isFirstExercise;
    }

    public final String getSubtaskID() {
        return this.subtaskID;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setSubtaskID(String subtaskID) {
        this.subtaskID = subtaskID;
    }

    public final String getTaskID() {
        return this.taskID;
    }

    public final void setExerciseListener(IExerciseListener exerciseListener) {
        this.exerciseListener = exerciseListener;
    }

    public final void setFirstExercise(boolean isFirstExercise) {
        this.isFirstExercise = isFirstExercise;
    }

    public final IExerciseListener getExerciseListener() {
        return this.exerciseListener;
    }

    public final boolean isFirstExercise() {
        return this.isFirstExercise;
    }

    public final void setExerciseSubTask(ExerciseSubTask exerciseSubTask) {
        this.exerciseSubTask = exerciseSubTask;
    }

    public final ExerciseSubTask getExerciseSubTask() {
        return this.exerciseSubTask;
    }

    /**
     * Shows a subtask the caller already has, with no request and no LOADING status, using the
     * same count check as LoadQuestionsCallback.
     */
    public final void loadQuestions(ExerciseSubTask subTask) {
        this.exerciseSubTask = subTask;
        IExerciseListener listener = this.exerciseListener;
        if (listener != null) {
            IExerciseListener.DefaultImpls.onUpdateLoadingViewStatus$default(listener, ExerciseLoadingStatus.INIT, null, 2, null);
        }

        ExerciseSubTask currentSubTask = this.exerciseSubTask;
        ExerciseCmsData cmsData = currentSubTask != null ? currentSubTask.getCmsData() : null;
        // A null subtask, missing cmsData or zero questions all end in NO_DATA.
        if (cmsData != null && cmsData.getQuestionCount() != 0) {
            listener = this.exerciseListener;
            if (listener != null) {
                listener.onUpdateQuestions(cmsData);
            }

            listener = this.exerciseListener;
            if (listener != null) {
                IExerciseListener.DefaultImpls.onUpdateLoadingViewStatus$default(listener, ExerciseLoadingStatus.SUCCESS, null, 2, null);
            }

        } else {
            listener = this.exerciseListener;
            if (listener != null) {
                IExerciseListener.DefaultImpls.onUpdateLoadingViewStatus$default(listener, ExerciseLoadingStatus.NO_DATA, null, 2, null);
            }

        }
    }

    /**
     * Fetches the subtask by taskID and subtaskID. LoadQuestionsCallback reports LOADING and the
     * final status, and replaces exerciseSubTask with the result.
     */
    public final void loadQuestions() {
        IExerciseListener listener = this.exerciseListener;
        if (listener != null) {
            IExerciseListener.DefaultImpls.onUpdateLoadingViewStatus$default(listener, ExerciseLoadingStatus.INIT, null, 2, null);
        }

        ExerciseAPI.Companion.getExerciseSubTask(this.context, this.taskID, this.subtaskID, new LoadQuestionsCallback());
    }

    /**
     * Calls made while a post is still pending return without notifying the listener.
     */
    public final void uploadScore(ExerciseAnswerResult answerResult) {
        // Ignore repeated uploads while one is still running
        if (!this.isUploading) {
            this.isUploading = true;
            IExerciseListener listener = this.exerciseListener;
            if (listener != null) {
                IExerciseListener.DefaultImpls.onUploadLoadStatus$default(listener, ExerciseUploadStatus.UPLOADING, null, null, 6, null);
            }

            ExerciseAPI.Companion api = ExerciseAPI.Companion;
            Context context = this.context;
            String taskID = this.taskID;
            String subtaskID = this.subtaskID;
            // The answer is sent as a JSON string made by JSONHammer, not as an object.
            String answerJson = JSONHammer.instance.toJsonString(answerResult);
            api.postExerciseResult(context, taskID, subtaskID, answerJson, new UploadScoreCallback());
        }
    }

    /**
     * The listener is cleared first, so callbacks arriving after destroy skip it. The context is
     * passed to the playback release before it is nulled.
     */
    public final void onDestroyController() {
        this.exerciseListener = null;
        MusicPlaybackManager.INSTANCE.release(this.context);
        this.context = null;
        if (this.uploadCallbackResult != null) {
            TaskResult result = this.uploadCallbackResult;
            // The dialog receives the task from the stored upload result, and its callback is an
            // empty lambda.
            TaskUtils.showCompleteDialog(result != null ? result.getData() : null, () -> {
            });
        }

    }
}
