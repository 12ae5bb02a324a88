/*
 * Runs a listening exercise: the subtask comes either serialized in the intent or from
 * ExerciseListeningApi by ID, and its title and CMS data are handed to ExerciseListeningView.
 * DataRequestView shows the loading, error and empty states, and a click on it fetches again. When
 * the view reports an answer, uploadResult posts it. On success it records lesson completion
 * unless opened from the result page, notifies listeners of the score, opens the H5 report and
 * finishes. The server response is kept in mTaskResult so onDestroy can show the completion
 * dialog. Back press asks for confirmation unless the view is on its last sentence.
 */
package com.quavivik.hssubtask.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivik.content.exerciselistener.ExerciseListeningView;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hssubtask.BaseSubtaskActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2DetailResult;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.lesson.LessonCompleteHelper;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;

import java.util.HashMap;

import app.core.ExerciseAPI;
import app.core.ExerciseCleaner;
import app.core.ExerciseEventDispatcher;
import app.core.ExerciseListeningApi;
import app.core.ExerciseListeningResultController;
import app.core.RecordRequester;
import app.core.HSAPICallback;
import app.core.LoadingViewClickListener;
import app.core.LogHelper;
import app.core.MessageDialog;
import app.core.ProgressListener;
import app.core.ShareReporter;
import app.core.TaskCompleteDialog;
import app.core.TaskEventDispatcher;
import app.core.TaskUtils;
import app.core.ToastUtil;
import app.core.ValueDispatcher;

public class ExerciseListeningActivity extends BaseSubtaskActivity {

    private ExerciseListeningView mExerciseListeningView;

    private String mTaskID;
    private String mSubTaskID;
    private String mGroupID;

    /**
     * Passes the whole subtask as a Serializable extra so onCreate can render at once without a
     * fetch; subTaskV2 must be non-null because its ID is read here.
     */
    public static void start(Context context, String taskID, ExerciseListeningSubtaskV2 subTaskV2, String groupID, boolean isSubscribed, boolean isFromResult) {
        Intent intent = new Intent(context, ExerciseListeningActivity.class);
        intent.putExtra("action_subtask", subTaskV2);
        intent.putExtra("subtaskid", subTaskV2.getId());
        intent.putExtra("taskid", taskID);
        intent.putExtra("groupid", groupID);
        intent.putExtra("action_subscribe", isSubscribed);
        intent.putExtra("action_from_result", isFromResult);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK for Android to allow the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sends only the subtask ID, so onCreate finds no "action_subtask" extra and loads the data
     * through fetchSubTask().
     */
    public static void start(Context context, String taskID, String subTaskID, String groupID, boolean isSubscribed, boolean isFromResult) {
        Intent intent = new Intent(context, ExerciseListeningActivity.class);
        intent.putExtra("subtaskid", subTaskID);
        intent.putExtra("taskid", taskID);
        intent.putExtra("groupid", groupID);
        intent.putExtra("action_subscribe", isSubscribed);
        intent.putExtra("action_from_result", isFromResult);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private DataRequestView mDataRequestView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercise_listening);

        setActionBarEnable(false);
        setSupportSwipeBack(false);

        // Has to run before the branch below, because both branches use views that initViews()
        // assigns; if it ran later, the else branch would call methods on null fields.
        initViews();

        mTaskID = getIntent().getStringExtra("taskid");
        mGroupID = getIntent().getStringExtra("groupid");
        // Initial subscription flag from the intent; a successful fetch may replace it with the
        // value from the loaded task.
        mIsSubscribed = getIntent().getBooleanExtra("action_subscribe", false);
        mIsFromResultPage = getIntent().getBooleanExtra("action_from_result", false);
        mListeningSubTaskV2 = (ExerciseListeningSubtaskV2) getIntent().getSerializableExtra("action_subtask");
        // Null when started through the ID-only start(); then the subtask ID comes from its own
        // extra and the data is fetched.
        if (mListeningSubTaskV2 == null) {
            mSubTaskID = getIntent().getStringExtra("subtaskid");
            fetchSubTask();
        } else {
            // Content is already available, so the fallback back bar stays hidden; it is only
            // shown on fetch errors or empty data.
            mBarBackLayout.setVisibility(View.GONE);
            mSubTaskID = mListeningSubTaskV2.getId();
            mExerciseListeningView.setData(mListeningSubTaskV2.getTitle(), mListeningSubTaskV2.getCmsData());
        }
        mIsFromOnCreate = true;
    }

    private boolean mIsFromOnCreate;

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsFromOnCreate) {
            mIsFromOnCreate = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any A-B repeat and resets the mode to 0 on the shared PlayControl each time the
        // screen leaves the foreground.
        PlayControl.getInstance().endAB();
        PlayControl.getInstance().setPlayABMode(0);
    }

    private boolean mIsSubscribed;
    private boolean mIsFromResultPage;

    private ExerciseListeningSubtaskV2 mListeningSubTaskV2;

    /**
     * Called from onCreate when no subtask was passed and again from the loading view's retry
     * click, so it can run more than once.
     */
    private void fetchSubTask() {
        ExerciseListeningApi.INSTANCE.getListeningData(mTaskID, mSubTaskID, new HSAPICallback<ExerciseListeningSubtaskV2DetailResult>() {

            @Override
            public void onRequestStart() {
                mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
            }

            @Override
            public boolean onRequestFail(ExerciseListeningSubtaskV2DetailResult response, int notifyType) {
                super.onRequestFail(response, notifyType);
                // Shows the server message with the error state and reveals the back bar so the
                // user can leave a screen that has no exercise.
                mDataRequestView.showStatus(LoadingStatus.STATUS_ERROR, response.getMessage());
                mBarBackLayout.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public void onRequestSuccess(ExerciseListeningSubtaskV2DetailResult response, int notifyType, boolean isFromCache) {
                super.onRequestSuccess(response, notifyType, isFromCache);
                // Cached responses are ignored; only a network response changes the views or
                // replaces the subtask.
                if (isFromCache) {
                    return;
                }
                // Skips the views once the activity is finishing; a null response or null data
                // counts as "no data" and shows the back bar.
                if (!isFinishing() && response != null && response.getData() != null) {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                    mBarBackLayout.setVisibility(View.GONE);
                    mListeningSubTaskV2 = response.getData();
                    // The subscription flag is replaced only when the data carries a task,
                    // otherwise the intent value stays.
                    if (response.getData().getTask() != null) {
                        mIsSubscribed = response.getData().getTask().isSubscribed();
                    }
                    mExerciseListeningView.setData(mListeningSubTaskV2.getTitle(), mListeningSubTaskV2.getCmsData());
                } else {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                    mBarBackLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();

            }
        });
    }

    private View mBarBackLayout;

    private void initViews() {
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mExerciseListeningView = (ExerciseListeningView) findViewById(R.id.exercise_listening_view);

        mDataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener() {

            @Override
            public void onLoadingViewClicked(LoadingStatus loadingStatus) {
                fetchSubTask();
            }
        });

        mBarBackLayout = findViewById(R.id.bar_back_layout);
        mBarBackLayout.setVisibility(View.GONE);
        findViewById(R.id.bar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The view calls back with the answer info, duration and score, which go straight to the
        // upload.
        mExerciseListeningView.setOnExerciseListeningResultUploadCallback(new ProgressListener() {
            @Override
            public void onProgress(String answerInfo, long duration, String score) {
                uploadResult(answerInfo, duration, score);
            }
        });
    }

    private void uploadResult(String result, long duration, String score) {
        // mListeningSubTaskV2 must be non-null here; it is set from the intent or by a successful
        // fetch before setData, which is what fills the view that triggers this.
        LogHelper.log(String.format("post data version=%s, result=%s, duration=%s, score=%s", mListeningSubTaskV2.getCmsData().getVersion(), result, duration, score));
        ExerciseAPI.Companion.postExerciseListeningResult(mTaskID, mSubTaskID, mListeningSubTaskV2.getCmsData().getVersion(), result, duration, score, new HSAPICallback<TaskResult>() {

            @Override
            public void onRequestStart() {
                super.onRequestStart();
            }

            @Override
            public boolean onRequestFail(TaskResult response, int notifyType) {
                if (isFinishing()) {
                    return true;
                }
                // The server rejects uploads for tasks the user has not subscribed to
                if (response.getCode() == -40964) {
                    ToastUtil.showToast(R.string.exercise_result_upload_no_subscribe);
                } else {
                    super.onRequestFail(response, notifyType);
                }
                mExerciseListeningView.onUploadResult(false, null);
                return true;
            }

            @Override
            public void onRequestSuccess(TaskResult response, int notifyType, boolean isFromCache) {
                super.onRequestSuccess(response, notifyType, isFromCache);
                // When the screen was opened from the result page, the lesson completion, task
                // event, cleaner and stored result are all skipped; the record request, score
                // notification and H5 report still run.
                if (!mIsFromResultPage) {
                    // Kept so triggerReward() can show the completion dialog, either right away
                    // below or later from onDestroy.
                    mTaskResult = response;

                    LessonCompleteHelper.INSTANCE.complete(mTaskID, mSubTaskID);
                    TaskEventDispatcher.getInstance().dispatchReadingEvent(1, null, mTaskID, mSubTaskID);
                    ExerciseCleaner.INSTANCE.clear();

                    if (isFinishing()) {
                        triggerReward();
                    }
                }

                RecordRequester.request(mTaskID, mSubTaskID);
                // The score string is parsed into a float, for example "85.5" becomes 85.5f; a
                // non-numeric string throws NumberFormatException and null throws
                // NullPointerException.
                ValueDispatcher.getInstance().notifyListeners(
                        0,
                        mSubTaskID,
                        Float.parseFloat(score));
                mExerciseListeningView.onUploadResult(true, null);

                //打开成绩单 H5 页面
                showResultAtH5(score);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                // Runs after both success and failure; the boolean sent is true unless the screen
                // was opened from the result page.
                ExerciseEventDispatcher.getInstance().dispatchEvent(0, !mIsFromResultPage);
            }
        });
    }

    /**
     * Opens the web report with the current task, subtask, group, subscription state and score,
     * then finishes this screen, which leads to onDestroy and triggerReward().
     */
    private void showResultAtH5(String score) {
        ExerciseListeningResultController
                .INSTANCE
                .showExerciseResultWithWeb(
                        this,
                        mTaskID,
                        mListeningSubTaskV2,
                        mGroupID,
                        mIsSubscribed,
                        score
                );
        finish();
    }

    @Override
    public void onBackPressed() {
        // On the last sentence the user may leave without a prompt; the audio view is released
        // before finishing.
        if (mExerciseListeningView.isLastSentence()) {
            mExerciseListeningView.getAudioView().release();
            finish();
        } else {
            // On any other sentence a dialog asks for confirmation; it is shown with cancelable
            // set to false, so the choice is made through its two buttons.
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleResSingleLine(R.string.exercise_exit_warn, false);
            dialog.setLeftButtonRes(R.string.exercise_exit_warn_not_exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonRes(R.string.exercise_exit_warn_exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The exit path releases audio before finishing, the same as the last-sentence
                    // path.
                    mExerciseListeningView.getAudioView().release();
                    finish();
                }
            });
            dialog.showCancelable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Shows the completion dialog if a successful upload stored a task result during this
        // screen's life.
        triggerReward();
    }

    private void triggerReward() {
        // mTaskResult stays null when no upload succeeded or when the screen came from the result
        // page, so no dialog appears then.
        if (mTaskResult != null) {
            TaskUtils.showCompleteDialog(mTaskResult.getData(), new TaskCompleteDialog.DismissListener() {
                @Override
                public void onDismissed() {
                }
            });
        }
    }

    private TaskResult mTaskResult;

    @Override
    protected void onPauseBI() {
        // Page analytics report with task, subtask and group IDs; any of them may be null if the
        // intent or fetch did not supply it.
        HashMap<String, String> map = new HashMap<>();
        map.put("taskid", mTaskID);
        map.put("subtaskid", mSubTaskID);
        map.put("groupid", mGroupID);
        ShareReporter.getInstance().reportPage(this, map);
    }


    /**
     * Finishes directly, without the confirmation dialog and audio release that onBackPressed
     * performs.
     */
    public void onClickBarBack(View view) {
        this.finish();
    }
}
