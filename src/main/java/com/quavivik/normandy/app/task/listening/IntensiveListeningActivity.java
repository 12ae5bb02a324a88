/*
 * Hosts intensive-listening playback together with an exercise entry point. It inflates a play
 * control, wires the play and action clicks, and listens to three singleton registries. A
 * successful subtask detail request first builds and hands over the AudioItemModel, then asks
 * ExerciseRequestManager for the exercise result. That result, kept in exerciseResult, sets the
 * action label, may mark the subtask complete, and feeds the visibility of the translate view.
 * Clicking the action opens ExerciseActivity or ExerciseResultActivity, depending on completion,
 * stored results and the task's subscribed flag.
 */
package com.quavivik.normandy.app.task.listening;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SchemeActivity;
import com.quavivik.normandy.app.task.exercise.ExerciseActivity;
import com.quavivik.normandy.app.task.exercise.ExerciseResultActivity;
import com.quavivik.normandy.data.apimodel.task.SubTask;
import com.quavivik.normandy.data.apimodel.task.exercise.ExerciseData;
import com.quavivik.normandy.data.apimodel.task.exercise.ExerciseResult;
import com.quavivik.normandy.data.apimodel.task.listening.ContentEntity;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningCmsData;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetailResult;
import com.quavivik.normandy.view.listening.IntensiveListeningAudioUI;

import common.ActionTracker;
import common.AudioPlayerManager;
import common.CallbackRegistry;
import common.ExerciseRequestManager;
import common.JsonParser;
import app.core.ListUtils;
import common.PlayStatusManager;
import app.core.TimeUtils;

public class IntensiveListeningActivity extends BaseListeningActivity implements View.OnClickListener, CallbackRegistry.RegistryListener, PlayStatusManager.PlayStatusListener, ExerciseRequestManager.ExerciseRequestListener
{
    private IntensiveListeningAudioUI playUI;

    /**
     * Holds the latest result from either exercise callback. It is null until one arrives, and
     * hasResultData treats null as having no data.
     */
    private ExerciseResult exerciseResult;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        bindBackButton();
        CallbackRegistry.getInstance().register(this);
        PlayStatusManager.getInstance().register(this);
        // All three registrations come after bindBackButton, so playUI exists before any callback
        // uses it.
        ExerciseRequestManager.getInstance().register(this);
    }

    private void bindBackButton()
    {
        View view = View.inflate(this, R.layout.intensive_play_layout, null);
        playControlView.addView(view);
        ButterKnife.bind(this);

        playUI = (IntensiveListeningAudioUI) findViewById(R.id.play_ui);
        playUI.setPlayOnClickListener(this);
        playUI.setActionOnClickListener(this);
        // The showDuration() view starts disabled. It is enabled once the audio item or an
        // exercise response arrives.
        playUI.showDuration().setEnabled(false);

        updatePlaybackView(IHJAudioPlayerControl.PlayState.INIT);
        updatePlayModVisible(false);
    }

    @Override
    protected boolean isShowTranslate()
    {
        // Translation is offered only for a non-empty subtask whose status in mSubTaskDetailData
        // is COMPLETE; either failure returns before the cast below.
        if (isEmptyListeningTask(mListeningSubTask) || mSubTaskDetailData.getSubtask().getStatus() != SubTask.SubTaskStatus.COMPLETE)
        {
            return false;
        }

        // The payload is cast to ListeningCmsData. One entry with a non-empty translation is
        // enough, so the loop stops at the first; an empty content list yields false.
        ListeningCmsData data = (ListeningCmsData) mSubTaskDetailData.getSubtask().getT();

        boolean hasSentenceZH = false;
        for (ContentEntity entity : data.getContent())
        {

            if (!TextUtils.isEmpty(entity.getTranslation()))
            {
                hasSentenceZH = true;
                break;
            }
        }

        return hasSentenceZH;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.play:
                togglePlayback();
                break;
            case R.id.intensive_action_text_view:
                // The start event is sent on every click, before the null checks, so it is counted
                // even when the data has not loaded.
                ActionTracker.getInstance().createEvent(IntensiveListeningActivity.this, "task_listen_writing_start").send();
                if (mListeningSubTask == null || mSubTaskDetailData.getTask() == null)
                {
                    return;
                }

                // The result screen opens only when the task is subscribed and the subtask is
                // COMPLETE or already has result data. For example, subscribed with no completion
                // and no results goes to ExerciseActivity, and an unsubscribed task always does.
                if ((mListeningSubTask.getStatus() != SubTask.SubTaskStatus.COMPLETE && !hasResultData(exerciseResult)) || !removeFavorite())
                {
                    ExerciseActivity.start(IntensiveListeningActivity.this, mTaskID, mListeningSubTask, mSubTaskDetailData.getTask().isSubscribed(), false);
                }
                else
                {
                    ExerciseResultActivity.start(IntensiveListeningActivity.this, mTaskID, mListeningSubTask, mSubTaskDetailData.getTask().isSubscribed());
                }
                break;
        }
    }


    /**
     * True only for a non-null result whose data list is non-empty.
     */
    private boolean hasResultData(ExerciseResult result)
    {
        if (result == null)
        {
            return false;
        }
        return !ListUtils.isEmpty(result.getDatas());
    }

    /**
     * PREPARING enables the play button, INIT and EXCEPTION disable it, and any other state leaves
     * it unchanged.
     */
    public void updatePlaybackView(IHJAudioPlayerControl.PlayState state)
    {
        switch (state)
        {
            case INIT:
                playUI.getPlayButton().setEnabled(false);
                break;
            case PREPARING:
                playUI.getPlayButton().setEnabled(true);
                break;
            case EXCEPTION:
                playUI.getPlayButton().setEnabled(false);
                break;
        }
    }

    @Override
    public void onRequestCallbackOnStart()
    {
        updatePlaybackView(IHJAudioPlayerControl.PlayState.INIT);
    }

    @Override
    public void onRequestCallbackOnSuccess(ListeningSubTaskDetailResult data, int eid, boolean cache)
    {
        // With an empty subtask, neither the audio item nor the exercise request is made, and the
        // play button keeps its current state.
        if (isEmptyListeningTask(mListeningSubTask))
        {
            return;
        }

        refreshFavIcon();
        addFavorite();
    }

    private void addFavorite()
    {
        // The outcome comes back through onExerciseRequestSuccess or onExerciseRequestFail.
        ExerciseRequestManager.getInstance().requestExercise(mTaskID, mSubtaskID, false);
    }


    private void refreshFavIcon()
    {
        // Has the same shape as the extensive-listening item, but is tagged with type 2 and the
        // intensive-listening scheme; the subtask JSON is stored as extra data.
        AudioItemModel itemModel = new AudioItemModel();
        itemModel.setTitle(mListeningSubTask.getTitle());
        itemModel.setLocal(false);
        itemModel.setUrl(mListeningSubTask.getT().getAudioUrl());
        itemModel.setScheme(SchemeActivity.getIntensiveListeningDetailScheme(mTaskID, mSubtaskID));
        itemModel.setType(2);
        itemModel.setDuration(mListeningSubTask.getT().getDuration());

        String data = JsonParser.toJson(mListeningSubTask);
        itemModel.setExtraData(data);
        AudioPlayerManager.getInstance().setAudioItem(itemModel);

        playUI.showDuration().setEnabled(true);
        playUI.setAudioItem(itemModel);

        // The end time is written only for a positive duration.
        if (mListeningSubTask.getT().getDuration() > 0)
        {
            playUI.getEndTimeView().setText(TimeUtils.format(mListeningSubTask.getT().getDuration(), "mm:ss"));
        }

        updatePlaybackView(IHJAudioPlayerControl.PlayState.PREPARING);
    }

    @Override
    public void onRequestCallbackOnFail(ListeningSubTaskDetailResult data, int eid)
    {
        // On failure the button stays usable if mListeningSubTask already has content, and is
        // disabled otherwise.
        if (isEmptyListeningTask(mListeningSubTask))
        {
            updatePlaybackView(IHJAudioPlayerControl.PlayState.EXCEPTION);
        }
        else
        {
            updatePlaybackView(IHJAudioPlayerControl.PlayState.PREPARING);
        }
    }


    /**
     * Previous/next updates are ignored here; in this layout only the play and action views get
     * click listeners.
     */
    @Override
    public void onPlayStatusUpdatePreviousEnable(boolean isEnable)
    {

    }

    @Override
    public void onPlayStatusUpdateNextEnable(boolean isEnable)
    {

    }

    @Override
    public void onPlayStatusUpdateSeekBarValue(int progress)
    {
        playUI.getSeekBar().setProgress(progress);
    }


    @Override
    public void onExerciseRequestStart()
    {

    }

    @Override
    public void onExerciseRequestSuccess(ExerciseResult data, int eid)
    {
        // Responses that arrive while the activity is finishing are dropped, so no view is touched
        // after it starts closing.
        if (isFinishing())
        {
            return;
        }
        exerciseResult = data;

        // The translate view shows only while the pager is on position 2 (tracked as the article
        // page) and isShowTranslate allows it.
        updateTranslateViewVisible(mViewPager.getCurrentItem() == 2 && isShowTranslate());
        playUI.showDuration().setEnabled(true);
        // Result data plus a subscribed task mark mListeningSubTask COMPLETE locally, and the
        // translate visibility is then recomputed after that status change.
        if (hasResultData(exerciseResult) && removeFavorite())
        {
            if (!isEmptyListeningTask(mListeningSubTask))
            {
                mListeningSubTask.setStatus(SubTask.SubTaskStatus.COMPLETE.value());

                updateTranslateViewVisible(mViewPager.getCurrentItem() == 2 && isShowTranslate());
            }

            // The first entry's score is scaled by 100 and truncated to int for the format
            // argument, then "%" is appended. For example, 0.857 becomes 85.7, is cast to 85, and
            // the label ends in 85%.
            playUI.setActionTextViewText(getString(R.string.listening_record, (int) (((ExerciseData) exerciseResult.getDatas().get(0)).getScore() * 100.0)) + "%");
        }
        else
        {
            playUI.setActionTextViewText(getString(R.string.listening_start));
        }
    }

    @Override
    public boolean onExerciseRequestFail(ExerciseResult data, int code)
    {
        if (isFinishing())
        {
            return false;
        }
        // The failure result replaces exerciseResult, so later clicks judge stored results from
        // its data list.
        exerciseResult = data;

        updateTranslateViewVisible(mViewPager.getCurrentItem() == 2 && isShowTranslate());
        // Each code branch enables the showDuration() view and shows the start label, and the
        // method returns false in every case.
        if (exerciseResult.getCode() == -40967)
        {
            playUI.showDuration().setEnabled(true);
            playUI.setActionTextViewText(getString(R.string.listening_start));
        }
        else if (exerciseResult.getCode() == -40964)
        {
            playUI.showDuration().setEnabled(true);
            playUI.setActionTextViewText(getString(R.string.listening_start));
        }
        else
        {
            playUI.setActionTextViewText(getString(R.string.listening_start));
            playUI.showDuration().setEnabled(true);
        }
        return false;
    }

    @Override
    protected void onViewPagerSelected(int position)
    {
        super.onViewPagerSelected(position);
        ActionTracker actionTracker = ActionTracker.getInstance().createEvent(this, "task_writing_listen_page_stay");

        // Same page mapping as above: 0, 1 and 2 become tasklist, listening and article, and other
        // positions send no page parameter.
        switch (position)
        {
            case 0:
                actionTracker.addParam("page", "tasklist");
                break;
            case 1:
                actionTracker.addParam("page", "listening");
                break;
            case 2:
                actionTracker.addParam("page", "article");
                break;
        }

        actionTracker.send();
    }


    /**
     * Returns the task's subscribed flag, or false when the detail data or its task is missing.
     */
    private boolean removeFavorite()
    {
        if (mSubTaskDetailData != null && mSubTaskDetailData.getTask() != null)
        {
            return mSubTaskDetailData.getTask().isSubscribed();
        }
        return false;
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering from all three singleton managers stops callbacks into this destroyed
        // activity.
        PlayStatusManager.getInstance().unregister(this);
        ExerciseRequestManager.getInstance().unregister(this);
        CallbackRegistry.getInstance().unregister(this);
    }

    public static void startByID(Context mContext, String taskid, String subtaskid, String newsComeFrom)
    {
        startByID(mContext, taskid, subtaskid, newsComeFrom, false);
    }

    public static void startByID(Context mContext, String taskid, String subtaskid, String newsComeFrom, boolean isShowNavigater)
    {
        Intent intent = new Intent(mContext, IntensiveListeningActivity.class);
        intent.putExtra("taskid", taskid);
        intent.putExtra("subtaskid", subtaskid);
        // The isShowNavigater flag is stored under the is_subscribed extra, alongside the two ids
        // and the news-source string.
        intent.putExtra("is_subscribed", isShowNavigater);
        intent.putExtra("intent_news_come_from", newsComeFrom);
        mContext.startActivity(intent);
    }
}
