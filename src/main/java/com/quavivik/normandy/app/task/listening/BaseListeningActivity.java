/*
 * Runs a listening screen that pages between a menu, an album and a lyric fragment, shows favorite
 * and comment state, and offers share, favorite and comment actions. onCreate binds the views,
 * builds the pager and reads the task and subtask ids from the intent. The sub-task detail is
 * fetched only after the pager fragments report their creation, and every detail request is
 * followed by a comment summary request. The loaded detail is kept in mSubTaskDetailData and
 * mListeningSubTask, which the click handlers, the share summary and isShowTranslate read; until a
 * load fills them, those checks return early. Playback goes through the shared PlayerManager and
 * PlaybackController singletons, and the three registrations made in onCreate are undone in
 * onDestroy.
 */
package com.quavivik.normandy.app.task.listening;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.android.common.fragment.SimpleFragmentPagerAdapter;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.app.task.comment.TaskCommentActivity;
import com.quavivik.normandy.app.task.listening.fragment.ListeningAlbumFragment;
import com.quavivik.normandy.app.task.listening.fragment.ListeningLrcFragment;
import com.quavivik.normandy.app.task.listening.fragment.ListeningMenuFragment;
import com.quavivik.normandy.base.BaseActivity;
import com.quavivik.normandy.data.apimodel.BooleanRequestData;
import com.quavivik.normandy.data.apimodel.task.SubTaskSummery;
import com.quavivik.normandy.data.apimodel.task.SubTaskSummeryResult;
import com.quavivik.normandy.data.apimodel.task.listening.ContentEntity;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTask;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetail;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetailResult;
import com.quavivik.normandy.view.IndicatorViewGroup;

import java.util.List;

import core.ActionTracker;
import core.AnimUtils;
import core.CallbackRegistry;
import core.EventDispatcher;
import core.EventLogger;
import app.core.ListUtils;
import core.ListeningApi;
import core.ListeningCallback;
import core.LoadingDialogManager;
import core.PageTracker;
import core.PlaybackController;
import core.PlayerManager;
import core.RequestCallback;
import core.ShareHelper;
import core.TaskCommentApi;
import core.TaskCommentConverter;
import core.AccountManager;
import app.core.ToastUtils;

public class BaseListeningActivity extends BaseActivity implements EventLogger.Listener, PageTracker.Listener, ListeningCallback {

    /**
     * Both ids come from the launching intent and may be null if the extras are absent. Every API
     * call below sends them as given.
     */
    protected String mSubtaskID;
    protected String mTaskID;
    protected SubTaskSummery mSubTaskSummery;
    protected ListeningSubTask mListeningSubTask;
    @Bind(R.id.bar_favor)
    protected ImageView mFavIcon;
    @Bind(R.id.bar_favor_result)
    protected ImageView mFavIconResult;
    @Bind(R.id.bar_comment_count)
    protected TextView mCommentNumber;
    @Bind(R.id.bar_comment)
    protected ImageView mCommentIcon;
    @Bind(R.id.bar_parent_share)
    protected View mShareParentView;
    @Bind(R.id.listening_translate)
    protected CheckBox mTranslateView;
    @Bind(R.id.listening_indicator)
    protected IndicatorViewGroup mIndicatorViewGroup;
    @Bind(R.id.bar_parent_comment)
    protected View mCommentView;
    @Bind(R.id.listening_viewpager)
    protected ViewPager mViewPager;
    @Bind(R.id.listening_bottom_play_control_view)
    protected ViewGroup playControlView;
    @Bind(R.id.listening_play_circle_mode)
    protected CheckBox mPlayModCheckBox;

    protected ListeningAlbumFragment mListeningAlbumFragment;
    protected ListeningLrcFragment mLrcFragment;
    protected ListeningMenuFragment mListeningMenuFragment;

    /**
     * Filled by loadSubTaskDetail. mListeningSubTask is its getSubtask(), so the two point to the
     * same sub-task once a load succeeds.
     */
    protected ListeningSubTaskDetail mSubTaskDetailData;
    protected boolean mIsSubcribed;
    protected String mNewsComeFrom;

    /**
     * Counts onListeningFragmentCreate calls, which gate the first detail load.
     */
    private int fragmentCreateCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and bind must run before initView,
        // because initView uses mViewPager and the check boxes.
        setContentView(R.layout.activity_listening_base);
        setSupportSwipeBack(false);
        ButterKnife.bind(this);
        // initView does not need the task ids, so reading the intent extras after it is fine.
        initView();
        bindBackButton();
        EventLogger.getInstance().register(this);
        PageTracker.getInstance().register(this);
        // All three registrations are removed in onDestroy.
        EventDispatcher.getInstance().register(this);
    }

    private void bindBackButton() {
        // Despite its name, this only reads the intent extras. It sets no listener on the back
        // button, whose tap is handled by performClick.
        Intent intent = this.getIntent();

        readIntentExtras(intent);

    }

    private void readIntentExtras(Intent intent) {
        mTaskID = intent.getStringExtra("taskid");
        mSubtaskID = intent.getStringExtra("subtaskid");
        // Defaults to false when the extra is missing. The value is later copied onto the loaded
        // task in loadSubTaskDetail.
        mIsSubcribed = intent.getBooleanExtra("is_subscribed", false);
        mNewsComeFrom = intent
                .getStringExtra("intent_news_come_from");
    }

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    protected void initView() {
        mListeningMenuFragment =
                (ListeningMenuFragment) Fragment.instantiate(this, ListeningMenuFragment.class.getName());
        mListeningAlbumFragment =
                (ListeningAlbumFragment) Fragment.instantiate(this, ListeningAlbumFragment.class.getName());
        mLrcFragment = (ListeningLrcFragment) Fragment.instantiate(this, ListeningLrcFragment.class.getName());
        // The array order sets the page indexes: 0 is the menu, 1 the album, 2 the lyrics.
        // onViewPagerSelected and onPageScrolled depend on this order.
        Fragment[] listeningFragments = new Fragment[]{mListeningMenuFragment, mListeningAlbumFragment, mLrcFragment};
        mViewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(), listeningFragments));
        // With the limit equal to the page count, all three fragments stay alive, so getView in
        // onPageScrolled usually returns a view for both neighbours.
        mViewPager.setOffscreenPageLimit(listeningFragments.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // An offset of 0 means the pager is resting on page i, so the fade below is
                // skipped and the alphas from the last scroll frame stay as they are.
                if (v == 0) {
                    return;
                }
                if (isShowTranslate()) {
                    // The translate toggle fades in only while moving from the album page toward
                    // the lyric page. Its alpha follows the offset, so halfway there it is 0.5.
                    if (i == 1) {
                        mTranslateView.setAlpha(v);
                    }
                }
                View lhsView = ((SimpleFragmentPagerAdapter) mViewPager.getAdapter()).getItem(i).getView();
                if (lhsView != null) {
                   // The left page fades as the right one appears. At offset 0.5 the left page is
                   // 0.4 and the right page 0.6, so the two always sum to 1.0.
                   lhsView.setAlpha(0.9f - v);
                }
                // When i is the last page there is no right neighbour, and getItem(i + 1) would be
                // out of range.
                if (i + 1 >= mViewPager.getAdapter().getCount()) {
                    return;
                }
                View rhsView = ((SimpleFragmentPagerAdapter) mViewPager.getAdapter()).getItem(i + 1).getView();
                if (rhsView != null) {
                    rhsView.setAlpha(0.1f + v);
                }
            }

            @Override
            public void onPageSelected(int i) {
                onViewPagerSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The screen opens on the album page, not the first page.
        mViewPager.setCurrentItem(1);

        // The box is set from the player's current mode before its listener is attached, so this
        // first setChecked does not toggle the mode.
        mPlayModCheckBox.setChecked(PlayerManager.getInstance().isCircleMode());
        mPlayModCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ActionTracker.getInstance().trackEvent(BaseListeningActivity.this, "task_listen_recycle").send();
                // The listener toggles the mode and ignores the new checked value b, so the box
                // and the player stay in step only if every change to one goes through this
                // listener.
                PlayerManager.getInstance().toggleCircleMode();
            }
        });
        mTranslateView.setChecked(false);
        mTranslateView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ActionTracker.getInstance().trackEvent(BaseListeningActivity.this, "task_listen_trans").send();
                PlaybackController.getInstance().sendCommand(7);
            }
        });
        // The toggle starts transparent. It becomes visible only through onViewPagerSelected or a
        // scroll toward the lyric page.
        updateTranslateViewVisible(false);
    }

    protected void onViewPagerSelected(int i) {
        // The translate toggle shows only on the lyric page, and only when at least one sentence
        // has a translation.
        updateTranslateViewVisible(i == 2 && isShowTranslate());
        mIndicatorViewGroup.setCheckedPos(i);
    }

    @OnClick({R.id.bar_parent_back, R.id.bar_parent_comment, R.id.bar_parent_favor, R.id.bar_parent_share})
    void performClick(View view) {

        if (view.getId() == R.id.bar_parent_back) {
            // 返回按钮
            BaseListeningActivity.this.finish();
            return;
        } else if (view.getId() == R.id.bar_parent_comment) {
            // 评论
            if (isEmptyListeningTask(mListeningSubTask)) {
                return;
            }
            ActionTracker.getInstance().trackEvent(BaseListeningActivity.this, "task_lesson_to_comment").send();
            TaskCommentActivity.start(BaseListeningActivity.this, mTaskID, mSubtaskID);
            return;
        } else if (view.getId() == R.id.bar_parent_favor) {
            // 收藏
            if (isEmptyListeningTask(mListeningSubTask)) {
                return;
            }
            AnimUtils.playBounce(mFavIcon);
            // The tracking event is sent before the login check, so it is recorded even for users
            // who are not logged in. The status parameter records whether they were.
            ActionTracker.getInstance().trackEvent(BaseListeningActivity.this,
                    mListeningSubTask.isFavorited() ? "news_detail_favorite_remove" :
                            "news_detail_favorite_add")
                    .addParam("status", AccountManager.getInstance().isLoggedIn() ? "1" : "0").send();
            // If the user is not logged in, requireLogin returns false and the tap ends here,
            // before any loading dialog is shown.
            if (!AccountHelper.requireLogin(BaseListeningActivity.this, true)) {
                return;
            }

                /*
                  已登录采取收藏操作
                 */
            LoadingDialogManager.getInstance().show(BaseListeningActivity.this);
            if (mListeningSubTask.isFavorited()) {
                removeFavorite();
            } else {
                addFavorite();
            }
            return;
        } else if (view.getId() == R.id.bar_parent_share) {
            // 分享
            if (isEmptyListeningTask(mListeningSubTask)) {
                return;
            }
            List<ContentEntity> list = mListeningSubTask.getT().getContent();
            if (list.size() <= 0) {
                return;
            }
            // Summary is built from the original sentences, cut to at most 139 characters
            StringBuilder summary = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                summary.append(list.get(i).getOriginal());
                if (summary.length() >= 140) {
                    break;
                }
            }
            String share_summary = summary.toString().length() >= 140 ?
                    summary.toString().substring(0, 139)
                    : summary.toString();
            // mSubTaskDetailData is not null here, because mListeningSubTask passed the empty
            // check and is taken from it. The task image is optional and passed as null when the
            // task is absent.
            ShareHelper.share(BaseListeningActivity.this,
                    mSubTaskDetailData.getSubtask().getId(),
                    "subtask",
                    TaskCommentConverter.convert(BaseListeningActivity.this, mListeningSubTask),
                    share_summary,
                    mSubTaskDetailData.getTask() != null ? mSubTaskDetailData.getTask().getImageUrl() : null,
                    mSubTaskDetailData.getSubtask().getTouchUrl());
        }
    }

    private void addFavorite() {
        // On success the local favorite flag is set and both bar icons are redrawn. The dialog is
        // dismissed on finish.
        TaskCommentApi.addFavorite(mTaskID, mSubtaskID, new RequestCallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData result, int resultCode) {
                super.onRequestSuccess(result, resultCode);
                ToastUtils.show(R.string.favorite_success);
                mListeningSubTask.setFavorited(true);
                refreshFavIcon();
            }

            @Override
            public boolean onRequestFail(BooleanRequestData result, int errorCode) {
                ToastUtils.show(R.string.favorite_fail);
                return super.onRequestFail(result, errorCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    private void refreshFavIcon() {
        // Both icons always show the same drawable. A missing sub-task draws the grey,
        // not-favorited state.
        mFavIcon.setImageResource(mListeningSubTask != null && mListeningSubTask.isFavorited() ? R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
        mFavIconResult.setImageResource(mListeningSubTask != null && mListeningSubTask.isFavorited() ? R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
    }

    private void removeFavorite() {
        // The mirror of addFavorite: it clears the flag on success and shows the cancel messages.
        TaskCommentApi.removeFavorite(mTaskID, mSubtaskID, new RequestCallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData result, int resultCode) {
                super.onRequestSuccess(result, resultCode);
                ToastUtils.show(R.string.cancel_favorite_success);
                mListeningSubTask.setFavorited(false);
                refreshFavIcon();
            }

            @Override
            public boolean onRequestFail(BooleanRequestData result, int errorCode) {
                ToastUtils.showText(getString(R.string.cancel_favorite_fail));
                return super.onRequestFail(result, errorCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    @Override
    public void onRequestReloadCallback(String compeleteCount) {
        loadSubTaskDetail();
    }

    @Override
    public void onListeningFragmentCreate(String fragmentName) {
        // Data is loaded once all three pager fragments have been created
        fragmentCreateCount++;
        // The third creation triggers the first load. Every later call also reloads, because the
        // counter is never reset.
        if (fragmentCreateCount >= 3) {
            loadSubTaskDetail();
        }
    }

    private void loadSubTaskDetail() {
        // The request broadcasts through CallbackRegistry with 0 on start, 1 with the result on
        // success and 2 with the error on failure, so other listeners follow the same load.
        ListeningApi.getSubTaskDetail(mTaskID, mSubtaskID, new RequestCallback<ListeningSubTaskDetailResult>() {

            @Override
            public void onRequestSuccess(ListeningSubTaskDetailResult result, int resultCode, boolean isState) {
                super.onRequestSuccess(result, resultCode, isState);
                // A result arriving after the activity began finishing is dropped, leaving the
                // earlier data in place.
                if (isFinishing() || result == null) {
                    return;
                }
                mSubTaskDetailData = result.getData();
                mListeningSubTask = mSubTaskDetailData != null ? mSubTaskDetailData.getSubtask() : null;

                if (mSubTaskDetailData != null && mSubTaskDetailData.getTask() != null) {
                    // The detail response's own subscribed state is overwritten by the flag passed
                    // in the intent.
                    mSubTaskDetailData.getTask().setSubscribed(mIsSubcribed);
                }
                CallbackRegistry.getInstance().dispatch(1,
                        result,
                        resultCode,
                        isState);

                refreshFavIcon();
            }

            @Override
            public void onRequestStart() {
                CallbackRegistry.getInstance().dispatch(0);
            }

            @Override
            public boolean onRequestFail(ListeningSubTaskDetailResult result, int errorCode) {
                super.onRequestFail(result, errorCode);
                CallbackRegistry.getInstance().dispatch(2,
                        result,
                        errorCode);
                // This error code also disables taps on the comment button. Both branches return
                // true, so the result is the same apart from that side effect.
                if (result != null && result.getCode() == -40966) {
                    mCommentView.setClickable(false);
                    return true;
                }
                return true;
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                // The comment summary is requested only after the detail request finishes, so the
                // two requests never run in parallel.
                loadCommentSummary();
            }
        });
    }

    private void loadCommentSummary() {
        TaskCommentApi.getSubTaskSummary(mTaskID, mSubtaskID, new RequestCallback<SubTaskSummeryResult>() {
            @Override
            public boolean onRequestFail(SubTaskSummeryResult result, int errorCode) {
                // For this code the count is cleared and the icon goes grey, with true returned so
                // the base failure handling is skipped. Any other failure goes to the base
                // handler.
                if (result != null && result.getCode() == -17838085) {
                    mCommentNumber.setText("");
                    mCommentIcon.setImageResource(R.drawable.nav_post_grey);
                    return true;
                }
                return super.onRequestFail(result, errorCode);
            }

            @Override
            public void onRequestSuccess(SubTaskSummeryResult result, int resultCode) {
                super.onRequestSuccess(result, resultCode);
                if (result == null || result.getData() == null || isFinishing()) {
                    return;
                }
                mSubTaskSummery = result.getData();
                // Example: 0 shows an empty text and a grey icon, 42 shows "42", and 1500 shows
                // "1000+".
                mCommentNumber.setText(String.valueOf(mSubTaskSummery.getTotalCount() <= 0 ? "" : (
                        mSubTaskSummery.getTotalCount() >= 1000 ? "1000+" : mSubTaskSummery.getTotalCount())));
                mCommentIcon.setImageResource(mSubTaskSummery.getTotalCount() <= 0 ? R.drawable.nav_post_grey : R.drawable.nav_post_num_greg);
            }
        });
    }

    protected boolean isShowTranslate() {
        if (isEmptyListeningTask(mListeningSubTask)) {
            return false;
        }
        // The emptiness check on mListeningSubTask covers this chain, because it is the same
        // sub-task object. Any one non-empty translation is enough.
        for (ContentEntity item : mSubTaskDetailData.getSubtask().getT().getContent()) {
            if (!TextUtils.isEmpty(item.getTranslation())) {
                return true;
            }
        }
        return false;
    }

    protected void togglePlayback() {
        // The command number is passed through to the controller unchanged.
        PlaybackController.getInstance().sendCommand(0);
    }

    protected void playPreviousSentence() {
        PlayerManager.getInstance().playPrevious();
    }

    protected void playNextSentence() {
        PlayerManager.getInstance().playNext();
    }

    protected void updatePlayModVisible(boolean isShow) {
        // INVISIBLE keeps the box's layout space, so neighbouring views do not shift.
        mPlayModCheckBox.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    protected void updateTranslateViewVisible(boolean isShow) {
        // Only the alpha changes. The view keeps its visibility and can still receive taps while
        // transparent.
        mTranslateView.setAlpha(isShow ? 1 : 0);
    }

    protected boolean isEmptyListeningTask(ListeningSubTask task) {
        // A sub-task counts as empty if it is null, has no T part, has no content sentences, or
        // has no audio URL.
        return (task == null || task.getT() == null || ListUtils.isEmpty(task.getT().getContent()) || TextUtils.isEmpty(task.getT().getAudioUrl()));
    }

    @Override
    public void onCommentChange(int cmtCount) {
        // Deltas arriving before the first summary load are dropped, not saved up.
        if (mSubTaskSummery == null) {
            return;
        }
        // The new count is clamped at 0. Example: a count of 2 with a change of -3 becomes 0,
        // which shows an empty text and a grey icon.
        mSubTaskSummery.setTotalCount(Math.max(0, mSubTaskSummery.getTotalCount() + cmtCount));
        mCommentNumber.setText(String.valueOf(mSubTaskSummery.getTotalCount() <= 0 ? "" : (
                mSubTaskSummery.getTotalCount() >= 1000 ? "1000+" : mSubTaskSummery.getTotalCount())));
        mCommentIcon.setImageResource(mSubTaskSummery.getTotalCount() <= 0 ? R.drawable.nav_post_grey : R.drawable.nav_post_num_greg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PlayerManager.getInstance().isCircleMode()) {
            Toast.makeText(BaseListeningActivity.this, R.string.listening_ab_cancel, Toast.LENGTH_LONG).show();
            // If the box was checked, unchecking it fires its listener, which tracks the event and
            // toggles circle mode off.
            mPlayModCheckBox.setChecked(false);
        }
        PlayerManager.getInstance().pause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only when it is not in the PLAYING state. The player singleton is
        // kept in both cases.
        if (PlayerManager.getInstance().getPlayState() != IHJAudioPlayerControl.PlayState.PLAYING) {
            PlayerManager.getInstance().stop();
        }
        EventLogger.getInstance().unregister(this);
        PageTracker.getInstance().unregister(this);
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    protected void onPauseBI() {
        // Sends a page event keyed by the subtask id, which may be null if the intent lacked it.
        ActionTracker.getInstance().trackPageEvent(BaseListeningActivity.this, "subtaskid", mSubtaskID);
    }
}
