/*
 * Shows the lyric lines of a listening item in a RecyclerView and keeps one line in step with the
 * audio player. Player events arrive through the PlayerEventDispatcher callbacks. Each event moves
 * the adapter's current line, using the times in lrcTimes, and asks AudioPlayerController to play
 * or bound a segment. A segment runs from that line's time to the next line's time, or to the
 * track end for the last line, and the line is then scrolled to a fixed center line. While the
 * user drags, CenterScrollListener marks the row under the center line, shows its time and a play
 * button, and sets centerLocked so automatic scrolling pauses; shortly after the drag settles the
 * marker is removed again.
 */
package com.quavivik.content.listening.fragment;

import org.jetbrains.annotations.NotNull;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.content.listening.R;
import com.quavivik.content.listening.view.LRCLinearLayoutManager;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.AudioPlayerController;
import com.quavivik.content.listening.model.HSListenDataProvider;
import app.core.DensityUtils;
import app.core.EventTracker2;
import app.core.ListUtils;
import app.core.ListeningBIKey;
import app.core.LoadingViewClickListener;
import app.core.LrcContent;
import app.core.LrcLine;
import app.core.LyricsAdapter;
import app.core.PlayerEventDispatcher;
import app.core.ScrollPositionCalc;
import app.core.TimeUtils2;
import app.core.WeakHandler2;

/**
 * 听力LRC内容
 */
public class ListeningLrcFragment extends BaseListeningFragment implements PlayerEventDispatcher.PlaybackControlListener,
        PlayerEventDispatcher.PlaybackStartedListener, LyricsAdapter.LyricsScrollListener {

    /**
     * Wait after a user drag comes to rest before the center marker is hidden and following the
     * playing line resumes.
     */
    private static final long RESTORE_DELAY_MS = 3_000;

    protected HeaderFooterRecyclerView lrcRecyclerView;
    protected DataRequestView dataRequestView;
    protected View lockView;

    protected View centerParentView;
    protected View centerLineView;
    protected TextView centerTimeView;
    protected View centerPlayView;

    private TextView titleView;

    /**
     * The same list object is handed to the LyricsAdapter constructor, so setListenDataData clears
     * and refills it in place rather than assigning a new list.
     */
    private List<LrcContent> lrcList = new ArrayList<>();
    /**
     * Line times built by TimeUtils2.toTimeList from lrcList, read with the same line index the
     * adapter uses, for seeking, position lookup and the center time label.
     */
    private List<Integer> lrcTimes = new ArrayList<>();
    private LyricsAdapter lrcAdapter;
    /**
     * Row last highlighted under the center line during a drag, kept so the highlight can be
     * cleared on the next scroll, on restore or on play.
     */
    private RecyclerView.ViewHolder centerViewHolder;

    /**
     * Screen Y of the center line's bottom edge, measured once after layout; zero until then.
     */
    private int centerY;
    /**
     * Latest RecyclerView scroll state, read by the delayed restore task to confirm the list is
     * still idle.
     */
    private int scrollState;
    /**
     * Line index under the center line from the last drag, used by playFromCenter; separate from
     * the adapter's current index, which follows playback.
     */
    private int currentLrcIndex;
    /**
     * Set when a drag starts and cleared once the idle restore task is scheduled; onScrolled
     * ignores scrolls while it is false, so scrolls started by code after that do not move the
     * center marker.
     */
    private boolean hasUserScrolled = false;
    /**
     * Remembers that turning auto-scroll on toggled playing audio, so turning it off toggles
     * playback once more.
     */
    private boolean resumeOnPlay;

    /**
     * Lyric line i sits at adapter position i + 2, matching the two header views added in
     * onViewCreated ahead of the lyric rows.
     */
    private final int centerOffset = 2;
    /**
     * True while a dragged row is marked under the center line; scrollToCurrent does nothing while
     * it is set, so playback does not pull the list away.
     */
    private boolean centerLocked;
    /**
     * Formats line times for the center label; a Number is taken as milliseconds, and the UTC zone
     * keeps the local offset out, so 75000 formats as 01:15.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Carries the delayed restore task posted after a drag.
     */
    private WeakHandler2 scrollHandler = new WeakHandler2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listening_lrc, container, false);

        this.lrcRecyclerView = (HeaderFooterRecyclerView) rootView.findViewById(R.id.listening_lrc_rev);
        this.dataRequestView = (DataRequestView) rootView.findViewById(R.id.listening_lrc_data_request_view);
        this.lockView = rootView.findViewById(R.id.listening_lrc_lock_view);
        this.centerParentView = rootView.findViewById(R.id.listening_lrc_center_parent_view);
        this.centerLineView = rootView.findViewById(R.id.listening_lrc_center_line_view);
        this.centerTimeView = (TextView) rootView.findViewById(R.id.listening_lrc_center_time);
        this.centerPlayView = rootView.findViewById(R.id.listening_lrc_center_play);

        // The center play button starts playback from the line currently under the center line.
        this.centerPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playFromCenter();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading is shown until setListenDataData or onDataFail replaces the status.
        this.dataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        this.dataRequestView.setNoDataTipsDrawable(getActivity().getResources().getDrawable(R.drawable.listen_vacant));
        this.dataRequestView.setNoDataTipsText(getString(R.string.listening_nodata_lrc));

        this.lrcAdapter = new LyricsAdapter(this.lrcList);
        this.lrcAdapter.setScrollListener(this);

        LRCLinearLayoutManager linearLayoutManager = new LRCLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.lrcRecyclerView.setLayoutManager(linearLayoutManager);

        // Top padding header, inserted first so it sits above the title header.
        View topPaddingView = LayoutInflater.from(getActivity()).inflate(R.layout.listening_lrc_header_empty_view, this.lrcRecyclerView, false);
        ViewGroup.LayoutParams topParams = topPaddingView.getLayoutParams();
        if (topParams != null) {
            // Half the list area (screen height minus status bar, bottom control bar and 48dp),
            // reduced by 95dp; e.g. screen 1920, status 60, bar 150, 48dp = 144 at 3x gives
            // (1920-60-150-144)/2 = 783, minus 285 = 498 px.
            topParams.height = (DensityUtils.getScreenSize(getContext()).y
                    - DensityUtils.getStatusBarHeight(getActivity())
                    - (int) getResources().getDimension(R.dimen.listening_bottom_play_control_height)
                    - DensityUtils.dp2px(getContext(), 48)) / 2
                    - DensityUtils.dp2px(getContext(), 95);
        }
        // Re-layout so the changed height takes effect.
        topPaddingView.requestLayout();
        // A do-nothing click listener makes the padding clickable, so taps on it are consumed
        // here.
        topPaddingView.setOnClickListener(emptyClickListener);
        this.lrcRecyclerView.addHeaderView(topPaddingView);

        View bottomPaddingView = LayoutInflater.from(getActivity()).inflate(R.layout.listening_lrc_header_empty_view, this.lrcRecyclerView, false);
        ViewGroup.LayoutParams bottomParams = bottomPaddingView.getLayoutParams();
        if (bottomParams != null) {
            // Same half of the list area without the 95dp reduction, e.g. 783 px with the numbers
            // above, letting the list scroll on past the last line.
            bottomParams.height = (DensityUtils.getScreenSize(getContext()).y
                    - DensityUtils.getStatusBarHeight(getActivity())
                    - (int) getResources().getDimension(R.dimen.listening_bottom_play_control_height)
                    - DensityUtils.dp2px(getContext(), 48)) / 2;
        }
        bottomPaddingView.requestLayout();
        bottomPaddingView.setOnClickListener(emptyClickListener);
        this.lrcRecyclerView.addFooterView(bottomPaddingView);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_lrc_header_view, this.lrcRecyclerView, false);

        headerView.setOnClickListener(emptyClickListener);

        titleView = (TextView) headerView.findViewById(R.id.listening_lrc_header_title);

        // Added after the top padding, so this is the second header counted by centerOffset.
        this.lrcRecyclerView.addHeaderView(headerView);

        this.lrcRecyclerView.setAdapter(this.lrcAdapter);

        // Registers this fragment for player callbacks; onDestroy removes it again.
        PlayerEventDispatcher.getInstance().addListener(this);
        PlayerEventDispatcher.getInstance().addListener(this);

        // Tapping the loading view reloads only from the error state.
        this.dataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus loadingStatus) {
                if (loadingStatus == LoadingStatus.STATUS_ERROR) {
                    retryLoad();
                }
            }
        });

        // The lock overlay swallows taps.
        this.lockView.setOnClickListener(emptyClickListener);

        // Posting waits until the center line is laid out so its position can be measured; the
        // scroll listener is created only then so it receives the measured centerY.
        this.centerLineView.post(new Runnable() {
            @Override
            public void run() {
                // 计算中心位置Y
                measureCenterY();

                // 滚动监听
                lrcRecyclerView.setOnScrollListener(new CenterScrollListener(centerY));
            }
        });
    }

    @Override
    public void onDataFail(String msg) {
        super.onDataFail(msg);

        // The error state is shown only when no valid data is loaded; a failure while lyrics are
        // already on screen leaves them showing.
        if (!isInvalidData(listenData)) {
            return;
        }

        // An empty message falls back to the view's default error text.
        if (TextUtils.isEmpty(msg)) {
            this.dataRequestView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
        } else {
            this.dataRequestView.setLoadingStatusWithText(LoadingStatus.STATUS_ERROR, msg);
        }
    }

    /**
     * Ends a drag selection and restarts at currentLrcIndex: it clears the marker and highlight,
     * cancels the restore task, makes the marked line current and stops the player. It then plays
     * that line as a segment when the controller has playlist items, or otherwise skips to the
     * line's time from lrcTimes.
     */
    public void playFromCenter() {
        EventTracker2.getInstance().createEvent(getContext(), ListeningBIKey.Companion.getLastSentenceKey()).send();
        centerLocked = false;
        scrollHandler.removeMessages(0);
        this.centerParentView.setVisibility(View.INVISIBLE);
        this.lrcAdapter.setMarkedIndex(-1);
        this.lrcAdapter.setCurrentIndex(currentLrcIndex);
        this.lrcAdapter.setHighlight(centerViewHolder, false);
        AudioPlayerController.getInstance().stop();

        if (AudioPlayerController.getInstance().hasPlaylistItems()) {
            updatePlayerLrc();
        } else {
            AudioPlayerController.getInstance().skipSeconds(this.lrcTimes.get(currentLrcIndex));
        }
    }

    public void scrollToCurrent() {
        // Nothing happens before the adapter exists, when no line is current (-1), or while a
        // dragged line is locked under the center.
        if (lrcAdapter == null || lrcAdapter.getCurrentIndex() == -1 || centerLocked) {
            return;
        }
        scrollToLine(lrcAdapter.getCurrentIndex());
    }

    @Override
    public void onPlayPause() {
        // Playback is toggled first; the steps below then only adjust segment bounds when lyric
        // data is valid.
        AudioPlayerController.getInstance().playOrPause();

        if (isInvalidData(listenData)) {
            return;
        }

        if (AudioPlayerController.getInstance().hasPlaylistItems()) {
            AudioPlayerController.getInstance().stop();

            // An index at or past the visible count leaves the bounds untouched; -1 is moved to
            // the first line.
            if (this.lrcAdapter.getCurrentIndex() >= this.lrcAdapter.getVisibleCount()) {
                return;
            }

            if (this.lrcAdapter.getCurrentIndex() < 0) {
                lrcAdapter.setCurrentIndex(0);
            }

            LrcContent current = this.lrcAdapter.getItemData(lrcAdapter.getCurrentIndex());
            LrcContent next = null;
            if (lrcAdapter.getCurrentIndex() + 1 < lrcAdapter.getVisibleCount()) {
                next = this.lrcAdapter.getItemData(lrcAdapter.getCurrentIndex() + 1);
            }

            // Bounds span the current line: e.g. current at 12.5 s and next at 15 s give start
            // 12500-equivalent and end 15000-equivalent parsed times; the last line ends at
            // listenData's duration.
            AudioPlayerController.getInstance().setStartPosition(TimeUtils2.parseTime(current.getTime()));
            AudioPlayerController.getInstance().setEndPosition(next == null ? listenData.getDuration() : TimeUtils2.parseTime(next.getTime()));
        }

        scrollToCurrent();
    }

    @Override
    public void onPlayResume() {
        if (isInvalidData(listenData)) {
            return;
        }
        EventTracker2.getInstance().createEvent(getActivity(), ListeningBIKey.Companion.getNextSentenceKey()).send();
        // 上一句
        if (lrcAdapter.selectPrevious()) {
            scrollToCurrent();
        } else {
            lrcAdapter.setCurrentIndex(0);
            scrollToCurrent();
        }

        updatePlayerLrc();
        AudioPlayerController.getInstance().setVolume(lrcTimes.get(lrcAdapter.getCurrentIndex()));
    }

    @Override
    public void onPlayStart() {
        if (isInvalidData(listenData)) {
            return;
        }

        EventTracker2.getInstance().createEvent(getActivity(), ListeningBIKey.Companion.getSlidePlayKey()).send();
        // 下一句
        if (lrcAdapter.selectNext()) {
            scrollToCurrent();
        }

        updatePlayerLrc();
        AudioPlayerController.getInstance().setVolume(lrcTimes.get(lrcAdapter.getCurrentIndex()));
    }

    @Override
    public void onLoopChanged(boolean loopAll) {
        if (isInvalidData(listenData)) {
            return;
        }
        // The player is stopped on every loop change with valid data; only loop-all sets new
        // bounds.
        AudioPlayerController.getInstance().stop();

        if (loopAll) {
            // Bounds are set only for an index inside the visible lines.
            if (this.lrcAdapter.getCurrentIndex() < 0 || this.lrcAdapter.getCurrentIndex() >= this.lrcAdapter.getVisibleCount()) {
                return;
            }

            LrcContent current = this.lrcAdapter.getItemData(lrcAdapter.getCurrentIndex());
            LrcContent next = null;
            if (lrcAdapter.getCurrentIndex() + 1 < lrcAdapter.getVisibleCount()) {
                next = this.lrcAdapter.getItemData(lrcAdapter.getCurrentIndex() + 1);
            }

            AudioPlayerController.getInstance().setStartPosition(TimeUtils2.parseTime(current.getTime()));
            // The last line ends at the player's duration when it is positive, else at
            // listenData's duration.
            AudioPlayerController.getInstance().setEndPosition(next == null ? (
                    AudioPlayerController.getInstance().getDuration() > 0 ? AudioPlayerController.getInstance()
                            .getDuration() : listenData.getDuration()) : TimeUtils2.parseTime(next.getTime()));
        }
    }

    @Override
    public void onSeekPositionChanged(int position) {
        // Without valid lyric data the seek goes straight to the player.
        if (isInvalidData(listenData)) {
            AudioPlayerController.getInstance().skipSeconds(position);
            return;
        }
        AudioPlayerController.getInstance().stop();

        // The position is mapped to a line through findIndex over lrcTimes, made current and
        // scrolled into the center.
        int nextIndex = TimeUtils2.findIndex(position, this.lrcTimes);
        this.lrcAdapter.setCurrentIndex(nextIndex);
        scrollToCurrent();

        // With playlist items the new line is played as a segment; otherwise the player just skips
        // to the position.
        if (AudioPlayerController.getInstance().hasPlaylistItems()) {
            updatePlayerLrc();
        } else {
            AudioPlayerController.getInstance().skipSeconds(position);
        }
    }

    @Override
    public void onPlayComplete() {
        // Clears the adapter's line selection when playback finishes.
        this.lrcAdapter.clearSelection();
    }

    /**
     * Plays the current line up to the start of the next one, and does nothing for an index
     * outside the visible lines.
     */
    public void updatePlayerLrc() {
        int currentIndex = this.lrcAdapter.getCurrentIndex();
        if (currentIndex < 0 || currentIndex >= this.lrcAdapter.getVisibleCount()) {
            return;
        }

        LrcContent current = this.lrcAdapter.getItemData(currentIndex);
        LrcContent next = null;
        if (currentIndex + 1 < this.lrcAdapter.getVisibleCount()) {
            next = this.lrcAdapter.getItemData(currentIndex + 1);
        }

        // For the last line a synthetic LrcLine stands in as the end marker, holding the track end
        // formatted by TimeUtils2.formatTime: the player's duration if positive, else
        // listenData's.
        if (next == null) {
            String endTime = TimeUtils2.formatTime(AudioPlayerController.getInstance().getDuration() > 0 ?
                    (long) AudioPlayerController.getInstance().getDuration() : listenData.getDuration());
            next = new LrcLine(endTime, "", "");
        }
        AudioPlayerController.getInstance().playSegment(current, next);
    }

    private void updateRepeatState() {

        // Looping and shuffling follow one rule: on with two or more lyric lines, off with zero or
        // one.
        boolean canRepeat = !ListUtils.isEmpty(this.lrcList) && this.lrcList.size() > 1;
        AudioPlayerController.getInstance().setLooping(canRepeat);
        AudioPlayerController.getInstance().setShuffling(canRepeat);
    }

    /**
     * The value is compared with segment bounds and line times, so here it acts as the current
     * play position.
     */
    @Override
    public void onDurationChanged(int duration) {
        if (isInvalidData(listenData)) {
            return;
        }

        if (AudioPlayerController.getInstance().hasPlaylistItems()) {
            // With playlist items, values at or beyond the segment's start or end bounds are
            // ignored.
            if (duration >= AudioPlayerController.getInstance().getEndPosition() ||
                    duration <= AudioPlayerController.getInstance().getStartPosition()) {
                return;
            }
        }

        // Early exit when the position lies strictly between the times of the current line and the
        // one before; e.g. times [0, 5000, 9000], index 2, position 7000 returns here.
        if (this.lrcAdapter.getCurrentIndex() >= 1 && this.lrcAdapter.getCurrentIndex() < this.lrcTimes.size()) {
            // 进度仍在当前句的时间范围内，无需切换
            if (duration < this.lrcTimes.get(lrcAdapter.getCurrentIndex()) && duration > this.lrcTimes.get
                    (lrcAdapter.getCurrentIndex() - 1)) {
                return;
            }
        }

        int nextIndex = 0;
        if (lrcTimes.size() > 1) {
            nextIndex = TimeUtils2.findIndex(duration, this.lrcTimes);
        }

        // No change when the line is already current or findIndex returns -1.
        if (nextIndex == this.lrcAdapter.getCurrentIndex() || nextIndex == -1) {
            return;
        }

        this.lrcAdapter.setCurrentIndex(nextIndex);
        scrollToCurrent();
    }

    @Override
    public void setListenDataData(@NotNull HSListenDataProvider mp3Data) {
        super.setListenDataData(mp3Data);

        // Skipped once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Lines are cleared first, so invalid data leaves an empty list under the no-data state.
        this.lrcList.clear();

        if (isInvalidData(mp3Data)) {
            this.dataRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
            return;
        }

        // Valid data refills lines and times, clears the selection, applies the search query and
        // title, then shows success and updates repeat flags.
        this.lrcList.addAll(mp3Data.getLrcList());
        this.lrcTimes = TimeUtils2.toTimeList(this.lrcList);
        this.lrcAdapter.clearSelection();
        this.lrcAdapter.setSearchQuery(mp3Data.getSearchQuery());

        this.titleView.setText(mp3Data.getTitle());

        this.dataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);

        updateRepeatState();
    }

    @Override
    public void onPlaybackPrepared() {
        // Toggles the adapter's translation display once playback is prepared.
        lrcAdapter.toggleTranslation();
    }

    /**
     * 歌词自动滚动的开关状态
     *
     * @param status 打开或关闭
     */
    @Override
    public void onAutoScrollChanged(boolean status) {
        // Turning it on while audio plays toggles playback through onPlayPause and remembers it;
        // turning it off toggles again only if it was remembered, then forgets.
        if (status) {
            EventTracker2.getInstance().createEvent(getContext(), ListeningBIKey.Companion.getAutoScrollKey()).send();
            if (AudioPlayerController.getInstance().isCurrentPlaying()) {
                resumeOnPlay = true;
                onPlayPause();
            }
        } else {
            if (resumeOnPlay) {
                onPlayPause();
            }
            resumeOnPlay = false;
        }
    }

    /**
     * 测量中心线所在的Y值
     */
    private void measureCenterY() {
        // Measured only once; later calls keep the first positive value.
        if (centerY <= 0) {
            Rect rect = ScrollPositionCalc.getLocationRect(centerLineView);
            centerY = rect.bottom;
        }
    }

    /**
     * 将指定的lrc行，滚动到当前歌词中心
     *
     * @param line index
     */
    private void scrollToLine(final int line) {
        // When the current line's row is visible, the list scrolls by the gap between the row's
        // center and centerY, skipping gaps of 10dp or less. A row spanning 800 to 900 px has
        // center 850, so with centerY 700 it scrolls by 150. An off-screen row is instead brought
        // in with smoothScrollToPosition after a 10 ms post.
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.lrcRecyclerView.getLayoutManager();
        if (lrcAdapter.getCurrentIndex() + centerOffset >= layoutManager.findFirstVisibleItemPosition() && lrcAdapter.getCurrentIndex() + centerOffset <= layoutManager.findLastVisibleItemPosition()) {
            // 计算中心点
            View child = layoutManager.findViewByPosition(lrcAdapter.getCurrentIndex() + centerOffset);
            int childCenter = (child.getTop() + child.getBottom()) / 2;

            int scrollDelta = childCenter - centerY;
            if (Math.abs(scrollDelta) <= DensityUtils.dp2px(getContext(), 10)) {
                return;
            }
            lrcRecyclerView.smoothScrollBy(0, scrollDelta);
        } else {
            // 如果view不在可见区域，强制滚动到它的位置
            lrcRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lrcRecyclerView.smoothScrollToPosition(line + centerOffset);
                }
            }, 10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the dispatcher, matching the registration in onViewCreated.
        PlayerEventDispatcher.getInstance().removeListener(this);
        PlayerEventDispatcher.getInstance().removeListener(this);
    }

    /**
     * Handles list scrolling around the center line: it snaps the current row back after scrolls
     * not ended by a drag, marks the row under the center during a drag, and schedules the restore
     * after a drag.
     */
    class CenterScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Cleared when a drag or fling begins; the next idle state that reaches the snap code
         * triggers one snap and sets it again.
         */
        private boolean autoScrolling = true;
        /**
         * Target Y for snapping, taken from centerY; when zero it is filled from the list's top
         * and bottom edges.
         */
        public int centerValue;

        public CenterScrollListener(int centerValue) {
            this.centerValue = centerValue;
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            scrollState = newState;

            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                hasUserScrolled = true;
            }

            // 滑动状态的恢复
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && hasUserScrolled) {
                scrollHandler.removeMessages(0);
                scrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 若3秒后依然没有滑动状态，则恢复成原样
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            centerParentView.setVisibility(View.INVISIBLE);
                            lrcAdapter.setMarkedIndex(-1);
                            lrcAdapter.setHighlight(centerViewHolder, false);
                            centerLocked = false;

                            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                // Following the playing line resumes only while audio is playing.
                                if (AudioPlayerController.getInstance().isCurrentPlaying()) {
                                    scrollToCurrent();
                                }
                            }
                        }
                    }
                }, RESTORE_DELAY_MS);

                hasUserScrolled = false;
                return;
            }

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            if (centerValue == 0) {
                centerValue = rv.getTop() + rv.getBottom();
            }

            // Snaps the current line's row so its center meets centerValue; findCenterView returns
            // null and starts a scroll when that row is off screen.
            if (!autoScrolling && newState == RecyclerView.SCROLL_STATE_IDLE) {
                View v = findCenterView(linearLayoutManager);
                if (v == null) {
                    return;
                }

                int viewCenterValue = (v.getTop() + v.getBottom()) / 2;
                rv.smoothScrollBy(0, viewCenterValue - centerValue);
                autoScrolling = true;
            }

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                autoScrolling = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);

            // Reacts only to scrolls the user started.
            if (!hasUserScrolled) {
                return;
            }

            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                centerParentView.setVisibility(View.VISIBLE);
            }

            // centerY may still be zero if the posted measure has not run, so it is measured here
            // too.
            measureCenterY();
            if (centerY <= 0) {
                return;
            }

            // With no line times there is nothing to mark.
            if (ListUtils.isEmpty(lrcTimes)) {
                return;
            }

            // 先取消上一个中心行的高亮
            lrcAdapter.setHighlight(centerViewHolder, false);

            lrcAdapter.setMarkedIndex(currentLrcIndex);

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();

            for (int pos = first; pos < last; pos++) {
                RecyclerView.ViewHolder viewHolder = rv.findViewHolderForLayoutPosition(pos);
                if (viewHolder != null) {
                    View v = viewHolder.itemView;

                    if (v.getTop() <= centerY && v.getBottom() >= centerY) {
                        // 找到位于中心线的View，记录对应的歌词行
                        currentLrcIndex = pos - centerOffset;
                        if (currentLrcIndex <= 0) {
                            currentLrcIndex = 0;
                        }

                        // Locking stops scrollToCurrent while the user points at this line; the
                        // label shows its time and the row is highlighted.
                        centerLocked = true;
                        centerTimeView.setText(timeFormat.format(lrcTimes.get(currentLrcIndex)));
                        lrcAdapter.setMarkedIndex(currentLrcIndex);
                        centerViewHolder = viewHolder;
                        lrcAdapter.setHighlight(centerViewHolder, true);
                        break;
                    }
                }
            }
        }

        /**
         * Returns the current line's row when visible; otherwise starts scrollToLine and returns
         * null so the caller skips the snap.
         */
        private View findCenterView(LinearLayoutManager linearLayoutManager) {
            if (lrcAdapter.getCurrentIndex() + centerOffset >= linearLayoutManager.findFirstVisibleItemPosition() && lrcAdapter.getCurrentIndex() + centerOffset <= linearLayoutManager.findLastVisibleItemPosition()) {
                return linearLayoutManager.findViewByPosition(lrcAdapter.getCurrentIndex() + centerOffset);
            } else {
                // 如果view不在可见区域，强制滚动到它的位置
                scrollToLine(lrcAdapter.getCurrentIndex());
                return null;
            }
        }
    }

    /**
     * Shared do-nothing listener that makes the views it is set on clickable so taps there are
     * consumed.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // do nothing
        }
    };
}
