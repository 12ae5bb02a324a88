/*
 * Shows the result of a listening exercise. onCreate reads the task, group, subscription flag and
 * subtask object from the intent, and closes at once if the subtask is missing. Otherwise it binds
 * the two views and requests the result. The request moves DataRequestView through loading, error
 * or success, and on success hands the subtask title and the first result entry to the result
 * view. start builds the intent with the same extra keys that onCreate reads.
 */
package com.quavivik.hssubtask.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.content.exerciselistener.ExerciseListeningResultView;
import com.quavivik.content.exerciselistener.model.ExerciseListeningResultData;
import com.quavivik.hssubtask.BaseSubtaskActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2;
import com.quavivik.hssubtask.exercise.model.ExerciseResult;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;

import app.core.ExerciseAPI;
import app.core.ListUtils;
import app.core.Logger5;
import app.core.EventTracker2;
import app.core.LoadingViewClickListener;
import app.core.ResultCallback4;

public class ExerciseListeningResultActivity extends BaseSubtaskActivity implements LoadingViewClickListener {

    private String mTaskID;

    private String mSubTaskID;

    private String mGroupID;

    private DataRequestView mDataRequestView;

    private ExerciseListeningResultView mExerciseListeningResultView;

    private ExerciseListeningSubtaskV2 mListeningSubTaskV2;

    private boolean mIsSubscribed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_result);
        setActionBarEnable(false);
        mTaskID = getIntent().getStringExtra("taskid");
        mGroupID = getIntent().getStringExtra("groupid");
        mIsSubscribed = getIntent().getBooleanExtra("action_subscribe", false);
        mListeningSubTaskV2 = (ExerciseListeningSubtaskV2) getIntent().getSerializableExtra("action_subtask");
        // Without the subtask there is no subtask ID to request and no title to show, so the
        // screen closes before initViews, and the view fields stay null.
        if (mListeningSubTaskV2 == null) {
            Logger5.warn("mListeningSubTaskV2 must not be null");
            finish();
            return;
        }

        mSubTaskID = mListeningSubTaskV2.getId();
        mListeningSubTaskV2.getCmsData();
        initViews();
        loadData();
    }

    private void loadData() {
        // Each call starts a new request, and onStart sets the view back to loading, so a retry
        // from onLoadingViewClicked shows the loading state again.
        ExerciseAPI.Companion.getExerciseResult(mTaskID, mSubTaskID, new ResultCallback4<ExerciseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                mDataRequestView.updateStatus(LoadingStatus.STATUS_LOADING);
            }

            @Override
            public void onDataLoaded(ExerciseResult data, int respcode, boolean isCache) {
                super.onDataLoaded(data, respcode, isCache);

                // The response can arrive after the user has left the screen, and the views are
                // not touched in that case.
                if (isFinishing()) {
                    return;
                }
                // Only the first entry of the list is used. An empty list, or a first entry whose
                // results text is empty, is shown as an error with the tip "data error".
                if (ListUtils.isEmpty(data.getDatas())
                        || TextUtils.isEmpty(data.getDatas().get(0).getResults())) {
                    mDataRequestView.updateStatusWithTip(LoadingStatus.STATUS_ERROR, "data error");
                } else {
                    mDataRequestView.updateStatus(LoadingStatus.STATUS_SUCCESS);
                    mExerciseListeningResultView.setData(mListeningSubTaskV2.getTitle(),
                            data.getDatas().get(0));
                }
            }

            @Override
            public boolean onDataLoadFailed(ExerciseResult data, int respcode) {
                // The error status is set before the base class handles the failure, and its
                // return value is passed through unchanged.
                mDataRequestView.updateStatus(LoadingStatus.STATUS_ERROR);
                return super.onDataLoadFailed(data, respcode);
            }

        });
    }

    private void initViews() {
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mExerciseListeningResultView = (ExerciseListeningResultView) findViewById(R.id.exercise_listening_result_view);
    }

    public static void start(Context ctx, String taskid, ExerciseListeningSubtaskV2 subTask, String groupId, boolean subscribed) {
        Intent intent = new Intent(ctx, ExerciseListeningResultActivity.class);
        intent.putExtra("action_subtask", subTask);
        intent.putExtra("groupid", groupId);
        intent.putExtra("taskid", taskid);

        // A null subtask is still accepted here, but onCreate will then close the new screen right
        // away.
        if (subTask != null) {
            intent.putExtra("subtaskid", subTask.getId());
        }
        intent.putExtra("action_subscribe", subscribed);

        // On Android, starting an activity from a non-Activity context such as the application
        // context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Retries by running the whole request again, whatever status is passed in.
        loadData();
    }

    @Override
    protected void onPauseBI() {
        // Page tracking carries the subtask ID, which is still null if onCreate finished early.
        EventTracker2.getInstance().trackPageWithParam(this, "subtaskid", mSubTaskID);
    }
}
