/*
 * Shows one listening album sub-task: a cover image, a title and a complete button whose look
 * follows the sub-task status. Registry callbacks from the base class drive the DataRequestView
 * state and fill subTask, taskId and subTaskId. A 20-second timer started in onViewCreated sets
 * timeUp. A button tap sends the finish request only once that flag and both ids are set, and
 * otherwise shows a one-button dialog. A successful finish marks the sub-task complete locally and
 * redraws the button.
 */
package com.quavivik.normandy.app.task.listening.fragment;

import com.quavivik.content.listening.fragment.BaseListeningFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.normandy.data.apimodel.task.TaskResult;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTask;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetail;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetailResult;

import app.core.EventTracker;
import app.core.ConfirmDialog;
import common.DelayedTaskRunner;
import common.LoadingViewClickListener;
import common.PageTracker;
import common.TaskCommentConverter;
import common.TaskRequestCallback;
import common.UrlHelper;

public class ListeningAlbumFragment extends BaseListeningFragment {

    @Bind(R.id.listening_album_data_request_view)
    protected DataRequestView mDataRequestView;

    @Bind(R.id.listening_album_title)
    protected TextView mTitleTextView;

    @Bind(R.id.listening_album_image)
    protected ImageView mCoverImageView;

    @Bind(R.id.listening_album_finish_bt)
    protected Button mCompleteButton;

    private ListeningSubTask subTask;

    private ListeningSubTaskDetail listeningSubTaskDetail;

    private String subTaskId;

    private String taskId;

    private ConfirmDialog alertDialog;

    /**
     * Stays false until the delayed runnable in startCountdown runs; completeSubTask checks it
     * first.
     */
    private boolean timeUp = false;
    private DelayedTaskRunner handler2 = new DelayedTaskRunner();

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listening_album, container, false);
        // This fills the @Bind fields before onViewCreated touches mDataRequestView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super registers this fragment with the CallbackRegistry, so request callbacks can arrive
        // from here on.
        super.onViewCreated(view, savedInstanceState);
        mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
        mDataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override public void onLoadingViewClicked(LoadingStatus status) {
                if (status == LoadingStatus.STATUS_ERROR) {
                    logFragmentView();
                }
            }
        });
        PageTracker.getInstance().track(0, new Object[]{getClass().getSimpleName()});
        startCountdown();
    }

    @Override public void onRequestCallbackOnStart() {
        // Loading is shown only while no valid sub-task is held, so a reload does not hide content
        // already on screen.
        if (isInvalidTask(subTask)) {
            mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
        }
    }

    @Override public void onRequestCallbackOnSuccess(ListeningSubTaskDetailResult result, int id, boolean hasMore) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        listeningSubTaskDetail = result.getData();
        subTask = listeningSubTaskDetail.getSubtask();
        // A response without a sub-task, content or audio URL shows as no data rather than as an
        // error.
        if (isInvalidTask(subTask)) {
            mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
        } else {
            taskId = listeningSubTaskDetail.getTask().getID();
            subTaskId = subTask.getId();
            HJImageLoader.displayImage(UrlHelper.formatUrl(result.getData().getTask().getImageUrl()), mCoverImageView,
                    HJImageLoader.LOADER_CONFIG.BIG);
            mTitleTextView.setText(result.getData().getSubtask().getTitle());
            mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
            // This must run after subTask and listeningSubTaskDetail are set, because
            // updateCompleteButton reads both without null checks.
            updateCompleteButton();
        }
    }

    @Override public void onRequestCallbackOnFail(ListeningSubTaskDetailResult result, int id) {
        // Errors show only while nothing valid is displayed; a failed refresh after a good load
        // leaves the content in place.
        if (isInvalidTask(subTask)) {
            if (result != null) {
                mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR, result.getMessage());
            } else {
                mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
            }
        }
    }

    /**
     * The button is visible only for a subscribed task whose type code is not intensive_listening,
     * compared ignoring case. Otherwise it is INVISIBLE, which keeps its layout space. Every other
     * property switches on COMPLETE: a completed sub-task gets a disabled button with the
     * completed text, grey color and completed background.
     */
    private void updateCompleteButton() {
        mCompleteButton.setVisibility(listeningSubTaskDetail.getTask().isSubscribed() && !"intensive_listening".equalsIgnoreCase(
                subTask.getType().getCode()) ? View.VISIBLE : View.INVISIBLE);
        mCompleteButton.setEnabled((subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE));
        mCompleteButton.setTextColor(subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE ? getResources().getColor(R.color.green_pressed) :
                getResources().getColor(R.color._999));
        mCompleteButton.setText(subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE ? R.string.complete_study : R.string.completed);
        mCompleteButton.setBackgroundResource(
                subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE ? R.drawable.bg_listening_complete_bt_normal
                        : R.drawable.bg_listening_complete_bt_completed);
    }

    @OnClick(R.id.listening_album_finish_bt)
    public void onClikView(View v) {
        completeSubTask();
    }

    // Completing is only allowed after 20 seconds on this page.
    private void startCountdown() {
        // The delay is in milliseconds, so 20000 is the 20 seconds, counted from onViewCreated
        // rather than from when data arrives.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeUp = true;
            }
        }, 20000);
    }

    private void completeSubTask() {
        // For example, a tap at 25 seconds before the detail has loaded still takes the else
        // branch, because both ids are still null.
        if (timeUp && !TextUtils.isEmpty(subTaskId) && !TextUtils.isEmpty(taskId)) {
            EventTracker.getInstance().event(
                    getActivity()
                    , "task_lesson_finished"
            ).addParam("subtaskid", subTaskId).submit();
            // The button is disabled while the request is in flight so a second tap cannot send
            // another finish request; both callbacks enable it again.
            mCompleteButton.setEnabled(false);
            TaskCommentConverter.finishSubTask(getActivity(), taskId, subTaskId, new TaskRequestCallback<TaskResult>(getActivity()) {
                @Override
                public void onRequestSuccess(TaskResult data, int id) {
                    super.onRequestSuccess(data, id);
                    mCompleteButton.setEnabled(true);
                    // With the status set locally, updateCompleteButton switches to the completed
                    // look and disables the button again.
                    subTask.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                    updateCompleteButton();
                }

                @Override public boolean onRequestFail(TaskResult data, int id) {
                    mCompleteButton.setEnabled(true);
                    return super.onRequestFail(data, id);
                }
            });
        } else {
            // This branch runs when the timer has not fired or either id is empty, and both cases
            // show the same dialog.
            EventTracker.getInstance().event(getActivity(), "task_lesson_toofast").submit();

            // The dialog is built once and reused on later taps.
            if (alertDialog == null) {
                alertDialog = new ConfirmDialog(getActivity());
                alertDialog.setMessage(R.string.need_enough_time);
                alertDialog.showSingleButton();
                alertDialog.setConfirmButton(R.string.i_known, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
            alertDialog.show();
        }
    }
}
