/*
 * Runs the extensive-listening player screen: it wires the bottom player bar's buttons to its own
 * click handling, registers with the player and listening event dispatchers, and creates a
 * presenter from the launching Intent. The container view is filled with fragments, and each one
 * reports its creation. Once three have been created, the presenter is asked for data. The
 * presenter then calls back with the play-list loading status, the play list itself and requests
 * to switch subtask; the activity forwards these to the play-list popup controller, the download
 * button and the audio bar. Listener registrations made in onCreate are removed in onDestroy.
 */
package com.quavivik.hssubtask.listening;

import org.jetbrains.annotations.NotNull;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.quavivik.content.listening.fragment.BaseListeningFragment;
import com.quavivik.content.listening.fragment.ListeningMenuFragment;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult;
import com.quavivik.hssubtask.listening.view.DownloadActionImageView;
import com.quavivik.hssubtask.listening.view.ExtensiveListeningAudioUI;
import com.quavivik.hssubtask.listening.view.ExtensiveListeningContainerView;
import com.quavivik.hssubtask.listening.view.fragment.ExtensiveListeningAlbumFragment;
import com.quavivik.hssubtask.listening.view.fragment.ExtensiveListeningLrcFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.AudioPlayerController;
import app.core.ExtensiveListeningPresenter;
import kotlin.jvm.functions.Function1;
import app.core.ListeningNetworkHelper;
import core.ListeningRecordFetcher;
import app.core.ListeningEventDispatcher;
import app.core.PlayListViewController;
import app.core.PlayerEventDispatcher;
import app.core.SubtaskDetailIntentExtraData;
import kotlin.Unit;
import app.core.UserConfig;

public class ExtensiveListeningActivity extends BaseListeningActivity implements View.OnClickListener, PlayerEventDispatcher.PlayStatusListener, ListeningEventDispatcher.StateListener, ExtensiveListeningContract.IView {
    /**
     * Last play-list status pushed by the presenter; null until the first onViewLoadingStatus
     * call, and read by onRequestReloadCallback to decide who reloads.
     */
    private ExtensiveListeningContract.DataLogicStatus mPlayListDataLogicStatus;
    private PlayListViewController mPlayListViewController;
    /**
     * Starts at WAITING_LOAD_SUBTASK_DETAIL and is set to PLAY_LIST_SUCCESS on the first
     * successful play-list load, so fetchSubTask runs from onViewLoadingStatus only that first
     * time.
     */
    private ExtensiveListeningContract.DataLogicStatus mListeningFragmentCreateDataLogicStatus = ExtensiveListeningContract.DataLogicStatus.WAITING_LOAD_SUBTASK_DETAIL;
    /**
     * 下载view
     */
    private DownloadActionImageView mDownloadActionImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy; both dispatchers are reached through
        // getInstance, so a registration left in place would keep calling this activity after it
        // is gone.
        ListeningEventDispatcher.getInstance().addListener(this);

        PlayerEventDispatcher.getInstance().addListener(this);

        mPlayListViewController = new PlayListViewController(this);

        // The popup controller is given mGroupID as it stands when onCreate runs.
        mPlayListViewController.setMGroupId(mGroupID);

        // Built from getIntent(), so it sees the extras the activity was started with, such as
        // those written by startByID.
        mPresenter = this.initPresenter();

        // Looks views up with findViewById, so it only works once the layout has been inflated.
        initDownloadView();
    }

    /**
     * Timing hooks are deliberately empty for this screen.
     */
    @Override
    protected void onStartTiming() {

    }

    @Override
    protected void onEndTiming() {

    }


    @Override
    public int getLayout() {
        return R.layout.activity_listening_extensive;
    }

    @Override
    public void initListeningContainerView() {
        mListeningContainerView = (ExtensiveListeningContainerView) findViewById(R.id.listening_container_view);
        // With the config flag on, the container gets an explicit album, menu and lyrics fragment
        // in that order; otherwise it builds its default set.
        if (UserConfig.INSTANCE.getConfig().isKey_local_change_listening_page()) {
            List<BaseListeningFragment> baseListeningFragments = new ArrayList<>();
            baseListeningFragments.add((ExtensiveListeningAlbumFragment) Fragment.instantiate(this, ExtensiveListeningAlbumFragment.class.getName()));
            baseListeningFragments.add((ListeningMenuFragment) Fragment.instantiate(this, ListeningMenuFragment.class.getName()));
            baseListeningFragments.add((ExtensiveListeningLrcFragment) Fragment.instantiate(this, ExtensiveListeningLrcFragment.class.getName()));

            mListeningContainerView.configContainerView(this, baseListeningFragments.toArray(new BaseListeningFragment[baseListeningFragments.size()]));
        } else {
            mListeningContainerView.configContainerView(this);
        }

        ((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setPlayPreOnClickListener(this);
        ((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setPlayOnClickListener(this);
        ((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setPlayNextOnClickListener(this);
        ((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setPlayModeClickListener(this);
        ((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setPlayShowPlayListClickListener(this);

        // Previous and next start disabled; the onPlayStatusUpdate callbacks enable them later.
        onPlayStatusUpdatePreviousEnable(false);
        onPlayStatusUpdateNextEnable(false);
    }


    private void initDownloadView() {
        // The download slot's parent is hidden unless made visible here.
        findViewById(R.id.bar_parent_download).setVisibility(View.VISIBLE);
        mDownloadActionImageView = (DownloadActionImageView) findViewById(R.id.bar_download);
    }


    @Override
    public void onClick(final View view) {
        // The base class sees every click first; the branches below handle only the player-bar
        // ids.
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.play_list_bt) {
            // The play-mode icon is redrawn when the popup closes, so the bar reflects any mode
            // change made while the list was open.
            mPlayListViewController.show(view, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PlayModeHelper.Companion.showPlayModeIntoView(((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).getPlayModeView(), PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL);
                }
            });
        } else if (id == R.id.play_mode_bt) {
            PlayModeHelper.Companion.nextPlayMode(((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).getPlayModeView(), PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL);
        } else if (id == R.id.play) {
            this.togglePlayback();
        } else if (id == R.id.play_pre || id == R.id.play_next) {
            // Without a current audio item there is no URL to check, so previous and next do
            // nothing.
            if (AudioPlayerController.getInstance().getCurrentItem() == null) {
                return;
            }

            // If the current URL can play now, the step runs at once; otherwise continuePlay
            // decides, and the step runs only when its callback receives true.
            if (ListeningNetworkHelper.Companion.isAudioCanPlay(mTaskID, mSubtaskID, AudioPlayerController.getInstance().getCurrentItem().getUrl())) {
                clickPlayView(view);
            } else {
                ListeningNetworkHelper.Companion.continuePlay(mTaskID, mSubtaskID, AudioPlayerController.getInstance().getCurrentItem().getUrl(), new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        if (aBoolean) {
                            clickPlayView(view);
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * 点击播放器栏上的视图
     *
     * @param view
     */
    private void clickPlayView(View view) {
        // Only play_pre and play_next reach this method; any other id is ignored.
        int id = view.getId();
        if (id == R.id.play_pre) {
            playPreviousSentence();
        } else if (id == R.id.play_next) {
            playNextSentence();
        }
    }

    @Override
    public void onListeningFragmentCreate(final String fragmentTag) {
        // Counts fragment creations; the third one (count 3) triggers onNeedData, and because the
        // test is >=, any later creation asks for data again.
        mFragmentCreateCount++;

        if (mFragmentCreateCount >= 3) {
            //3个页面都创建好之后拉取数据
            mPresenter.onNeedData();
        }
    }

    @Override
    public void onPlayStatusUpdatePreviousEnable(boolean enable) {
        ((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).getPlayPreView().setEnabled(enable);
    }

    @Override
    public void onPlayStatusUpdateNextEnable(boolean enable) {
        ((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).getPlayNextView().setEnabled(enable);
    }

    @Override
    public void onPlayStatusUpdateSeekBarValue(int progress) {
        ((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).registerBinding().setProgress(progress);
    }

    @Override
    public void onRequestCallbackOnStart() {
    }

    @Override
    public void onRequestCallbackOnRest() {
    }

    @Override
    public void onRequestReloadCallback(String fragmentTag) {
        // After a play-list failure the whole load is retried through the presenter; any other
        // state leaves the reload to the base class.
        if (mPlayListDataLogicStatus == ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_ERROR) {
            mPresenter.onNeedData();
        } else {
            super.onRequestReloadCallback(fragmentTag);
        }
    }

    @Override
    public void onRequestCallbackOnSuccess(ListeningSubtaskV2DetailResult bizData, int errorCode, boolean fromCache) {

    }

    @Override
    public void onRequestCallbackOnFail(ListeningSubtaskV2DetailResult bizData, int errorCode) {
        // A failed detail request is shown in the play-list popup.
        mPlayListViewController.onLoadFail();
    }

    @Override
    protected void fetchRecords() {
        // 获取答题记录
        ListeningRecordFetcher.fetch(mTaskID, mSubtaskID, true, "extensive_listening2");
    }

    /**
     * Listeners are removed and the presenter is destroyed only after super.onDestroy() has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerEventDispatcher.getInstance().removeListener(this);
        ListeningEventDispatcher.getInstance().removeListener(this);
        mPresenter.onDestroy();
    }

    /**
     * extra must not be null, since its group id, section id and source are read unconditionally;
     * the source is stored by its enum name.
     */
    public static void startByID(final Context context, String taskID, String subtaskId, boolean isSubscribed, SubtaskDetailIntentExtraData extra) {
        Intent intent = new Intent(context, ExtensiveListeningActivity.class);
        intent.putExtra("taskid", taskID);
        intent.putExtra("subtaskid", subtaskId);
        intent.putExtra("groupid", extra.getGroupId());
        intent.putExtra("sectionid", extra.getSectionId());
        intent.putExtra("from", extra.getMSubtaskIntentSource().name());
        intent.putExtra("is_subscribed", isSubscribed);
        context.startActivity(intent);
    }

    @Override
    public void onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus loadingStatus) {
        // The status is stored before the switch, so WAITING_LOAD_SUBTASK_DETAIL is recorded too,
        // even though no case handles it.
        mPlayListDataLogicStatus = loadingStatus;
        switch (mPlayListDataLogicStatus) {
            case LOADING_PLAY_LIST:
                // Loading and error are broadcast as the numeric codes 0 and 2.
                ListeningEventDispatcher.getInstance().notifyListeners(0);
                break;
            case PLAY_LIST_ERROR:
                ListeningEventDispatcher.getInstance().notifyListeners(2);
                break;
            case PLAY_LIST_SUCCESS:
                // 详情尚未加载时才拉取子任务详情
                if (mListeningFragmentCreateDataLogicStatus == ExtensiveListeningContract.DataLogicStatus.WAITING_LOAD_SUBTASK_DETAIL) {
                    fetchSubTask();
                }
                // Later PLAY_LIST_SUCCESS calls skip the fetch; switching subtasks goes through
                // onRequestNewSubTaskDetail, which fetches on its own.
                mListeningFragmentCreateDataLogicStatus = ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_SUCCESS;
                break;
        }
    }

    @Override
    public void onRequestNewSubTaskDetail(@NotNull ListeningSubtaskV2 playItem) {
        // hasSection is true only for a non-empty mSectionID; with no section, only the task and
        // subtask ids are compared.
        boolean hasSection = TextUtils.isEmpty(mSectionID) == false;
        // Skips the request when the item is already loaded. For example, with mSectionID empty
        // and equal task and subtask ids, it returns even if the item's section differs.
        if (TextUtils.equals(playItem.getTask().getID(), mTaskID) && TextUtils.equals(playItem.getId(), mSubtaskID) && (hasSection == false || TextUtils.equals((playItem).getSection().getID(), mSectionID))) {
            return;
        }


        // The ids are replaced before the reset and fetch below so that fetchSubTask loads the new
        // subtask.
        mTaskID = playItem.getTask().getID();
        mSubtaskID = playItem.getId();
        mSectionID = (playItem).getSection().getID();
        mDownloadActionImageView.setCurrentInfo(playItem);
        // The old detail is dropped so nothing shows the previous subtask while the new one loads.
        mSubTaskDetailData = null;

        // Broadcasts code 3 before the container is reset.
        ListeningEventDispatcher.getInstance().notifyListeners(3);

        mListeningContainerView.reset();

        fetchSubTask();
    }

    @NotNull
    @Override
    public ExtensiveListeningContract.Presenter initPresenter() {
        // Each call creates a new presenter; onCreate stores the one it gets in mPresenter.
        return new ExtensiveListeningPresenter(getIntent(), this);
    }

    @Override
    public void onUpdatePlayList(@NotNull List<? extends ListeningSubtaskV2> items, @NotNull AudioItemModel currentItemModel, @NotNull ListeningSubtaskV2 currentItem) {
        ((ExtensiveListeningAudioUI) mListeningContainerView.getPlayControllerView()).setAudioItem(currentItemModel);
        mDownloadActionImageView.setCurrentInfo(currentItem);
        // The popup receives the full list together with the item to mark as current.
        mPlayListViewController.onUpdatePlayList(items, currentItem);
    }

    @Override
    public void close() {

    }

    @NotNull
    @Override
    public Activity getActivity() {
        return this;
    }

    @NotNull
    @Override
    public ExtensiveListeningContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Assigned in onCreate and used by the data, reload and destroy paths above.
     */
    private ExtensiveListeningContract.Presenter mPresenter;
}
