/*
 * Shows a listening transcript as a list of timed sentences under a title header, and keeps the
 * highlighted sentence in step with the audio. onViewCreated builds the list and registers the
 * fragment for player and task request callbacks; onDestroy unregisters them. A successful subtask
 * detail request fills contentEntities and sentenceTimes, which the adapter and every playback
 * callback then share. Player callbacks move the adapter's current position and push per-sentence
 * start and end bounds to the shared AudioPlayerManager. For intensive listening, the subtask
 * status and the exercise result decide whether a lock overlay covers the list.
 */
package com.quavivik.normandy.app.task.listening.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.DisableSwipeRefreshLayout;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshListView;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.normandy.R;
import com.quavivik.normandy.data.apimodel.task.SubTask;
import com.quavivik.normandy.data.apimodel.task.exercise.ExerciseResult;
import com.quavivik.normandy.data.apimodel.task.listening.ContentEntity;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningCmsData;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTask;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetail;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetailResult;

import java.util.ArrayList;
import java.util.List;

import common.ActionTracker;
import common.AudioPlayerManager;
import common.DelayedTaskRunner;
import common.DensityUtil;
import common.LoadingViewClickListener;
import common.LrcAdapter;
import app.core.ListUtils;
import common.PageTracker;
import common.PlayerCallbackManager;
import common.TaskRequestManager;
import app.core.TimeUtils;

/**
 * Module:   ListeningLrcFragment - LRC歌词View
 *
 * 显示LRC歌词内容
 */
public class ListeningLrcFragment extends BaseListeningFragment
        implements TaskRequestManager.SubTaskCallback,
        AdapterView.OnItemClickListener,
        TaskRequestManager.ExerciseCallback,
        PlayerCallbackManager.PlayerListener {

    /**
     * The header row's title text, filled with the subtask title when the detail loads.
     */
    private TextView headerTitleView;
    @Bind(R.id.listening_lrc_listview)
    protected SwipeRefreshListView mLrcSwipeRefreshListView;

    @Bind(R.id.listening_lrc_lock_view)
    protected View mLockView;
    @Bind(R.id.listening_lrc_data_request_view)
    protected DataRequestView mDataRequestView;
    /**
     * The last successfully loaded detail and its subtask, both null until then.
     * isInvalidTask(subTask) uses this to tell whether any content is on screen yet.
     */
    private ListeningSubTaskDetail subTaskDetail;
    private ListeningSubTask subTask;
    /**
     * Holds the result of the latest exercise callback, success or failure. The detail callback
     * reads it to decide the lock when the exercise result arrived first.
     */
    private ExerciseResult exerciseResult;
    private LrcAdapter lrcAdapter;

    /**
     * This same list instance is handed to the adapter, so the success callback clears and refills
     * it in place instead of replacing it.
     */
    private List<ContentEntity> contentEntities = new ArrayList<>();

    /**
     * Holds one time per sentence, built from contentEntities. findSentenceIndex maps a playback
     * time to a sentence index through it. It is replaced on each successful load.
     */
    private List<Integer> sentenceTimes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_listening_lrc, container, false);
        // Binding must happen here so the bound fields are set before onViewCreated uses them.
        ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerCallbackManager.getInstance().register(this);
        // The view stays in the loading state until a request callback changes it.
        mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
        lrcAdapter = new LrcAdapter(getActivity(), contentEntities);
        mLrcSwipeRefreshListView.setRefreshable(false);
        mLrcSwipeRefreshListView.setQuickReturnViewMode(DisableSwipeRefreshLayout.QuickReturnViewMode.HIDE);
        // The header is inflated against the list view but not attached, so addHeaderView can add
        // it. It then takes list position 0, which shifts every sentence's click position by one.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_lrc_header_view, mLrcSwipeRefreshListView.getListView(), false);
        headerTitleView = (TextView) headerView.findViewById(R.id.listening_lrc_header_title);
        mLrcSwipeRefreshListView.getListView().addHeaderView(headerView);
        mLrcSwipeRefreshListView.getListView().setAdapter(lrcAdapter);
        // The casts pick the register overload for each callback interface this fragment
        // implements.
        TaskRequestManager.getInstance().register((TaskRequestManager.SubTaskCallback) this);
        TaskRequestManager.getInstance().register((TaskRequestManager.ExerciseCallback) this);
        mLrcSwipeRefreshListView.setOnItemClickListener(this);
        mDataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus lastLoadingStatus) {
                // A tap on the loading view retries only after an error; taps in any other state
                // do nothing.
                if (lastLoadingStatus == LoadingStatus.STATUS_ERROR) {
                    requestData();
                }
            }
        });
        PageTracker.getInstance().track(0, new Object[]{getClass().getSimpleName()});
        mLrcSwipeRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Records the scroll state so that scrollToCurrentPosition does not move the list
                // while the user is dragging or flinging it.
                ListeningLrcFragment.this.scrollState = scrollState;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Once the user stops scrolling during playback, the list is re-centred on the
                    // current sentence after 2 seconds. The runnable first checks that the
                    // activity still exists and is not finishing.
                    if (AudioPlayerManager.getInstance().isLoaded()
                            && AudioPlayerManager.getInstance().getPlayState() == IHJAudioPlayerControl.PlayState.PLAYING) {
                        DelayedTaskRunner delayedTaskRunner = new DelayedTaskRunner();
                        delayedTaskRunner.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    scrollToCurrentPosition();
                                }
                            }
                        }, 2000L);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // setOnClickListener makes the view clickable, so while it is visible it consumes taps
        // even though the handler is empty.
        mLockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //锁定时拦截点击
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so the sentence index is position - 1; for example,
        // tapping the third sentence gives position 3 and index 2.
        if (position == 0) {
            return;
        }
        if (position - 1 != lrcAdapter.getCurrentPosition()) {
            lrcAdapter.setCurrentPosition(position - 1);
            scrollToCurrentPosition();
        }
        // The play range is set even when the tapped sentence is already current, so tapping it
        // again limits playback to it.
        setPlayRange();
    }

    private int scrollState;

    public void scrollToCurrentPosition() {
        // Does nothing unless the list is idle, so it never fights a scroll in progress.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        // The offset from the top is half the visible height (screen height minus the bottom
        // control height and the status bar) minus 50 px. For example, a 1920 px screen with a 150
        // px control and a 60 px status bar gives (1920 - 150 - 60) / 2 - 50 = 805.
        mLrcSwipeRefreshListView.getListView().smoothScrollToPositionFromTop(lrcAdapter.getCurrentPosition(),
                ((DensityUtil.getScreenSize(getActivity()).y)
                        - getActivity().getResources().getDimensionPixelSize(R.dimen.listening_bottom_play_control_height)
                        - DensityUtil.getStatusBarHeight(getActivity())) / 2 - 50
        );
    }

    private void setLockVisible(boolean visible) {
        // INVISIBLE keeps the overlay's space in the layout while hiding it.
        mLockView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPlayCurrent() {
        AudioPlayerManager.getInstance().prepare();
        // Sentence bounds are rebuilt only when a range is already active; otherwise this only
        // prepares the player.
        if (AudioPlayerManager.getInstance().isRangeActive()) {
            AudioPlayerManager.getInstance().clearRange();
            // An unset position of -1 is clamped to 0. With an empty list the count is 0, so 0 >=
            // 0 returns before any item is read.
            if (Math.max(0, lrcAdapter.getCurrentPosition()) >= lrcAdapter.getCount()) {
                //没有更多歌词了
                return;
            }
            ContentEntity current = null;
            int currentPosition = Math.max(0, lrcAdapter.getCurrentPosition());
            lrcAdapter.setCurrentPosition(currentPosition);
            current = (ContentEntity) lrcAdapter.getItem(lrcAdapter.getCurrentPosition());
            ContentEntity next = null;
            if (lrcAdapter.getCurrentPosition() + 1 < lrcAdapter.getCount()) {
                next = (ContentEntity) lrcAdapter.getItem(lrcAdapter.getCurrentPosition() + 1);
            }
            AudioPlayerManager.getInstance().setRangeStart(TimeUtils.timeTagToMillis(current.getTimeTag()));
            // The last sentence ends at the subtask's duration here, without the custom duration
            // check used in onPlayStateChanged and setPlayRange.
            AudioPlayerManager.getInstance().setRangeEnd(next == null ? subTask.getT().getDuration() : TimeUtils.timeTagToMillis(next.getTimeTag()));

        }
    }

    @Override
    public void onPlayPrevious() {
        ActionTracker.getInstance().track(getActivity(),
                "task_listen_last_sentence").send();
        // On the first sentence the position stays put and the list only re-centres. Either way
        // the current sentence is then replayed from its start.
        if (lrcAdapter.isAtFirst()) {
            scrollToCurrentPosition();
        } else {
            lrcAdapter.setCurrentPosition(lrcAdapter.getCurrentPosition() - 1);

            scrollToCurrentPosition();
        }
        setPlayRange();
        AudioPlayerManager.getInstance().playFrom(TimeUtils.timeTagToMillis(((ContentEntity) lrcAdapter.getItem(lrcAdapter.getCurrentPosition())).getTimeTag()));
    }

    @Override
    public void onPlayNext() {
        ActionTracker.getInstance().track(getActivity(),
                "task_listen_next_sentence").send();
        // moveToNext reports whether the position moved, and the list scrolls only then. At the
        // last sentence, the code below replays that sentence from its start.
        if (lrcAdapter.moveToNext()) {
            scrollToCurrentPosition();
        }
        setPlayRange();
        AudioPlayerManager.getInstance().playFrom(TimeUtils.timeTagToMillis(((ContentEntity) lrcAdapter.getItem(lrcAdapter.getCurrentPosition())).getTimeTag()));
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // The range is cleared on every state change. When playback starts with a valid current
        // sentence, it is set again to that sentence's bounds.
        AudioPlayerManager.getInstance().clearRange();
        if (playing) {
            //开始播放，设置播放边界
            if (lrcAdapter.getCurrentPosition() < 0 || lrcAdapter.getCurrentPosition() >= lrcAdapter.getCount()) {
                return;
            }
            ContentEntity current = (ContentEntity) lrcAdapter.getItem(lrcAdapter.getCurrentPosition());
            ContentEntity next = null;
            if (lrcAdapter.getCurrentPosition() + 1 < lrcAdapter.getCount()) {
                next = (ContentEntity) lrcAdapter.getItem(lrcAdapter.getCurrentPosition() + 1);
            }
            AudioPlayerManager.getInstance().setRangeStart(TimeUtils.timeTagToMillis(current.getTimeTag()));
            AudioPlayerManager.getInstance()
                    .setRangeEnd(next == null ?
                                    (AudioPlayerManager.getInstance().getCustomDuration() > 0 ? AudioPlayerManager.getInstance().getCustomDuration() : subTask.getT().getDuration()) :
                                    TimeUtils.timeTagToMillis(next.getTimeTag())
                    );
        }
    }

    @Override
    public void onSeek(int currentTime) {
        AudioPlayerManager.getInstance().clearRange();
        // The seek time is mapped to a sentence through sentenceTimes, and that sentence is
        // highlighted before the player is moved.
        int currentIndex = TimeUtils.findSentenceIndex(currentTime, sentenceTimes);
        lrcAdapter.setCurrentPosition(currentIndex);
        scrollToCurrentPosition();
        // If the player still reports an active range after clearRange, the range is reset to the
        // new sentence. Otherwise the player seeks straight to the time.
        if (AudioPlayerManager.getInstance().isRangeActive()) {
            setPlayRange();
        } else {
            AudioPlayerManager.getInstance().seekTo(currentTime);
        }
    }

    @Override
    public void onPlayReset() {
        //歌词复位
        lrcAdapter.refresh();
        // Scrolls back to list position 0, the header, with a 50 px top offset.
        mLrcSwipeRefreshListView.getListView().smoothScrollToPositionFromTop(0, 50);
    }

    public void setPlayRange() {
        //设置播放边界为当前行
        if (lrcAdapter.getCurrentPosition() < 0 || lrcAdapter.getCurrentPosition() >= lrcAdapter.getCount()) {
            return;
        }
        ContentEntity current = null;
        current = (ContentEntity) lrcAdapter.getItem(lrcAdapter.getCurrentPosition());
        ContentEntity next = null;
        if (lrcAdapter.getCurrentPosition() + 1 < lrcAdapter.getCount()) {
            next = (ContentEntity) lrcAdapter.getItem(lrcAdapter.getCurrentPosition() + 1);
        }
        // For the last sentence, a placeholder entity is built whose time tag is the end of the
        // track. Its end is the custom duration when positive, else the subtask duration, so the
        // player always receives an end bound.
        if (next == null) {
            next = new ContentEntity();
            next.setTimeTag(TimeUtils.millisToTimeTag(AudioPlayerManager.getInstance().getCustomDuration() > 0 ? (long) AudioPlayerManager.getInstance().getCustomDuration() : subTask.getT().getDuration()));
        }
        AudioPlayerManager.getInstance().setPlayRange(current, next);
    }


    /**
     * Called after each successful load so the loaded audio loops and starts on its own.
     */
    private void configurePlayer() {
        AudioPlayerManager.getInstance().setLoopEnabled(true);
        AudioPlayerManager.getInstance().setAutoPlay(true);
    }

    @Override
    public void onPlaybackProgress(int currentTime) {
        // While a range is active, progress at or beyond either bound is ignored and does not move
        // the highlight.
        if (AudioPlayerManager.getInstance().isRangeActive()) {
            if (currentTime >= AudioPlayerManager.getInstance().getRangeEnd()
                    || currentTime <= AudioPlayerManager.getInstance().getRangeStart()) {
                return;
            }
        }
        // The lookup is skipped when the time lies strictly between sentenceTimes at the current
        // index and at the index before it. For example, with times [0, 3000, 7000] and position
        // 2, a time of 5000 returns early.
        if (lrcAdapter.getCurrentPosition() >= 1 && lrcAdapter.getCurrentPosition() < sentenceTimes.size()) {
            if (currentTime < sentenceTimes.get(lrcAdapter.getCurrentPosition())
                    && currentTime > sentenceTimes.get(lrcAdapter.getCurrentPosition() - 1)) {
                return;
            }
        }
        int currentIndex = TimeUtils.findSentenceIndex(currentTime, sentenceTimes);
        // The list moves and scrolls only when the index found differs from the current one.
        if (currentIndex == lrcAdapter.getCurrentPosition()) {
            return;
        }
        lrcAdapter.setCurrentPosition(currentIndex);
        scrollToCurrentPosition();
    }

    @Override
    public void onRequestCallbackOnStart() {
        // Loading is shown only while no valid subtask is loaded, so a reload does not blank
        // content that is already displayed.
        if (isInvalidTask(subTask)) {
            mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
        }
    }

    @Override
    public void onRequestCallbackOnSuccess(ListeningSubTaskDetailResult result, int type, boolean fromCache) {
        // The callback can arrive after the activity is gone, so it stops there before touching
        // any views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        subTaskDetail = result.getData();
        subTask = subTaskDetail.getSubtask();
        if (isInvalidTask(subTask)) {
            mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
            return;
        }
        // The shared list is refilled and the sentence times are rebuilt from the new content
        // before the adapter redraws.
        contentEntities.clear();
        contentEntities.addAll(((ListeningCmsData) subTask.getT()).getContent());
        sentenceTimes = TimeUtils.buildSentenceTimes(contentEntities);
        lrcAdapter.refresh();
        headerTitleView.setText(subTask.getTitle());
        configurePlayer();
        mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
        // The lock is set only for the intensive listening type; for other types its visibility is
        // left as it is. The list unlocks when the subtask is complete or the exercise result
        // holds data.
        if ("intensive_listening".equalsIgnoreCase(subTask.getType().getCode())) {
            if (subTask.getStatus() == SubTask.SubTaskStatus.COMPLETE || hasExerciseData(exerciseResult)) {
                setLockVisible(false);
            } else {
                setLockVisible(true);
            }
        }
    }

    @Override
    public void onRequestCallbackOnFail(ListeningSubTaskDetailResult result, int type) {
        // The error state is shown only when nothing valid has loaded, using the result's message
        // when a result is given.
        if (isInvalidTask(subTask)) {
            if (result != null) {
                mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR, result.getMessage());
            } else {
                mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
            }
        }
    }

    @Override
    public void onExerciseRequestStart() {

    }

    @Override
    public void onExerciseRequestSuccess(ExerciseResult data, int type) {
        exerciseResult = data;
        // This applies only to incomplete intensive listening. The result may arrive before or
        // after the subtask detail; if it comes first, the detail callback sets the lock.
        if (!isInvalidTask(subTask)
                && "intensive_listening".equalsIgnoreCase(subTask.getType().getCode())
                && subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE) {
            // With the conditions above met, the overlay shows exactly when the result holds no
            // exercise data.
            setLockVisible(!hasExerciseData(exerciseResult));
        }
    }

    @Override
    public boolean onExerciseRequestFail(ExerciseResult result, int type) {
        // A failed result is stored too, and hasExerciseData decides later from whatever data it
        // holds.
        exerciseResult = result;
        return false;
    }

    /**
     * Returns false both for a null result and for a result whose data list is empty.
     */
    private boolean hasExerciseData(ExerciseResult result) {
        if (result == null) {
            return false;
        }
        return !ListUtils.isEmpty(result.getDatas());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations that onViewCreated made with both managers.
        PlayerCallbackManager.getInstance().unregister(this);
        TaskRequestManager.getInstance().unregister((TaskRequestManager.ExerciseCallback) this);
        TaskRequestManager.getInstance().unregister((TaskRequestManager.SubTaskCallback) this);
    }

    @Override
    public void onPlayEnd() {
        // After playback ends, the adapter's position is reset and the list scrolls back to it.
        lrcAdapter.resetPosition();
        scrollToCurrentPosition();
    }
}
