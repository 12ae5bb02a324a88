/*
 * Shows the outcome of a finished listening exercise and lets the user close it, retry it or share
 * it. start packs the sub-task, task id and subscribe flag into the Intent, and onCreate reads
 * them back under the same keys. onCreate builds the views first, then calls loadResult.
 * loadResult fetches the result and, on success, replaces the local contents with the server's
 * copy. showResult spreads the user's comma-separated words over those contents, binds them to the
 * list and fills in the score panel. The loading view's retry and the first load both go through
 * loadResult, and exerciseData stays null until a result has been parsed.
 */
package com.quavivik.normandy.app.task.exercise;

import app.core.RequestCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.normandy.R;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.normandy.data.apimodel.task.exercise.ExerciseData;
import com.quavivik.normandy.data.apimodel.task.exercise.ExerciseResult;
import com.quavivik.normandy.data.apimodel.task.listening.ContentEntity;
import com.quavivik.hssubtask.listening.model.ListeningCmsData;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTask;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.EventTracker;
import app.core.ContentAdapter;
import common.ExerciseApi;
import app.core.ListUtils;
import app.core.LoadingDialogManager;
import common.LoadingViewClickListener;
import app.core.Logger;
import app.core.RequestCallback3;
import common.TimeFormatUtils;
import app.core.ToastUtils;

public class ExerciseResultActivity extends BaseActivity implements View.OnClickListener, LoadingViewClickListener {

    private TextView finishPercent;
    private TextView finishTime;
    private View finishLayout;
    private DataRequestView dataRequestView;
    private HeaderFooterRecyclerView recyclerView;

    private ContentAdapter adapter;

    private List<ContentEntity> contents = new ArrayList<>();
    private ExerciseData exerciseData;

    private String taskId;
    private String subTaskId;
    private boolean subscribe;
    private ListeningSubTask subTask;

    /**
     * The extra keys here must match the ones read in onCreate. subTask must be non-null and carry
     * ListeningCmsData, because onCreate dereferences and casts it without checks.
     */
    public static void start(Context context, String taskId, ListeningSubTask subTask, boolean subscribe) {
        Intent intent = new Intent(context, ExerciseResultActivity.class);
        intent.putExtra("action_subtask", subTask);
        intent.putExtra("taskid", taskId);
        intent.putExtra("action_subscribe", subscribe);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_result);

        setActionBarEnable(false);
        taskId = getIntent().getStringExtra("taskid");
        subscribe = getIntent().getBooleanExtra("action_subscribe", false);
        // subTask is read before subTaskId and contents because both are derived from it. A
        // missing extra fails here with a NullPointerException.
        subTask = (ListeningSubTask) getIntent().getSerializableExtra("action_subtask");
        subTaskId = subTask.getId();
        // These local contents are only a starting value, because a successful load replaces them
        // with the contents returned by the server.
        contents = ((ListeningCmsData) subTask.getT()).getContent();

        // initViews must run before loadResult, because the request callbacks touch
        // dataRequestView.
        initViews();

        loadResult();
    }

    private void loadResult() {
        ExerciseApi.requestResult(taskId, subTaskId, new RequestCallback3() {
            @Override
            public boolean onRequestFail(Serializable serializable, int i) {
                return handleFail((ExerciseResult) serializable, i);
            }

            @Override
            public void onRequestSuccess(Serializable serializable, int i, boolean b) {
                handleSuccess((ExerciseResult) serializable, i, b);
            }

            // The loading status and dialog are shown only while no result has been parsed yet. A
            // retry after a successful load therefore refreshes without covering the screen.
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                if (exerciseData == null) {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
                    LoadingDialogManager.getInstance().show(ExerciseResultActivity.this);
                }
            }

            // The result counts as usable only when the first entry exists and its results string
            // is non-empty. Anything else shows "data error" and leaves exerciseData and contents
            // as they were.
            public void handleSuccess(ExerciseResult result, int i, boolean b) {
                super.onRequestSuccess(result, i, b);
                LoadingDialogManager.getInstance().dismiss();
                if (!ListUtils.isEmpty(result.getDatas()) && !TextUtils.isEmpty(result.getDatas().get(0).getResults())) {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                    exerciseData = result.getDatas().get(0);
                    contents = result.getDatas().get(0).getContent();
                    showResult(result);
                } else {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR, "data error");
                }
            }

            // The failure body is read as an ExerciseResult so its message can be toasted. The
            // return value is whatever the base callback decides.
            public boolean handleFail(ExerciseResult result, int i) {
                LoadingDialogManager.getInstance().dismiss();
                dataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                ToastUtils.show(result.getMessage());
                return super.onRequestFail(result, i);
            }
        });
    }

    private void showResult(ExerciseResult result) {
        String userWords = result.getDatas().get(0).getResults();
        if (TextUtils.isEmpty(userWords)) {
            dataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR, getString(R.string.exercise_result_data_format_error));
            Logger.e(userWords);
            return;
        }
        // User words arrive as one comma-separated string in the order the blanks appear across
        // all entities.
        String[] words = userWords.split(",");

        // i is a running index into words shared by every entity. Each entity takes as many words
        // as it has correct words. For example, entities with 2 and 1 correct words and results
        // "a,b,c" get [a,b] and [c]. Surplus words are ignored. Too few words stop with a format
        // error, and the entities filled so far keep their words.
        int i = 0;
        for (ContentEntity entity : contents) {
            // A missing list is created and an existing one cleared, so a reload never appends to
            // old words.
            if (entity.getUserWords() == null) {
                entity.setUserWords(new ArrayList<String>());
            }
            entity.getUserWords().clear();
            for (int j = 0; j < entity.getCorrectWords().size(); ++j) {
                if (i < words.length) {
                    entity.getUserWords().add(words[i++]);
                } else {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR, getString(R.string.exercise_result_data_format_error));
                    return;
                }
            }
        }
        // The header and adapter are created only on the first successful result. Later loads just
        // swap the data, so the header is never added twice.
        if (adapter == null) {
            View header = LayoutInflater.from(this).inflate(R.layout.view_exercise_header, recyclerView, false);
            ((TextView) header.findViewById(R.id.title)).setText(subTask.getTitle());
            recyclerView.addHeaderView(header);

            adapter = new ContentAdapter(contents);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(contents);
        }
        showFinishInfo();
    }

    private void initViews() {
        initFinishViews();
        CheckBox checkBox = (CheckBox) findViewById(R.id.translate);
        // The translation toggle does nothing while adapter is null, that is, before a result has
        // been shown.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter != null) {
                    adapter.setShowTranslation(isChecked);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        dataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        dataRequestView.setOnLoadingViewClickListener(this);
    }

    private void initFinishViews() {
        finishLayout = findViewById(R.id.exercise_finish_layout);
        finishPercent = (TextView) findViewById(R.id.exercise_finish_percent);
        finishTime = (TextView) findViewById(R.id.exercise_finish_time);
        findViewById(R.id.exercise_finish_done).setOnClickListener(this);
        findViewById(R.id.exercise_finish_again).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
    }

    private void showFinishInfo() {
        finishLayout.setVisibility(View.VISIBLE);
        if (exerciseData != null) {
            // The score is scaled and truncated, not rounded. For example, a score of 0.856
            // becomes 85.6 and is cast to 85, giving "85%".
            finishPercent.setText(((int) (exerciseData.getScore() * 100.0)) + "%");
            finishTime.setText(getString(R.string.exercise_finish_time, TimeFormatUtils.format(exerciseData.getDuration())));
        } else {
            // This placeholder text shows whenever showFinishInfo runs without a parsed result.
            finishPercent.setText("--%");
            finishTime.setText(getString(R.string.exercise_finish_time, "--"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exercise_finish_done:
                finish();
                break;
            // Retrying opens the exercise again with the same task, sub-task and subscribe flag,
            // then closes this screen.
            case R.id.exercise_finish_again:
                ExerciseActivity.start(this, taskId, subTask, subscribe, true);
                finish();
                break;
            case R.id.share:
                ToastUtils.show("share");
                break;
        }
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        loadResult();
    }

    @Override
    protected void onPauseBI() {
        EventTracker.getInstance().track(this, "subtaskid", subTaskId);
    }
}
