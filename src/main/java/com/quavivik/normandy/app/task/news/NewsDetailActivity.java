/*
 * Shows one news subtask as a scrolling list of paragraphs, with a title header and a footer that
 * holds the completion button, the parent task card and up to two recommended tasks. onCreate
 * wires the views, then handleIntentData reads the ids from the intent and fires the detail, task
 * and start-study requests together. A successful detail response renders the content and then
 * asks for the comment count. mNewsSubTask, mTask and mIsSubcribed are shared by the detail and
 * task callbacks. setCompleteBt and setTaskInfo are called from both callbacks and return early
 * until their inputs exist, so the footer is complete whichever response arrives second. A timer
 * started in onCreate gates the completion request, and the comment and login listeners registered
 * in onCreate are removed in onDestroy.
 */
package com.quavivik.normandy.app.task.news;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.SubTaskSummery;
import com.quavivik.hstask.api.model.SubTaskSummeryResult;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstaskcomment.TaskCommentActivity;
import com.quavivik.hstaskcomment.api.model.CommentChangeLog;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;
import com.quavivik.android.common.pagecontrol.HJPageStatus;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.normandy.app.task.BaseSubtaskActivity;
import com.quavivik.normandy.app.task.news.model.NewsSubTask;
import com.quavivik.normandy.app.task.news.model.NewsSubTaskDetailResult;
import com.quavivik.normandy.app.task.news.model.NewsUGCInfo;
import com.quavivik.normandy.app.task.news.model.ParagraphInfo;
import com.quavivik.normandy.app.task.view.NewsPullToRefreshListView;

import java.util.HashMap;
import java.util.List;

import common.NewsSubTaskApi;
import common.TaskInfoViewHelper;
import common.SubTaskHelper;
import common.RecommendTaskAdapter;
import common.NewsDetailListAdapter;
import common.NewsSubTaskDetail;
import common.StudyTimeHelper;
import common.ActivityRequestCallback;
import common.LoginManager;
import common.LoginListener;
import common.ShareHelper;
import common.TrackerManager;
import common.RequestCallback;
import common.NewsAudioHelper;
import common.NewsPreferences;
import common.TaskApi;
import app.core.TaskNavigator;
import common.SubTaskSummeryApi;
import common.UserStatusManager;
import common.SafeHandler;
import common.CommonDialog;
import common.LessonProgressManager;
import common.CommentChangeManager;
import common.CommentChangeListener;
import app.core.ToastUtil;
import common.CollectionUtils;
import common.DensityUtil;
import common.LoadingClickListener;
import common.ListViewUtils;

/**
 * Acts as its own listener for view clicks, loading-view retries, pull gestures, text size
 * changes, comment count changes and login events. It is also handed to the list adapter as that
 * adapter's last constructor argument.
 */
public class NewsDetailActivity extends BaseSubtaskActivity implements View.OnClickListener, LoadingClickListener,
        PullToRefreshBase.OnRefreshListener2, WordSearchTextView.OnActionModeCancelListener,
        ChangeNewsTextSizeView.OnTextSizeChangeListener, CommentChangeListener, LoginListener {

    public final static String TAG = NewsDetailActivity.class.getSimpleName();
    protected String mGroupID;
    private String mTaskID;
    private String mSubtaskID;
    private DataRequestView mDataRequestView;
    private View mPullLoadingView;
    private Context mContext;
    LayoutInflater mLayoutInflater;
    private View mHeaderView;
    private NewsPullToRefreshListView mNewsDetailListView;
    private ListView mRecommendCircleListView;
    private ImageView mTranslateButton;
    private TextView mTitleTextView;
    private NewsDetailListAdapter mNewsDetailListAdapter;
    /**
     * Null until the first detail response succeeds. onStart, the failure handler and the comment
     * click all treat null as nothing loaded yet.
     */
    private NewsSubTaskDetail mSubTaskDetailData;
    //查看译文按钮
    private View mTranslateLayout;
    //下一篇按钮
    private View mNextNewsView;
    //回到顶部按钮
    private View mQuickReturnView;

    private AlphaAnimation mShowAlphaAnimation;
    private AlphaAnimation mHideAlphaAnimation;
    private TranslateAnimation mShowUpTranslateAnimation;
    private TranslateAnimation mShowDownTranslateAnimation;
    /**
     * Starts from the intent's "is_subscribed" extra and is overwritten by the task detail
     * response. It decides whether start-study is marked and whether the finish button is shown.
     */
    private boolean mIsSubcribed;
    /**
     * Read only to choose the tracking event name when the bookmark icon is tapped.
     */
    private NewsUGCInfo mNewsItemUGC = new NewsUGCInfo();
    private boolean mIsTranslate = false;
    /**
     * Last size chosen in the size picker. It is written to preferences only when that dialog is
     * confirmed; 16 matches the default used when reading preferences back.
     */
    private int mSelectTextSize = 16;
    /**
     * Runs the study-time countdown and the delayed reset of the pull list.
     */
    private SafeHandler mHandler = new SafeHandler();
    private TranslateAnimation mHideTranslateAnimation;
    /**
     * Last shown state of the back-to-top button, so the scroll listener animates only when the
     * state flips.
     */
    private boolean mQuickReturnViewVisible = false;
    /**
     * Page position checked by canPullUp and canPullDown.
     */
    private HJPageStatus mLastHJPageStatus = HJPageStatus.HJ_PAGE_CURRENT_STATUS_NONE;
    private HJNewsAudioController mHJNewsAudioUIController;
    private TextView mCommentNumber;
    private ImageView mFavIcon;
    private ImageView mFavBackIcon;
    private ImageView mCommentIcon;
    /**
     * Source of the comment badge. It may be created locally by onCommentChange if a change
     * arrives before the summary request returns.
     */
    private SubTaskSummery mSubTaskSummery;
    private AudioItemModel mAudioItemModel;
    private Task mTask;

    private NewsSubTask mNewsSubTask;
    private String mNewsComeFrom;
    private Button mFinishBt;
    private View mRecommendTitle;
    private View mTaskView;
    private CommonDialog mDialog;
    /**
     * Stays false until the required study time has elapsed after creation; completeTask refuses
     * to complete before then.
     */
    private boolean mIsStudyTimeEnough = false;
    /**
     * Tracks the detail request and the pull navigation; updateButtonEnable and the pull handlers
     * read or set it.
     */
    private LoadDetailStatus mLoadDetailStatus = LoadDetailStatus.LOADING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so the flag is already set when the base class's
        // onCreate runs.
        setShowNoTitle(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mContext = this;
        initActionBar();
        // initViews must run first, because setLoadingStatus needs mDataRequestView and
        // initListView adds its header and footer to mNewsDetailListView. handleIntentData comes
        // last because its callbacks touch all of these views.
        initViews();
        setLoadingStatus();
        initListView();
        initAnimation();
        handleIntentData(getIntent());

        // The countdown starts at creation, not on resume, so time spent paused still counts
        // toward completion.
        startCountDownTime();

        // 注册用户信息监听
        CommentChangeManager.getInstance().register(this);
        LoginManager.getInstance().addLoginListener(this);
    }

    /**
     * Posts a one-shot flag flip after the required study time. postDelayed takes milliseconds, so
     * a value of 30000 lets completion proceed 30 seconds after onCreate.
     */
    private void startCountDownTime() {
        int studyTime = StudyTimeHelper.getRequiredStudyTime();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsStudyTimeEnough = true;
            }
        }, studyTime);
    }

    /**
     * The screen draws its own bar from the layout and hides the platform action bar. Back, share,
     * bookmark and comment taps all route to onClick. mFavBackIcon mirrors the bookmark icon and
     * is the view startStoreAnim scales and fades.
     */
    private void initActionBar() {
        setActionBarEnable(false);

        mFavIcon = (ImageView) findViewById(R.id.bar_store);
        mFavBackIcon = (ImageView) findViewById(R.id.bar_store2);
        mCommentIcon = (ImageView) findViewById(R.id.bar_comment);
        mCommentNumber = (TextView) findViewById(R.id.bar_comment_count);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bar_share).setOnClickListener(this);

        mFavIcon.setOnClickListener(this);
        mCommentIcon.setOnClickListener(this);
        ActionBar actionBar = this.getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

    }

    /**
     * Header first: initListViewHeader assigns mLayoutInflater, and both findHeaderViews and
     * initListViewFooter depend on it.
     */
    private void initListView() {
        initListViewHeader();
        findHeaderViews();
        initListViewFooter();

    }

    private void initViews() {
        mTranslateButton = (ImageView) findViewById(R.id.bar_translate);
        mTranslateLayout = findViewById(R.id.bar_translate_layout);
        mNextNewsView = findViewById(R.id.next_button_view);
        mQuickReturnView = findViewById(R.id.top_button_view);
        mNewsDetailListView = (NewsPullToRefreshListView) findViewById(R.id.news_detail_listview);
        mHJNewsAudioUIController = (HJNewsAudioController) findViewById(R.id.play_controller);
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mPullLoadingView = findViewById(R.id.pull_loading_data_request_view);
        mTranslateButton.setOnClickListener(this);
        mNextNewsView.setOnClickListener(this);
        mQuickReturnView.setOnClickListener(this);
        mDataRequestView.setOnLoadingViewClickListener(this);
        mNewsDetailListView.setOnRefreshListener(this);
        mNewsDetailListView.setScrollingWhileRefreshingEnabled(true);
        // Pulling starts out disabled, so the pull-start and pull-end callbacks fire only once a
        // pull mode is enabled on this list.
        mNewsDetailListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mNewsDetailListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows once the list has scrolled at least three screen
                // heights. With a 1920 px tall screen, it appears after 5760 px of scrolling.
                boolean isShow = ListViewUtils.getScrollDistance(view) >= DensityUtil.getScreenSize(NewsDetailActivity.this).y * 3;
                // Animates only on a change of state, so the fade is not restarted on every scroll
                // event.
                if (mQuickReturnViewVisible != isShow) {
                    AlphaAnimation alphaAnimation = isShow ? mShowAlphaAnimation : mHideAlphaAnimation;
                    mQuickReturnView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                    mQuickReturnView.setAnimation(alphaAnimation);
                    mQuickReturnView.startAnimation(alphaAnimation);
                }
                mQuickReturnViewVisible = isShow;

            }
        });

    }

    private void setLoadingStatus() {
        mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
    }

    /**
     * RELATIVE_TO_SELF values are fractions of the view's own size. The up animation slides in
     * from one full height below its place, and the down and hide animations slide from its place
     * to one height below. Every animation here lasts 500 ms.
     */
    private void initAnimation() {
        mShowUpTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        mShowUpTranslateAnimation.setDuration(500);
        mShowDownTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        mShowDownTranslateAnimation.setDuration(500);
        mHideTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        mHideTranslateAnimation.setDuration(500);
        mShowAlphaAnimation = new AlphaAnimation(0, 1);
        mShowAlphaAnimation.setDuration(500);
        mHideAlphaAnimation = new AlphaAnimation(1, 0);
        mHideAlphaAnimation.setDuration(500);
    }

    /**
     * Builds the share text from type 1 paragraphs, which the comment in setNewsDetailData marks
     * as the original text. Appending stops once the text reaches 140 characters, and the result
     * is cut to its first 139. For example, paragraphs of 100 and 60 characters give 160, which is
     * shared as 139. Nothing is shared before the detail loads or when the paragraph list is
     * empty.
     */
    private void onShare() {
        if (mNewsSubTask == null) {
            return;
        }
        List<ParagraphInfo> mCurParagraphList = mNewsSubTask.getCmsData().getNewsParagraphList();
        if (!CollectionUtils.isEmpty(mCurParagraphList)) {
            StringBuilder shareContentStringBuilder = new StringBuilder();
            for (int i = 0; i < mCurParagraphList.size(); i++) {
                ParagraphInfo paragraphInfo = mCurParagraphList.get(i);
                if (paragraphInfo.getType() == 1) {
                    shareContentStringBuilder.append(paragraphInfo.getContent());
                    if (shareContentStringBuilder.length() >= 140) {
                        break;
                    }
                }
            }
            // A text of exactly 140 characters is also cut to 139.
            String shareContent = shareContentStringBuilder.toString().length() >= 140
                    ? shareContentStringBuilder.toString().substring(0, 139) : shareContentStringBuilder.toString();
            ShareHelper.INSTANCE.share(this, mNewsSubTask.getId(), "subtask", SubTaskHelper.getShareTitle(this, mNewsSubTask), shareContent,
                    mNewsSubTask.getCmsData().getImageUrl(), mNewsSubTask.getTouchUrl());
        }

    }

    @Override
    protected void onActionBarDoubleClicked() {
        super.onActionBarDoubleClicked();
        if (mNewsDetailListView != null) {
            // Smooth-scrolls the list back to its first row, which is the title header.
            mNewsDetailListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    /**
     * 通过入口结束知道要跳入那条新闻详情
     */
    private void handleIntentData(Intent intent) {
        // The group id is read from getIntent() rather than the parameter; at creation both are
        // the same intent. It is used only for page tracking in onPauseBI.
        mGroupID = this.getIntent().getStringExtra("groupid");
        mTaskID = intent.getStringExtra("taskid");
        mSubtaskID = intent.getStringExtra("subtaskid");
        mIsSubcribed = intent.getBooleanExtra("is_subscribed", false);
        mNewsComeFrom = intent.getStringExtra("intent_news_come_from");
        requestNewsDetail(false);
        requestTaskDetail();
        markStartStudy();
    }

    /**
     * Called at creation and again on login. Success stores the task, replaces the subscription
     * flag with the server's value, and refreshes the finish button and task card.
     */
    private void requestTaskDetail() {
        TaskApi.INSTANCE.requestTaskDetail(mTaskID, new RequestCallback() {
            public void handleTaskSuccess(TaskResult taskResult, int requestCode, boolean isHiddenProgressDialog) {
                mTask = taskResult.getData();
                mIsSubcribed = mTask.isSubscribed();
                setCompleteBt();
                setTaskInfo();
            }

            public boolean handleTaskFailure(TaskResult courseResult, int requestCode) {
                // Falls back to the callback's default failure handling and returns its result.
                return super.onFailure(courseResult, requestCode);
            }

            @Override
            public void onSuccess(AbsRequestData data, int requestCode, boolean isHiddenProgressDialog) {
                handleTaskSuccess((TaskResult) data, requestCode, isHiddenProgressDialog);
            }

            @Override
            public boolean onFailure(AbsRequestData data, int requestCode) {
                return handleTaskFailure((TaskResult) data, requestCode);
            }

        });
    }

    /**
     * Fetches the comment total for the badge. Totals of zero or less show no text and the grey
     * icon, 1 to 99 show the number, and 100 or more show "99+", so 250 appears as "99+". The
     * isFinishing check keeps a late response from updating a closing screen.
     */
    private void requestSummery() {
        SubTaskSummeryApi.INSTANCE.requestSummery(mTaskID, mSubtaskID, new RequestCallback() {
            public void handleSummerySuccess(SubTaskSummeryResult totalCount, int requestCode) {
                super.onSuccess(totalCount, requestCode);
                if (totalCount != null && totalCount.getData() != null && !isFinishing()) {
                    mSubTaskSummery = totalCount.getData();
                    mCommentNumber.setText(String.valueOf(mSubTaskSummery.getTotalCount() <= 0 ? "" : mSubTaskSummery.getTotalCount() >= 100 ? "99+"
                            : mSubTaskSummery.getTotalCount()));
                    mCommentIcon.setImageResource(mSubTaskSummery.getTotalCount() <= 0 ? R.drawable.nav_post_grey : R.drawable.nav_post_num_greg);
                }
            }

            public boolean handleSummeryFailure(SubTaskSummeryResult totalCount, int requestCode) {
                // This particular error code is shown as no comments: the badge is cleared, the
                // grey icon is used, and true marks the failure handled. Any other code goes to
                // the default handling.
                if (null != totalCount && totalCount.getCode() == -17838085) {
                    mCommentNumber.setText("");
                    mCommentIcon.setImageResource(R.drawable.nav_post_grey);
                    return true;
                } else {
                    return super.onFailure(totalCount, requestCode);
                }
            }

            @Override
            public void onSuccess(AbsRequestData data, int requestCode) {
                handleSummerySuccess((SubTaskSummeryResult) data, requestCode);
            }

            @Override
            public boolean onFailure(AbsRequestData data, int requestCode) {
                return handleSummeryFailure((SubTaskSummeryResult) data, requestCode);
            }

        });
    }

    /**
     * Only subscribed users are marked as having started. On success, the lesson progress manager
     * is told about this task and subtask.
     */
    private void markStartStudy() {
        if (mIsSubcribed) {
            NewsSubTaskApi.INSTANCE.markStartStudy(mTaskID, mSubtaskID, new RequestCallback() {
                public void markStudySuccess(BaseRequestData baseRequestData, int requestCode) {
                    super.onSuccess(baseRequestData, requestCode);
                    LessonProgressManager.getInstance().notifyChange(2, mTaskID, mSubtaskID);
                }

                @Override
                public void onSuccess(AbsRequestData data, int requestCode) {
                    markStudySuccess((BaseRequestData) data, requestCode);
                }
            });
        }

    }

    /**
     * A launch with a different subtask id, or with no current id, is restarted with its flags
     * cleared. Without FLAG_ACTIVITY_SINGLE_TOP it opens a new instance instead of coming back to
     * onNewIntent. The same id, compared ignoring case, is ignored, so "A" followed by "a" does
     * nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String nextSubtaskID = intent.getStringExtra("subtaskid");
        if (mSubtaskID == null || !mSubtaskID.equalsIgnoreCase(nextSubtaskID)) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    private void initListViewHeader() {
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates against the list so the layout params fit it, but passes false so addHeaderView
        // is the one that attaches the view.
        mHeaderView = mLayoutInflater.inflate(R.layout.listview_header_news_detail, mNewsDetailListView.getRefreshableView(), false);
        mNewsDetailListView.getRefreshableView().addHeaderView(mHeaderView);

    }

    private void findHeaderViews() {
        mTitleTextView = (TextView) mHeaderView.findViewById(R.id.article_title);
    }

    /**
     * Requires mSubTaskDetailData to be set, which only showNewsInfo guarantees before calling it.
     */
    private void setHeaderViewData() {
        mTitleTextView.setText(mSubTaskDetailData.getSubtask().getTitle());
    }

    /**
     * The footer carries the finish button, the recommendation title and list, and the task card.
     * The card stays hidden until setTaskInfo has a task to bind.
     */
    private void initListViewFooter() {

        View footerView = mLayoutInflater.inflate(R.layout.listview_footer_news_detail_releated_category, mNewsDetailListView.getRefreshableView(),
                false);
        mNewsDetailListView.getRefreshableView().addFooterView(footerView);
        mFinishBt = (Button) footerView.findViewById(R.id.news_finish_bt);
        mRecommendTitle = footerView.findViewById(R.id.recommend_title);
        mRecommendCircleListView = (ListView) footerView.findViewById(R.id.related_category_listview);
        mRecommendCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each recommendation row holds a Task, which is opened directly and tracked.
                Task item = (Task) parent.getItemAtPosition(position);
                TaskNavigator.INSTANCE.openTask(NewsDetailActivity.this, item);
                TrackerManager.getInstance().event(NewsDetailActivity.this, "task_lesson_recommend") //
                        .send();

            }
        });

        mFinishBt.setOnClickListener(this);
        mTaskView = ButterKnife.findById(footerView, R.id.task_info_layout);
        mTaskView.setVisibility(View.GONE);
        mTaskView.setOnClickListener(this);

    }

    /**
     * Marks the load as running, resets the back-to-top button and sends the request. The
     * callback's helper methods cast the raw response to the detail result type. The comment count
     * is requested only after a successful detail.
     */
    private void requestNewsDetail(boolean isFlipping) {
        mLoadDetailStatus = LoadDetailStatus.LOADING;
        updateButtonEnable();
        NewsSubTaskApi.INSTANCE.requestDetail(mTaskID, mSubtaskID, new RequestCallback() {

            @Override
            public void onStart() {
                // Shows the full-screen loading state only on the first load. A reload keeps
                // content that is already on screen.
                if (mSubTaskDetailData == null) {
                    mLoadDetailStatus = LoadDetailStatus.LOADING;
                    updateButtonEnable();
                    mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            public void handleDetailSuccess(NewsSubTaskDetailResult newsSubTaskDetailResult, int requestCode) {
                super.onSuccess(newsSubTaskDetailResult, requestCode);
                mLoadDetailStatus = LoadDetailStatus.FINISH;
                mSubTaskDetailData = newsSubTaskDetailResult.getData();
                mNewsSubTask = (NewsSubTask) mSubTaskDetailData.getSubtask();
                // A missing subtask or an empty paragraph list shows the no-data state.
                // showNewsInfo still runs and does its own null checks.
                if (mNewsSubTask == null || CollectionUtils.isEmpty(mNewsSubTask.getCmsData().getNewsParagraphList())) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                }
                showNewsInfo(false);
                updateButtonEnable();
                requestSummery();
            }

            public boolean handleDetailFailure(NewsSubTaskDetailResult newsSubTaskDetailResult, int requestCode) {
                super.onFailure(newsSubTaskDetailResult, requestCode);
                mLoadDetailStatus = LoadDetailStatus.FINISH;
                // This specific error code makes the comment icon unclickable.
                if (null != newsSubTaskDetailResult && newsSubTaskDetailResult.getCode() == -40966) {
                    mCommentIcon.setClickable(false);
                }
                // The error overlay replaces the screen only when no usable content has been
                // shown, so a failed reload leaves the earlier article visible.
                if (mSubTaskDetailData == null || mSubTaskDetailData.getSubtask() == null
                        || CollectionUtils.isEmpty(((NewsSubTask) mSubTaskDetailData.getSubtask()).getCmsData().getNewsParagraphList())) {
                    if (null != newsSubTaskDetailResult) {
                        mDataRequestView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, newsSubTaskDetailResult.getMessage());
                    } else {
                        mDataRequestView.showStatus(LoadingStatus.STATUS_ERROR);
                    }
                    mPullLoadingView.setVisibility(View.GONE);
                }
                updateButtonEnable();
                // Always reports the failure as handled, after super.onFailure has already run.
                return true;
            }

            @Override
            public void onSuccess(AbsRequestData data, int requestCode) {
                handleDetailSuccess((NewsSubTaskDetailResult) data, requestCode);
            }

            @Override
            public boolean onFailure(AbsRequestData data, int requestCode) {
                return handleDetailFailure((NewsSubTaskDetailResult) data, requestCode);
            }

        });
    }

    /**
     * Hides the back-to-top button, clears its visible flag, and sets its bottom margin from
     * whether the next-news button is visible: 8 dp when it is, zero otherwise.
     */
    private void updateButtonEnable() {
        if (mLoadDetailStatus != LoadDetailStatus.FINISH) {
            setQuickReturnViewMargins(mNextNewsView.getVisibility() == View.VISIBLE ? true : false);
            mQuickReturnViewVisible = false;
            mQuickReturnView.setVisibility(View.INVISIBLE);
            return;
        }
        setQuickReturnViewMargins(mNextNewsView.getVisibility() == View.VISIBLE ? true : false);
        mQuickReturnViewVisible = false;
        mQuickReturnView.setVisibility(View.INVISIBLE);
    }

    private void initPreviousAndNextNewsInfo() {
        // The (true, false) proxy targets the top loading layout and (false, true) the bottom one;
        // both last-updated labels are cleared.
        mNewsDetailListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
        mNewsDetailListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
    }

    /**
     * Renders everything once both the detail and its paragraph list are present; otherwise it
     * shows the no-data state. The back-to-top button is hidden again for the new content, and its
     * margin depends on whether the screen was opened from favorites.
     */
    private void showNewsInfo(boolean isFlipping) {
        if (null == mSubTaskDetailData || null == mNewsSubTask || mNewsSubTask.getCmsData().getNewsParagraphList() == null) {
            mDataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
        } else {
            setHeaderViewData();
            setNewsDetailData(isFlipping);
            setCommentView();
            setAudioView();
            setRecommendCircleList();
            setCompleteBt();
            setTaskInfo();
            showFavStatus();
            mQuickReturnView.setVisibility(View.INVISIBLE);
            mQuickReturnViewVisible = false;
            setQuickReturnViewMargins(!isComeFromFavorite());
            // The translate area shows when at least one type 2 paragraph exists.
            // setNewsDetailData separately decides whether the button inside it is visible.
            mTranslateLayout.setVisibility(isShowTranslate() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true at the first type 2 paragraph, and false for a missing subtask or an empty
     * list.
     */
    private boolean isShowTranslate() {
        if (mNewsSubTask == null || CollectionUtils.isEmpty(mNewsSubTask.getCmsData().getNewsParagraphList())) {
            return false;
        }
        for (ParagraphInfo p : mNewsSubTask.getCmsData().getNewsParagraphList()) {
            if (2 == p.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns until both the task and the footer card exist, so either the task or the detail
     * callback can be the one that binds the card.
     */
    private void setTaskInfo() {
        if (null == mTask || null == mTaskView) {
            return;
        }
        mTaskView.setVisibility(View.VISIBLE);
        TaskInfoViewHelper.bindTaskView(this, mTask, mTaskView, 1);
    }

    /**
     * The button shows only for subscribed users. Once the subtask is COMPLETE it is disabled and
     * labelled as completed.
     */
    private void setCompleteBt() {
        if (null == mFinishBt || null == mNewsSubTask) {
            return;
        }
        mFinishBt.setVisibility(mIsSubcribed ? View.VISIBLE : View.GONE);
        mFinishBt.setEnabled(mNewsSubTask.getStatus() != SubTask.SubTaskStatus.COMPLETE);
        mFinishBt.setText(mNewsSubTask.getStatus() != SubTask.SubTaskStatus.COMPLETE ? R.string.complete_study : R.string.completed);
    }

    private void setQuickReturnViewMargins(boolean hasAudioPlay) {
        if (mQuickReturnView.getLayoutParams() == null) {
            return;
        }
        // The cast requires the button's layout params to be LinearLayout params. A null value
        // returns early instead.
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) mQuickReturnView.getLayoutParams();
        if (hasAudioPlay) {
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 8));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        mQuickReturnView.setLayoutParams(layoutParams);
    }

    private void setCommentView() {
        if (null != mNewsSubTask && null != mNewsSubTask.getCmsData().getWordList() && mNewsSubTask.getCmsData().getWordList().size() != 0) {
        }
    }

    /**
     * Shows at most two recommendations, so five tasks become the first two. With none, both the
     * list and its title are hidden.
     */
    private void setRecommendCircleList() {
        if (null != mNewsSubTask && mSubTaskDetailData.getRecommendTasks().size() > 0) {
            int count = Math.min(mSubTaskDetailData.getRecommendTasks().size(), 2);
            List<Task> mRecommendTasks = mSubTaskDetailData.getRecommendTasks().subList(0, count);
            mRecommendCircleListView.setAdapter(new RecommendTaskAdapter(mContext, mRecommendTasks));
        } else {
            mRecommendCircleListView.setVisibility(View.GONE);
            mRecommendTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the player when the article has no audio URL. Otherwise it builds an audio item for
     * this subtask. The play state is reset to INIT only when the player's current audio is a
     * different item, so audio already playing for this article keeps its state.
     */
    private void setAudioView() {
        if (null == mHJNewsAudioUIController || mNewsSubTask == null) {
            return;
        }
        mHJNewsAudioUIController.setVisibility(TextUtils.isEmpty(mNewsSubTask.getCmsData().getAudioUrl()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(mNewsSubTask.getCmsData().getAudioUrl())) {
            return;
        }
        mAudioItemModel = new AudioItemModel();
        mAudioItemModel.setLocalFile(false);
        mAudioItemModel.setAudioUrl(mNewsSubTask.getCmsData().getAudioUrl());
        mAudioItemModel.setTitle(mNewsSubTask.getTitle());
        mAudioItemModel.setAudioType(1);
        mAudioItemModel.setExtra(NewsAudioHelper.INSTANCE.getAudioExtra(mNewsSubTask));
        mAudioItemModel.setSchemeUrl(SchemeActivity.Companion.buildSubTaskScheme(mTaskID, mSubtaskID));
        mHJNewsAudioUIController.setAudioItem(mAudioItemModel);
        if (!mAudioItemModel.isSameAudio(PlayControl.getInstance().getCurrentAudio())) {
            mHJNewsAudioUIController.updatePlayState(IHJAudioPlayerControl.PlayState.INIT);
        }
    }

    /**
     * A new adapter is created on the first call, while the adapter is null, or when
     * needSetAdapter is true; otherwise the existing adapter is notified. The translate button
     * needs both kinds of paragraph, so three type 1 and zero type 2 paragraphs hide it.
     */
    private void setNewsDetailData(boolean needSetAdapter) {
        final List<ParagraphInfo> mCurNewsParagraphList = mSubTaskDetailData.getSubtask().getCmsData().getNewsParagraphList();
        if (null == mNewsDetailListAdapter || needSetAdapter) {
            mNewsDetailListAdapter = new NewsDetailListAdapter(mContext, mTaskID, mSubTaskDetailData.getSubtask(), mSubTaskDetailData.getSubtask().getCmsData()
                    .getLangsType(), mSubTaskDetailData.getSubtask().getCmsData().getWordList(), this);
            mNewsDetailListView.setAdapter(mNewsDetailListAdapter);

        } else {
            mNewsDetailListAdapter.notifyDataSetChanged();
        }

        // 原文和译文段落都存在时才显示翻译按钮
        mTranslateButton.setVisibility(NewsDetailListAdapter.countParagraphsOfType(1, mCurNewsParagraphList) > 0
                && NewsDetailListAdapter.countParagraphsOfType(2, mCurNewsParagraphList) > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * On success the local subtask is marked favorited and both icons update. Either outcome shows
     * a toast, and failure returns true as handled.
     */
    private void addNewsFavorite() {
        NewsSubTaskApi.INSTANCE.addFavorite(mTaskID, mSubtaskID, new RequestCallback() {
            public void handleFavoriteSuccess(BooleanRequestData booleanRequestData, int requestCode) {
                super.onSuccess(booleanRequestData, requestCode);
                ToastUtil.show(R.string.favorite_success);
                mNewsSubTask.setFavorited(true);
                showFavStatus();
            }

            public boolean handleFavoriteFailure(BooleanRequestData courseResult, int requestCode) {
                super.onFailure(courseResult, requestCode);
                ToastUtil.show(R.string.favorite_fail);
                return true;
            }

            @Override
            public void onSuccess(AbsRequestData data, int requestCode) {
                handleFavoriteSuccess((BooleanRequestData) data, requestCode);
            }

            @Override
            public boolean onFailure(AbsRequestData data, int requestCode) {
                return handleFavoriteFailure((BooleanRequestData) data, requestCode);
            }

        });
    }

    /**
     * Both icons always show the same drawable. mNewsSubTask must be non-null, which every caller
     * shown ensures.
     */
    private void showFavStatus() {
        mFavIcon.setImageResource(mNewsSubTask.isFavorited() ? R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
        mFavBackIcon.setImageResource(mNewsSubTask.isFavorited() ? R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
    }

    /**
     * Mirrors addNewsFavorite: success clears the favorited flag and updates the icons, and
     * failure shows a toast and returns true.
     */
    private void removeNewsFavorite() {
        NewsSubTaskApi.INSTANCE.removeFavorite(mTaskID, mSubtaskID, new RequestCallback() {
            public void handleRemoveSuccess(BooleanRequestData booleanRequestData, int requestCode) {
                super.onSuccess(booleanRequestData, requestCode);
                ToastUtil.show(R.string.cancel_favorite_success);
                mNewsSubTask.setFavorited(false);
                showFavStatus();
            }

            public boolean handleRemoveFailure(BooleanRequestData booleanRequestData, int requestCode) {
                super.onFailure(booleanRequestData, requestCode);
                ToastUtil.showText(getString(R.string.cancel_favorite_fail));
                return true;
            }

            @Override
            public void onSuccess(AbsRequestData data, int requestCode) {
                handleRemoveSuccess((BooleanRequestData) data, requestCode);
            }

            @Override
            public boolean onFailure(AbsRequestData data, int requestCode) {
                return handleRemoveFailure((BooleanRequestData) data, requestCode);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the player view reference and removes the two listeners added in onCreate.
        super.onDestroy();
        mHJNewsAudioUIController = null;
        CommentChangeManager.getInstance().unregister(this);
        LoginManager.getInstance().removeLoginListener(this);
    }

    /**
     * Re-requests the task so the subscription flag, finish button and task card match the newly
     * logged-in user.
     */
    @Override
    public void onLogin(UserInfo userInfo) {
        requestTaskDetail();
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.bar_share:
                onShare();
                break;

            case R.id.bar_comment:

                // The comment tap is ignored until the detail has loaded.
                if (null == mSubTaskDetailData) {
                    return;
                }
                TrackerManager.getInstance().event(this, "task_lesson_to_comment") //
                        .send();
                TaskCommentActivity.start(this, mTaskID, mSubtaskID);
                break;
            case R.id.top_button_view:// 回到顶部，reset
                // Jumps to the first row without animation, unlike the smooth scroll used on a
                // double-click of the bar.
                mNewsDetailListView.getRefreshableView().setSelection(0);
                break;
            case R.id.next_button_view:// 下一篇
                trigerRequestNextNews(true);
                break;
            case R.id.bar_translate:// 查看译文

                // The adapter and mIsTranslate are flipped together only here, so the icon and
                // tracking event stay in step with what the adapter shows.
                if (null != mNewsDetailListAdapter) {
                    mNewsDetailListAdapter.toggleTranslation();
                    mIsTranslate = !mIsTranslate;
                    mTranslateButton.setImageResource(mIsTranslate ? R.drawable.trans_active : R.drawable.trans);
                    if (mIsTranslate) {
                        TrackerManager.getInstance().event(this, "task_lesson_bilingual") //
                                .send();
                    } else {
                        TrackerManager.getInstance().event(this, "task_lesson_original") //
                                .send();
                    }

                }

                break;
            case R.id.bar_store:
                if (mNewsSubTask == null) {
                    return;
                }
                // The animation and tracking run before the login check, so they happen even when
                // the user is sent to log in. Add or remove is chosen from the subtask's own
                // favorited flag.
                startStoreAnim(mFavBackIcon);
                TrackerManager
                        .getInstance()
                        .event(this, mNewsItemUGC.isFavorite() ? "news_detail_favorite_remove" : "news_detail_favorite_add")
                        .put("status",
                                UserStatusManager.getInstance().isLoggedIn() ? "1" : "0")
                        .send();
                if (LoginManager.getInstance().checkLogin(this, true)) {
                    if (mNewsSubTask.isFavorited()) {
                        removeNewsFavorite();
                    } else {
                        addNewsFavorite();
                    }

                }
                break;
            case R.id.news_finish_bt:
                completeTask();
                break;
            case R.id.task_info_layout:
                TaskNavigator.INSTANCE.openTask(this, mTask);
                TrackerManager.getInstance().event(this, "task_lesson_backtotask") //
                        .send();
                break;
            default:
                break;
        }

    }

    /**
     * Before the study time has elapsed, a reminder dialog is shown; it is created once and
     * reused. Otherwise the button is disabled while the request runs and re-enabled on either
     * outcome. On success the status becomes COMPLETE, and setCompleteBt then disables the button
     * with the completed label.
     */
    private void completeTask() {
        if (!mIsStudyTimeEnough) {
            TrackerManager.getInstance().event(this, "task_lesson_toofast") //
                    .send();
            if (null == mDialog) {
                mDialog = new CommonDialog(this);
                mDialog.setMessage(R.string.need_enough_time);
                mDialog.setSingleButton();
                mDialog.setPositiveButton(R.string.i_known, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
            mDialog.show();
            return;
        }
        mFinishBt.setEnabled(false);
        SubTaskHelper.completeSubTask(this, mTaskID, mSubtaskID, new ActivityRequestCallback(this) {

            public void handleCompleteSuccess(TaskResult courseResult, int requestCode) {
                super.onSuccess(courseResult, requestCode);
                mFinishBt.setEnabled(true);
                // The status setter takes the enum's raw value.
                mNewsSubTask.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                setCompleteBt();
            }

            public boolean handleCompleteFailure(TaskResult courseResult, int requestCode) {
                mFinishBt.setEnabled(true);
                return super.onFailure(courseResult, requestCode);
            }

            @Override
            public void onSuccess(AbsRequestData data, int requestCode) {
                handleCompleteSuccess((TaskResult) data, requestCode);
            }

            @Override
            public boolean onFailure(AbsRequestData data, int requestCode) {
                return handleCompleteFailure((TaskResult) data, requestCode);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Home acts like back, then the base class still handles the item.
        return super.onOptionsItemSelected(item);
    }

    private long mStartStudyTime;

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each visible period is timed from its own start.
        mStartStudyTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNewsSubTask != null) {
            long expandSeconds = (System.currentTimeMillis() - mStartStudyTime) / 1000;
        }
        if (mNewsDetailListAdapter != null) {
            // Lets the adapter pause its own activity when the screen leaves the foreground.
            mNewsDetailListAdapter.pause();
        }
    }

    @Override
    protected void onPauseBI() {
        // Page tracking carries the ids. The group id is an empty string when the screen is
        // launched through the four-argument startByID.
        HashMap<String, String> extraInfos = new HashMap<String, String>();
        extraInfos.put("taskid", mTaskID);
        extraInfos.put("subtaskid", mSubtaskID);
        extraInfos.put("groupid", mGroupID);
        TrackerManager.getInstance().trackPage(this, extraInfos);
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK, so callers that start this screen for a result see OK however
        // it is left, including through onCancelActionMode.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus mLoadingStatus) {
        // Retrying from the loading view reruns the detail request without forcing a new adapter.
        requestNewsDetail(false);
    }

    /**
     * The size picker previews each change live through onTextSizeChange. OK saves
     * mSelectTextSize, and every dismiss reloads the saved size and applies it. With 16 saved,
     * dragging to 20 and cancelling restores 16, while OK saves 20 first and dismiss then applies
     * 20.
     */
    private void showChangeTextSizeDialog() {
        ChangeNewsTextSizeView changeNewsTextSizeView = new ChangeNewsTextSizeView(NewsDetailActivity.this);
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setPositiveButton(R.string.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsPreferences.INSTANCE.putInt("default_news_text_size", mSelectTextSize);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                int textSize = NewsPreferences.INSTANCE.getInt("default_news_text_size", 16);
                changeText(textSize);
            }
        });
        dialog.setCustomView(changeNewsTextSizeView);
        changeNewsTextSizeView.setOnTextSizeChangeListener(this);
        dialog.show();
    }

    /**
     * Tracks the gesture, labels the top loading layout for the previous article, and marks the
     * state as LOADING_PAGE_PREVIOUS.
     */
    @Override
    public void onPullStartToRefresh(PullToRefreshBase refreshView) {

        TrackerManager.getInstance().event(this, "detail_last") //
                .put("method", "scroll") //
                .put("source", "news") //
                .send();

        initPullLabelText(true);
        mLoadDetailStatus = LoadDetailStatus.LOADING_PAGE_PREVIOUS;
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshBase refreshView) {
        trigerRequestNextNews(false);
        initPullLabelText(false);
    }

    /**
     * Tracks first in every case. When canPullUp is false, a click does nothing more, while a pull
     * resets the list so the bottom refresh indicator closes. When it is true, the state becomes
     * LOADING_PAGE_NEXT.
     */
    private void trigerRequestNextNews(boolean isClick) {

        TrackerManager.getInstance().event(this, "detail_next") //
                .put("method", isClick ? "click" : "scroll") //
                .put("source", "news") //
                .send();

        if (isClick) {
            if (!canPullUp()) {
                return;
            }
            mLoadDetailStatus = LoadDetailStatus.LOADING_PAGE_NEXT;
        } else {
            if (!canPullUp()) {
                resetNewsDetailListViewState(false);
                return;
            }
            mLoadDetailStatus = LoadDetailStatus.LOADING_PAGE_NEXT;
        }
    }

    /**
     * Waits 100 ms, ends the refresh, and selects row 0 for the previous direction or the
     * adapter's count for the next one. Any exception, such as one from a null adapter, is printed
     * rather than thrown.
     */
    private void resetNewsDetailListViewState(final boolean isPrivious) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    mNewsDetailListView.onRefreshComplete();
                    ((ListView) mNewsDetailListView.getRefreshableView()).setSelection(isPrivious ? 0 : mNewsDetailListAdapter.getCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Uses the neighbouring titles as pull hints, falling back to the no-previous or no-next text
     * when a title is empty or null.
     */
    private void setPullLabelToNewsTitle(String previousNewsTitle, String nextNewsTitle) {
        mNewsDetailListView.getLoadingLayoutProxy(true, false).setImageDrawable(getResources().getDrawable(R.drawable.arrow_pulldown));
        mNewsDetailListView.getLoadingLayoutProxy(false, true).setImageDrawable(getResources().getDrawable(R.drawable.arrow_pullup));
        mNewsDetailListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                !TextUtils.isEmpty(previousNewsTitle) ? previousNewsTitle : getString(R.string.no_previous_news));
        mNewsDetailListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
                !TextUtils.isEmpty(nextNewsTitle) ? nextNewsTitle : getString(R.string.no_next_news));

    }

    private void initPullLabelText(boolean isPrevious) {
        String pullLabel = isPrevious ? getString(R.string.pull_down_to_read_previous_news) : getString(R.string.pull_down_to_read_next_news);
        String releaseToReadLabel = isPrevious ? getString(R.string.pull_release_to_read_previous_news) : getString(R.string.pull_release_to_read_next_news);
        // (isPrevious, !isPrevious) selects only the top layout for previous and only the bottom
        // one for next. The refreshing and release labels share the same text.
        mNewsDetailListView.getLoadingLayoutProxy(isPrevious, !isPrevious).setPullLabel(pullLabel);
        mNewsDetailListView.getLoadingLayoutProxy(isPrevious, !isPrevious).setRefreshingLabel(releaseToReadLabel);
        mNewsDetailListView.getLoadingLayoutProxy(isPrevious, !isPrevious).setReleaseLabel(releaseToReadLabel);
    }

    private boolean canPullDown() {
        // True only for the NORMAL state or the reached-last state.
        return mLastHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL || mLastHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST;
    }

    private boolean canPullUp() {
        // True only for the NORMAL state or the reached-first state.
        return mLastHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL || mLastHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST;
    }

    @Override
    public void onCancelActionMode() {
        // Cancelling word-selection action mode leaves the screen through onBackPressed.
        onBackPressed();
    }

    private void changeText(int textSize) {
        mSelectTextSize = textSize;
        // Assumes the adapter already exists, which is true once the detail has rendered.
        mNewsDetailListAdapter.setTextSize(textSize);
    }

    @Override
    public void onTextSizeChange(int textSize) {
        changeText(textSize);
    }

    private boolean isComeFromFavorite() {
        // Putting the literal first makes a missing "intent_news_come_from" extra compare as false
        // instead of throwing; the match ignores case.
        return "favorite".equalsIgnoreCase(mNewsComeFrom);
    }

    /**
     * Applies a comment change to the badge without a new request, creating an empty summary if
     * none has arrived. The total is clamped at zero, so a count of 1 with a change of -3 becomes
     * 0, which shows a blank badge and the grey icon.
     */
    @Override
    public void onCommentChange(CommentChangeLog log) {
        if (null == mSubTaskSummery) {
            mSubTaskSummery = new SubTaskSummery();
        }
        mSubTaskSummery.setTotalCount(Math.max(0, mSubTaskSummery.getTotalCount() + log.changeCount));
        mCommentNumber.setText(String.valueOf(mSubTaskSummery.getTotalCount() <= 0 ? "" : mSubTaskSummery.getTotalCount() >= 100 ? "99+"
                : mSubTaskSummery.getTotalCount()));
        mCommentIcon.setImageResource(mSubTaskSummery.getTotalCount() <= 0 ? R.drawable.nav_post_grey : R.drawable.nav_post_num_greg);
    }

    /**
     * Resets scale and alpha first, so repeated taps restart from full size. It then grows the
     * view to twice its size while fading it out over 300 ms.
     */
    private void startStoreAnim(View view) {
        if (null == view) {
            return;
        }
        view.setScaleX(1);
        view.setScaleY(1);
        view.setAlpha(1);
        view.animate().scaleX(2).scaleY(2).alpha(0.0f).setDuration(300).start();
    }

    /**
     * LOADING covers the detail request, FINISH is set by either detail outcome, and the two page
     * states are set by the pull and next-article handlers.
     */
    enum LoadDetailStatus {
        LOADING, LOADING_PAGE_PREVIOUS, LOADING_PAGE_NEXT, FINISH
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP routes a launch onto an existing top instance through onNewIntent.
     * No subscription or source extras are set, so those default to false and null.
     */
    public static void startInSingleActivityForResult(Activity context, String newsId, String cardId,
                                                      String newsStage, int requestCode) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("subtaskid", newsId);
        intent.putExtra("taskid", cardId);
        intent.putExtra("newsstage", newsStage);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the activity overload, except the result is delivered to the fragment.
     */
    public static void startInSingleActivityForResult(Fragment context, String newsId, String cardId,
                                                      String newsStage, int requestCode) {
        Intent intent = new Intent(context.getActivity(), NewsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("subtaskid", newsId);
        intent.putExtra("taskid", cardId);
        intent.putExtra("newsstage", newsStage);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startByID(Context context, String taskID, String subTaskID, String from) {
        // Uses an empty group id and an unsubscribed flag; the task response later replaces the
        // subscription flag.
        startByID(context, taskID, subTaskID, "", from, false);
    }

    /**
     * A plain launch with every extra handleIntentData reads, and no single-top flag.
     */
    public static void startByID(Context context, String taskID, String subTaskID, String groupID, String from, boolean isSubscribe) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("taskid", taskID);
        intent.putExtra("subtaskid", subTaskID);
        intent.putExtra("groupid", groupID);
        intent.putExtra("is_subscribed", isSubscribe);
        intent.putExtra("intent_news_come_from", from);
        context.startActivity(intent);
    }
}
