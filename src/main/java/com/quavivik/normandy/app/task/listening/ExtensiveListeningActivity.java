/*
 * Hosts extensive-listening playback. It inflates a play control into the base activity's
 * container and wires the previous, play and next clicks to base-class playback methods. It also
 * listens to two singleton registries. When the subtask detail request succeeds, it builds an
 * AudioItemModel from mListeningSubTask, gives it to AudioPlayerManager and the play UI, and
 * enables the play button; an empty task disables the button instead. Play-status callbacks keep
 * the previous/next views and the seek bar in step, and a static launcher builds the start intent.
 */
package com.quavivik.normandy.app.task.listening;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SchemeActivity;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetailResult;
import com.quavivik.normandy.view.listening.ExtensiveListeningAudioUI;

import common.ActionTracker;
import common.AudioPlayerManager;
import common.CallbackRegistry;
import common.JsonParser;
import common.PlayStatusManager;
import app.core.TimeUtils;

public class ExtensiveListeningActivity extends BaseListeningActivity implements View.OnClickListener, PlayStatusManager.PlayStatusListener, CallbackRegistry.RegistryListener
{
    private ExtensiveListeningAudioUI playUI;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        bindBackButton();
        // Registration comes after bindBackButton, so playUI already exists when the singleton
        // registries start delivering callbacks.
        CallbackRegistry.getInstance().register(this);

        PlayStatusManager.getInstance().register(this);
    }

    private void bindBackButton()
    {
        // Besides binding views, this inflates the whole play layout into playControlView and
        // looks up the play UI that every later callback uses.
        View view = View.inflate(this, R.layout.extensive_play_layout, null);
        playControlView.addView(view);
        ButterKnife.bind(this);

        playUI = (ExtensiveListeningAudioUI) findViewById(R.id.play_ui);
        playUI.setPlayPreOnClickListener(this);
        playUI.setPlayOnClickListener(this);
        playUI.setPlayNextOnClickListener(this);


        // Previous, next and play all start disabled until subtask data arrives.
        onPlayStatusUpdatePreviousEnable(false);
        onPlayStatusUpdateNextEnable(false);
        updatePlaybackView(IHJAudioPlayerControl.PlayState.INIT);
    }


    /**
     * Only INIT, PREPARING and EXCEPTION touch the play button: PREPARING enables it, the other
     * two disable it, and any other state leaves it as it is.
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
    public void onClick(View v)
    {
        // Dispatches by view id to base-class playback methods; clicks on any other id are
        // ignored.
        switch (v.getId())
        {
            case R.id.play_pre:
                playPreviousSentence();
                break;
            case R.id.play_next:
                playNextSentence();
                break;
            case R.id.play:
                togglePlayback();
                break;
        }
    }

    @Override
    public void onPlayStatusUpdatePreviousEnable(boolean isEnable)
    {
        // The previous-enable flag is applied to the view returned by showDuration().
        playUI.showDuration().setEnabled(isEnable);
    }

    @Override
    public void onPlayStatusUpdateNextEnable(boolean isEnable)
    {
        playUI.getPlayNextView().setEnabled(isEnable);
    }

    @Override
    public void onPlayStatusUpdateSeekBarValue(int progress)
    {
        playUI.getSeekBar().setProgress(progress);
    }

    @Override
    public void onRequestCallbackOnStart()
    {
        updatePlaybackView(IHJAudioPlayerControl.PlayState.INIT);
    }

    @Override
    public void onRequestCallbackOnSuccess(ListeningSubTaskDetailResult data, int eid, boolean cache)
    {
        // An empty subtask leaves nothing to play, so the button goes to the EXCEPTION (disabled)
        // state and no audio item is built.
        if (isEmptyListeningTask(mListeningSubTask))
        {
            updatePlaybackView(IHJAudioPlayerControl.PlayState.EXCEPTION);
            return;
        }
        addFavorite();
    }

    private void addFavorite()
    {
        // Type 1 and the extensive-listening scheme, built from mTaskID and mSubtaskID, tag this
        // item, and the subtask is serialized to JSON as its extra data.
        AudioItemModel itemModel = new AudioItemModel();
        itemModel.setTitle(mListeningSubTask.getTitle());
        itemModel.setLocal(false);
        itemModel.setUrl(mListeningSubTask.getT().getAudioUrl());
        itemModel.setScheme(SchemeActivity.getExtensiveListeningDetailScheme(mTaskID, mSubtaskID));
        itemModel.setType(1);

        String data = JsonParser.toJson(mListeningSubTask);
        itemModel.setExtraData(data);

        itemModel.setDuration(mListeningSubTask.getT().getDuration());
        AudioPlayerManager.getInstance().setAudioItem(itemModel);

        playUI.setAudioItem(itemModel);

        // The end time is written only for a positive duration; otherwise the view keeps its
        // existing text.
        if (mListeningSubTask.getT().getDuration() > 0)
        {
            playUI.getEndTimeView().setText(TimeUtils.format(mListeningSubTask.getT().getDuration(), "mm:ss"));
        }

        // Play is enabled only after the item has been set on both the player manager and the UI.
        updatePlaybackView(IHJAudioPlayerControl.PlayState.PREPARING);
    }


    @Override
    public void onRequestCallbackOnFail(ListeningSubTaskDetailResult data, int eid)
    {
        // On failure the button stays usable if mListeningSubTask already holds content, and is
        // disabled otherwise.
        if (isEmptyListeningTask(mListeningSubTask))
        {
            updatePlaybackView(IHJAudioPlayerControl.PlayState.EXCEPTION);
            return;
        }
        updatePlaybackView(IHJAudioPlayerControl.PlayState.PREPARING);
    }

    @Override
    protected void onViewPagerSelected(int position)
    {
        super.onViewPagerSelected(position);
        ActionTracker actionTracker = ActionTracker.getInstance().createEvent(this, "task_lesson_listen_page_stay");

        // Positions 0, 1 and 2 map to the tasklist, listening and article pages; any other
        // position sends the stay event with no page parameter.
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

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops the singleton managers from calling back into this destroyed
        // activity and touching its views.
        PlayStatusManager.getInstance().unregister(this);
        CallbackRegistry.getInstance().unregister(this);
    }

    public static void startByID(Context mContext, String taskid, String subtaskid, String newsComeFrom)
    {
        // Stores false under the is_subscribed extra.
        startByID(mContext, taskid, subtaskid, newsComeFrom, false);
    }

    public static void startByID(Context mContext, String taskid, String subtaskid, String newsComeFrom, boolean isShowNavigater)
    {
        Intent intent = new Intent(mContext, ExtensiveListeningActivity.class);
        intent.putExtra("taskid", taskid);
        intent.putExtra("subtaskid", subtaskid);
        intent.putExtra("is_subscribed", isShowNavigater);
        intent.putExtra("intent_news_come_from", newsComeFrom);
        mContext.startActivity(intent);
    }
}
