/*
 * Base screen for a listening subtask. It reads the task, subtask, group, section, subscription
 * and source values from the intent, wires a bottom bar of back, comment, favorite and share
 * buttons, and lets a subclass supply the layout and the listening container. Subtask details are
 * not fetched in onCreate: fetchSubTask runs once three listening fragments report creation
 * through FragmentCreateDispatcher, and again on reload requests from EventTracker. A successful
 * load replaces mSubTaskDetailData and mListeningSubTaskV2, which the bar buttons read. The result
 * is also sent through ListeningEventDispatcher and pushed to the container view. onCreate
 * registers with three listener hubs, and onDestroy removes the activity from the same three.
 */
package com.quavivik.hssubtask.listening;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.content.listening.view.AbsHSListeningContainerView;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hssubtask.BaseSubtaskActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.model.ContentEntity;
import com.quavivik.hssubtask.listening.model.ListeningCmsData;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.SubtaskIntentSource;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstaskcomment.TaskCommentActivity;

import java.util.HashMap;
import java.util.List;

import app.core.AppConfig4;
import app.core.AudioPlayerController;
import app.core.EventTracker;
import app.core.EventTracker2;
import app.core.FragmentCreateDispatcher;
import app.core.ListeningDataWrapper;
import app.core.ListeningEventDispatcher;
import app.core.ListeningNetworkHelper;
import app.core.ListeningSubtaskApi;
import app.core.ListUtils;
import app.core.LoadingDialogManager;
import app.core.PlayerEventDispatcher;
import app.core.ResultCallback4;
import app.core.SubTaskHelper;
import app.core.SubtaskApi;
import app.core.ShareFacade;
import app.core.SubscriptionListener;
import app.core.ToastUtils3;
import app.core.UserSession;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class BaseListeningActivity extends BaseSubtaskActivity implements EventTracker.ReloadListener, FragmentCreateDispatcher.ListeningFragmentListener, SubscriptionListener, View.OnClickListener {

    /**
     * Null until the first successful load. fetchSubTask uses this null check to call fetchRecords
     * on that first load only.
     */
    protected ListeningSubtaskV2DetailResult mSubTaskDetailData;

    protected String mTaskID;

    protected String mSubtaskID;

    protected String mSectionID;

    protected String mGroupID;

    /**
     * Set only from loaded detail data. Until then it is null, and the comment, favorite and share
     * handlers return without acting.
     */
    protected ListeningSubtaskV2 mListeningSubTaskV2;

    protected View mShareParentView;

    protected ImageView mFavIcon;

    protected ImageView mFavIconResult;

    protected ImageView mCommentIcon;

    protected TextView mCommentNumber;

    protected View mCommentView;

    protected AbsHSListeningContainerView mListeningContainerView;

    /**
     * Copied onto the loaded task in fetchSubTask, replacing whatever subscription state the
     * response carried. After that, onSubscribe and onUnsubscribe keep the task's flag in step.
     */
    protected boolean mIsSubcribed;
    /**
     * 是否从通知进入
     */
    protected boolean mIsFromNotify;
    /**
     * 听力子页面已创建的数量，达到3个后开始请求子任务数据
     */
    protected int mFragmentCreateCount;
    /**
     * Stays UNKNOWN when the "from" extra is missing or empty.
     */
    protected SubtaskIntentSource mSubtaskIntentSource = SubtaskIntentSource.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the bar views by ID.
        setContentView(getLayout());
        setSupportSwipeBack(false);
        initView();
        initData();

        // Registration comes after initData, so reload and fragment-created callbacks that call
        // fetchSubTask find the task and subtask IDs already set.
        EventTracker.getInstance().registerListener(this);
        FragmentCreateDispatcher.getInstance().registerListener(this);
        Subscriber.getInstance().addListener(this);
    }

    /**
     * 返回界面布局
     */
    public abstract int getLayout();

    /**
     * 初始化听力界面控件
     */
    public abstract void initListeningContainerView();

    /**
     * 首次获取到子任务详情后请求记录数据
     */
    protected abstract void fetchRecords();

    private void initData() {
        handleIntentData(getIntent());
    }

    private void handleIntentData(Intent intent) {
        mTaskID = intent.getStringExtra("taskid");
        mSubtaskID = intent.getStringExtra("subtaskid");
        mGroupID = intent.getStringExtra("groupid");
        mIsSubcribed = intent.getBooleanExtra("is_subscribed", false);
        mSectionID = intent.getStringExtra("sectionid");
        String isFromNotifyStr = intent.getStringExtra("from_notify");
        // parseBoolean ignores case, so "TRUE" gives true, while "yes" or any other text gives
        // false.
        mIsFromNotify = !TextUtils.isEmpty(isFromNotifyStr) && Boolean.parseBoolean(isFromNotifyStr);
        String source = intent.getStringExtra("from");
        if (TextUtils.isEmpty(source)) {
            mSubtaskIntentSource = SubtaskIntentSource.UNKNOWN;
        } else {
            // The extra must hold the exact name of a SubtaskIntentSource constant, since valueOf
            // matches by name.
            mSubtaskIntentSource = SubtaskIntentSource.valueOf(source);
        }
    }

    @Override
    protected void onNeedStopAudio() {

    }

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    protected void initView() {
        mCommentIcon = (ImageView) findViewById(R.id.bar_comment);
        mCommentNumber = (TextView) findViewById(R.id.bar_comment_count);
        mCommentView = findViewById(R.id.bar_parent_comment);
        mFavIcon = (ImageView) findViewById(R.id.bar_favor);
        mFavIconResult = (ImageView) findViewById(R.id.bar_favor_result);
        mShareParentView = findViewById(R.id.bar_parent_share);
        // The share button is hidden unless the share config key is enabled, but it keeps its
        // click listener either way.
        mShareParentView.setVisibility(AppConfig4.Companion.isEnabled(AppConfigKey.KEY_SHARE) ? View.VISIBLE : View.GONE);
        mShareParentView.setOnClickListener(this);
        findViewById(R.id.bar_parent_favor).setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        findViewById(R.id.bar_parent_back).setOnClickListener(this);
        // Called last so the subclass can rely on the bar views already being bound.
        initListeningContainerView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_parent_back) {// 返回
            finish();
        } else if (v.getId() == R.id.bar_parent_comment) {// 评论
            // Comment and favorite need loaded CMS data, so taps before the subtask has loaded are
            // ignored.
            if (isEmptyListeningTask(mListeningSubTaskV2)) {
                return;
            }
            EventTracker2.getInstance().buildEvent(BaseListeningActivity.this, "task_lesson_to_comment").send();
            TaskCommentActivity.start(BaseListeningActivity.this, mTaskID, mSubtaskID);
        } else if (v.getId() == R.id.bar_parent_favor) {// 收藏

            if (isEmptyListeningTask(mListeningSubTaskV2)) {
                return;
            }
            // The animation and the tracking event run even when the login check below fails. The
            // event records the login state as status "1" or "0", and its ID depends on whether
            // the subtask is currently favorited.
            startStoreAnim(mFavIcon);
            String eventIDFavorite = mListeningSubTaskV2.isFavorited() ? "news_detail_favorite_remove" : "news_detail_favorite_add";
            EventTracker2.getInstance()
                    .buildEvent(BaseListeningActivity.this, eventIDFavorite)
                    .addParam("status",
                            UserSession.Companion.isLoggedIn() ? "1"
                                    : "0")
                    .send();
            // The loading dialog shown here is dismissed in onFinish of whichever favorite request
            // runs, whether it succeeds or fails.
            if (UserSession.Companion.checkLogin(this, true, false)) {
                LoadingDialogManager.getInstance().show(BaseListeningActivity.this);
                if (mListeningSubTaskV2.isFavorited()) {
                    removeNewsFavorite();
                } else {
                    addNewsFavorite();
                }
            }

        } else if (v.getId() == R.id.bar_parent_share) {// 分享
            // Sharing needs loaded CMS data with a non-empty content list.
            if (!hasLRC(mListeningSubTaskV2)) {
                return;
            }
            ListeningCmsData cmsData = mListeningSubTaskV2.getCmsData();
            List<ContentEntity> listContent = cmsData.getContent();
            if (listContent.size() > 0) {
                StringBuilder builder = new StringBuilder();
                // Original texts are joined until the result reaches 140 characters. For example,
                // entries of 100 and 80 characters give 180 characters after the second one; the
                // loop stops there, and the text is then cut to its first 139 characters.
                for (int i = 0; i < listContent.size(); i++) {
                    builder.append(listContent.get(i).getOriginal());
                    if (builder.length() >= 140) {
                        break;
                    }
                }
                String shareContent = builder.toString();
                if (shareContent.length() >= 140) {
                    shareContent = builder.toString().substring(0, 139);
                }

                // Share text, image and link come from the subtask and its task, with "subtask" as
                // the content type.
                ShareFacade.INSTANCE.share(this, mListeningSubTaskV2.getId(), "subtask",
                        SubTaskHelper.getShareText(this, mListeningSubTaskV2), shareContent,
                        mListeningSubTaskV2.getTask().getImageUrl(), mListeningSubTaskV2.getTouchUrl());
            }
        }
    }

    /**
     * 添加收藏
     */
    private void addNewsFavorite() {
        SubtaskApi.Companion.favSubTask(mTaskID, mSubtaskID, new ResultCallback4<BooleanRequestData>() {
            @Override
            public void onSuccess(BooleanRequestData data, int respcode) {
                super.onSuccess(data, respcode);
                ToastUtils3.showToast(R.string.favorite_success);
                // The local flag changes only after the server reports success, and showFavStatus
                // then redraws both icons from the new value.
                mListeningSubTaskV2.setFavorited(true);
                showFavStatus();
            }

            @Override
            public boolean onDataLoadFailed(BooleanRequestData data, int respcode) {
                ToastUtils3.showToast(R.string.favorite_fail);
                return super.onDataLoadFailed(data, respcode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * 展示收藏
     */
    private void showFavStatus() {
        // The bar icon and the result icon always show the same favorite state.
        mFavIcon.setImageResource(mListeningSubTaskV2.isFavorited() ? R.drawable.nav_bookmarked
                : R.drawable.nav_bookmark_grey);
        mFavIconResult.setImageResource(mListeningSubTaskV2.isFavorited() ? R.drawable.nav_bookmarked
                : R.drawable.nav_bookmark_grey);
    }

    @Override
    public void onSubscribe(Task task, boolean result) {
        // 当前子任务所属的任务被订阅成功时，同步其订阅状态
        if (result
                && task != null
                && mListeningSubTaskV2 != null
                && mListeningSubTaskV2.getTask() != null
                && mListeningSubTaskV2.getTask().getID().equals(task.getID())) {
            mListeningSubTaskV2.getTask().setSubscribed(true);
        }
    }

    @Override
    public void onUnsubscribe(Task task, boolean result) {
        // 当前子任务所属的任务被取消订阅成功时，同步其订阅状态
        if (result
                && task != null
                && mSubTaskDetailData != null
                && mListeningSubTaskV2.getTask() != null
                && mListeningSubTaskV2.getTask().getID().equals(task.getID())) {
            mListeningSubTaskV2.getTask().setSubscribed(false);
        }
    }

    /**
     * 移除收藏
     */
    private void removeNewsFavorite() {
        SubtaskApi.Companion.unfavSubTask(mTaskID, mSubtaskID, new ResultCallback4<BooleanRequestData>() {
            @Override
            public void onSuccess(BooleanRequestData data, int respcode) {
                super.onSuccess(data, respcode);
                ToastUtils3.showToast(R.string.cancel_favorite_success);
                mListeningSubTaskV2.setFavorited(false);
                showFavStatus();
            }

            @Override
            public boolean onDataLoadFailed(BooleanRequestData data, int respcode) {
                ToastUtils3.showTextToast(getString(R.string.cancel_favorite_fail));
                return super.onDataLoadFailed(data, respcode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    @Override
    public void onRequestReloadCallback(String loadingTip) {
        // A reload always fetches again. Because mSubTaskDetailData is not cleared, fetchRecords
        // does not run again on a reload.
        mListeningContainerView.reset();
        fetchSubTask();
    }

    @Override
    public void onListeningFragmentCreate(String tag) {
        mFragmentCreateCount++;
        // Fetching waits for the third creation. The counter is never reset, so every later
        // creation (fourth, fifth and so on) starts another fetch.
        if (mFragmentCreateCount >= 3) {
            fetchSubTask();
        }
    }

    protected void fetchSubTask() {
        ListeningSubtaskApi.INSTANCE.getListeningData(mTaskID, mSubtaskID, new ResultCallback4<ListeningSubtaskV2DetailResult>() {
            @Override
            public void onStart() {
                // Sends 0 when the request starts. Listeners get 1 with a loaded result, and 2 on
                // failure or on a result that has no subtask or task.
                ListeningEventDispatcher.getInstance().dispatch(0);
            }

            @Override
            public void onDataLoaded(@NonNull ListeningSubtaskV2DetailResult data, int respcode, boolean isCache) {
                super.onDataLoaded(data, respcode, isCache);
                if (isFinishing()) {
                    return;
                }
                // A response with no subtask or no task is reported as a failure event, and the
                // stored data and the container view are left untouched.
                if (data.getData() == null || data.getData().getTask() == null) {
                    ListeningEventDispatcher.getInstance().dispatch(2, data, respcode);
                    return;
                }
                // Checked before the assignment below, so fetchRecords runs only on the first
                // successful load.
                if (mSubTaskDetailData == null) {
                    fetchRecords();
                }
                mSubTaskDetailData = data;
                mListeningSubTaskV2 = mSubTaskDetailData.getData();
                if (mListeningSubTaskV2.getTask() != null) {
                    mListeningSubTaskV2.getTask().setSubscribed(mIsSubcribed);
                }
                ListeningEventDispatcher.getInstance().dispatch(1, data, respcode, isCache);
                // The container receives the whole result, wrapped, after the listeners have been
                // notified.
                mListeningContainerView.setListenDataData(new ListeningDataWrapper(data));
                showFavStatus();
            }

            @Override
            public boolean onDataLoadFailed(@NonNull ListeningSubtaskV2DetailResult data, int respcode) {
                super.onDataLoadFailed(data, respcode);
                if (isFinishing()) {
                    return false;
                }
                mListeningContainerView.onDataFail(data.getMessage());
                ListeningEventDispatcher.getInstance().dispatch(2, data, respcode);
                // Response code -40966 makes the comment bar unclickable, and other failure codes
                // leave it as it is. The method returns true once it has handled the failure, or
                // false when the activity is finishing; the base class result is not used.
                int code = data.getCode();
                if(code == -40966){
                    mCommentView.setClickable(false);
                }
                return true;
            }
        });
    }

    protected void togglePlayback() {
        // Without a current playlist item there is nothing to toggle, and the item's URL is needed
        // for the network check.
        if (AudioPlayerController.getInstance().getCurrentItem() == null) {
            return;
        }
        // Audio the network setting allows toggles at once. Otherwise the toggle waits for the
        // user's answer and happens only when play is allowed.
        boolean isMarked = ListeningNetworkHelper.Companion.isAudioCanPlay(mTaskID, mSubtaskID, AudioPlayerController.getInstance().getCurrentItem().getUrl());
        if (isMarked) {
            AudioPlayerController.getInstance().playOrPause();
        } else {
            ListeningNetworkHelper.Companion.continuePlay(mTaskID, mSubtaskID, AudioPlayerController.getInstance().getCurrentItem().getUrl(), new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean success) {
                    if (success) {
                        AudioPlayerController.getInstance().playOrPause();
                    }
                    return null;
                }

            });
        }
    }

    protected void playPreviousSentence() {
        try {
            // pre declares the checked RemoteException, which is only printed here; next needs no
            // handler.
            PlayControl.getInstance().pre();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    protected void playNextSentence() {
        PlayControl.getInstance().next();
    }

    protected boolean isEmptyListeningTask(ListeningSubtaskV2 listeningSubTaskV2) {
        // Data counts as empty when the subtask or its CMS data is missing. hasAudioURL and hasLRC
        // both build on this check.
        return listeningSubTaskV2 == null || listeningSubTaskV2.getCmsData() == null;
    }

    protected boolean hasAudioURL(ListeningSubtaskV2 listeningSubTaskV2) {
        return !isEmptyListeningTask(listeningSubTaskV2) && !TextUtils.isEmpty(listeningSubTaskV2.getCmsData().getAudioUrl());
    }

    protected boolean hasLRC(ListeningSubtaskV2 listeningSubTaskV2) {
        return !isEmptyListeningTask(listeningSubTaskV2) && !ListUtils.isEmpty(listeningSubTaskV2.getCmsData().getContent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When audio is queued, the container's play toggle is unchecked as the screen pauses.
        if (AudioPlayerController.getInstance().hasPlaylistItems()) {
            mListeningContainerView.getHSListeningIndicatorContainerView().getToggleButton().setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the activity from the same three listener hubs it joined in onCreate.
        super.onDestroy();
        EventTracker.getInstance().unregisterListener(this);
        FragmentCreateDispatcher.getInstance().unregisterListener(this);
        Subscriber.getInstance().removeListener(this);
    }

    @Override
    protected void onPauseBI() {
        // Page tracking sends the three IDs, and each may be null when the intent lacks it.
        HashMap<String, String> parentPageInfo = new HashMap<String, String>();
        parentPageInfo.put("taskid", mTaskID);
        parentPageInfo.put("subtaskid", mSubtaskID);
        parentPageInfo.put("groupid", mGroupID);

        EventTracker2.getInstance().trackPage(this, parentPageInfo);
    }

    /**
     * 按钮收藏的动画
     */
    private void startStoreAnim(View view) {
        if (view == null) {
            return;
        }
        // Scale and alpha are reset first, so a repeated tap starts again from full size and full
        // opacity. The icon then grows to twice its size and fades out over 300 ms.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
        view.animate().scaleX(2.0f).scaleY(2.0f).alpha(0.0f).setDuration(300).start();
    }

}
