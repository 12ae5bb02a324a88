/*
 * Shows one news study item inside a task: it reads the task and subtask ids from the launching
 * Intent, then fetches the news detail, the owning task and the comment summary through separate
 * API callbacks, and fills a paragraph list with a footer holding the completion button, the task
 * card and up to two recommended tasks. onCreate goes through PermissionAspect, and
 * onCreate_aroundBody0 then runs the setup in a fixed order, because later steps use views found
 * by earlier ones. The callbacks share state through fields: mSubTaskDetailData and mNewsSubTask
 * come from the detail request, mTask and mIsSubcribed from the task request, and mSubTaskSummery
 * from the summary request and from comment change events. A countdown sets mIsStudyTimeEnough,
 * which gates the completion submit, and the top bar handles favorite, comment, share, translate
 * and back.
 */
package com.quavivik.hssubtask.news;

import org.jetbrains.annotations.NotNull;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.content.news.NewsDetailView;
import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hssubtask.BaseSubtaskActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.news.model.NewsSubTask;
import com.quavivik.hssubtask.news.model.NewsSubTaskDetailData;
import com.quavivik.hssubtask.news.model.NewsSubTaskDetailResult;
import com.quavivik.hssubtask.news.model.NewsUGCInfo;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.SubTaskSummery;
import com.quavivik.hstask.api.model.SubTaskSummeryResult;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstaskcomment.TaskCommentActivity;
import com.quavivik.hstaskcomment.api.model.CommentChangeLog;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;

import java.util.HashMap;
import java.util.List;

import app.core.AccountListener;
import app.core.AppConfig4;
import app.core.AudioBindItemCallback;
import app.core.CommentChangeListener;
import app.core.CommentChangeNotifier;
import app.core.CommonDialog;
import app.core.ContextDataRequest;
import app.core.DensityUtils;
import app.core.EventTracker2;
import org.aspectj.runtime.reflect.Factory;
import app.core.JSONHammer;
import org.aspectj.lang.JoinPoint;
import app.core.LessonAPI;
import app.core.ListUtils;
import app.core.LoadingViewClickListener;
import app.core.NewsDetailCreate;
import app.core.ParagraphAdapter;
import app.core.PermissionAspect;
import core.RelatedTaskAdapter;
import app.core.ResultCallback4;
import core.ScrollHelper;
import app.core.ShareFacade;
import app.core.SubTaskHelper;
import app.core.SubtaskApi;
import app.core.SubtaskSchemeHelper;
import app.core.TaskApi;
import app.core.TaskEventDispatcher;
import app.core.TaskListItemBinder;
import app.core.TaskNavigator;
import app.core.ToastUtils3;
import app.core.UrlRouter;
import app.core.UserSession;
import app.core.WeakHandler2;

/**
 * 新闻知识点详情页
 * 类: {@link NewsSubTask}
 */
public class NewsDetailActivity extends BaseSubtaskActivity implements View.OnClickListener,
        LoadingViewClickListener, CommentChangeListener, AccountListener, AudioBindItemCallback {

    public final static String TAG = NewsDetailActivity.class.getSimpleName();
    private NewsDetailView mNewsDetailView;
    protected String mGroupID;
    private Task mTask;
    private NewsSubTask mNewsSubTask;
    private NewsUGCInfo mNewsItemUGC = new NewsUGCInfo();
    private ImageView mFavIcon;
    private ImageView mFavBackIcon;
    private ImageView mCommentIcon;
    private TextView mCommentNumber;
    private ImageView mTranslateButton;
    private boolean mIsTranslate = false;
    /**
     * Runs the delayed Runnable posted by startCountDownTime.
     */
    private WeakHandler2 mHandler = new WeakHandler2();
    /**
     * Built once in initAnimation and reused by the scroll listener for every fade in or out of
     * the quick return button.
     */
    private AlphaAnimation mShowAlphaAnimation, mHideAlphaAnimation;
    private DataRequestView mDataRequestView;
    private View mPullLoadingView;
    /** top to return */
    private View mQuickReturnView;
    /**
     * Last visibility applied to the quick return view, so the scroll listener starts an animation
     * only when the state flips. updateButtonEnable and showNewsInfo reset it to false when they
     * hide the view.
     */
    private boolean mQuickReturnViewVisible = false;
    private View mTranslateLayout;
    private Button mFinishBt;
    private View mRecommendTitle;
    private View mTaskView;
    /** recommend to circle */
    private ListView mRecommendCircleListView;
    /**
     * Stays null until a detail request succeeds. onStart and onFailure check it to decide whether
     * the page already shows content that should be kept.
     */
    private NewsSubTaskDetailData mSubTaskDetailData;
    private Context mContext;
    /** whether the minimum study time has passed */
    private boolean mIsStudyTimeEnough = false;
    private SubTaskSummery mSubTaskSummery;
    private String mTaskID;
    private String mSubtaskID;
    /**
     * Starts from the is_subscribed extra and is overwritten by the subscription flag of the task
     * fetched in requestTaskDetail. It decides whether the finish button shows and whether
     * markStartStudy reports reading.
     */
    private boolean mIsSubcribed;
    /**
     * updateButtonEnable compares this with FINISH, and requestNewsDetail and its callbacks set
     * it.
     */
    private LoadDetailStatus mLoadDetailStatus = LoadDetailStatus.LOADING;
    private String mNewsComeFrom;
    private CommonDialog mDialog;

    enum LoadDetailStatus {
        LOADING,
        LOADING_PAGE_PREVIOUS,
        LOADING_PAGE_NEXT,
        FINISH
    }

    /**
     * Puts the news id under "subtaskid" and the card under "taskid". With SINGLE_TOP, an instance
     * already on top receives onNewIntent instead of a new launch.
     */
    public static void startInSingleActivityForResult(Activity activity, String newsID, String card, String newsStage, int requestID) {
        Intent intent = new Intent();
        intent.setClass(activity, NewsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("subtaskid", newsID);
        intent.putExtra("taskid", card);
        intent.putExtra("newsstage", newsStage);
        activity.startActivityForResult(intent, requestID);
    }

    /**
     * Same extras and flag as the Activity overload, but the result is delivered to the fragment.
     */
    public static void startInSingleActivityForResult(Fragment fragment, String newsID, String card, String newsStage, int requestID) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), NewsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("subtaskid", newsID);
        intent.putExtra("taskid", card);
        intent.putExtra("newsstage", newsStage);
        fragment.startActivityForResult(intent, requestID);
    }

    public static void startByID(Context context, String taskID, String subTaskId, String newsCome) {
        // Uses an empty group id and not-subscribed as defaults. The task response can later set
        // subscription to true.
        startByID(context, taskID, subTaskId, "", newsCome, false);
    }

    /**
     * Has no single-top flag, so each call starts a new instance.
     */
    public static void startByID(Context context, String taskID, String subTaskId, String groupID, String newsCome, boolean followed) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("taskid", taskID);
        intent.putExtra("subtaskid", subTaskId);
        intent.putExtra("groupid", groupID);
        intent.putExtra("is_subscribed", followed);
        intent.putExtra("intent_news_come_from", newsCome);
        context.startActivity(intent);
    }

    /**
     * Hands the real setup to PermissionAspect as a closure. The aspect decides when
     * onCreate_aroundBody0 runs, which then calls super.onCreate and builds the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the original body through the aspect's around advice.
        try {
            // Builds the AspectJ join point for this execution from the static part prepared in
            // initJoinPoints. It carries this activity and the bundle.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            // The closure gets the activity, the bundle and the join point in that order, which is
            // the argument order of onCreate_aroundBody0.
            PermissionAspect.getInstance().onActivityCreate(new NewsDetailCreate(new Object[]{this, savedInstanceState,
                    joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the aspect, checked or not, leave onCreate unchanged
            // and unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Set in the static initializer before any instance exists, so onCreate always finds it
     * non-null.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("NewsDetailActivity.java", NewsDetailActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.news.NewsDetailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 185);
    }

    /**
     * Uses the generic cast so the compiler treats the throw as unchecked. The declared
     * RuntimeException return type only makes "throw rethrow(t)" compile, because the method
     * always throws and never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A static method cannot call super.onCreate, so onCreate_aroundBody0 reaches the superclass
     * through this instance helper.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * After a login the subscription state may change, so the task is fetched again to refresh the
     * finish button and the task card.
     */
    @Override
    public void onLogin(UserInfo profile) {
        requestTaskDetail();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onModifyAccount(UserInfo profile) {

    }

    /**
     * Builds the player item for an audio paragraph. It reads mNewsSubTask, so it depends on the
     * detail data already being loaded. The paragraph content is used as the stream URL, the whole
     * subtask is stored as JSON in the lyrics field, and the cover is a scheme link to this
     * subtask.
     */
    @NotNull
    @Override
    public AudioItemModel onAudioBindItemView(@NotNull ParagraphInfo info) {
        AudioItemModel audioItemModel = new AudioItemModel();
        audioItemModel.setTitle(mNewsSubTask.getTitle());
        audioItemModel.setLocal(false);
        audioItemModel.setUrl(info.getContent());
        audioItemModel.setPosition(1);
        audioItemModel.setLyrics(JSONHammer.instance.toJsonString(mNewsSubTask));
        // The "post_exercise" template, compared without regard to case, gets the post exercise
        // link, and every other template gets the news link. Both are built from mTaskID and the
        // subtask id.
        if ("post_exercise".equalsIgnoreCase(mNewsSubTask.getType().getTemplate())) {
            audioItemModel.setCover(SubtaskSchemeHelper.urls.getPostExerciseUrl(mTaskID, mNewsSubTask.getId()));
        } else {
            audioItemModel.setCover(SubtaskSchemeHelper.urls.getNewsUrl(mTaskID, mNewsSubTask.getId()));
        }
        return audioItemModel;
    }

    public static final void onCreate_aroundBody0(NewsDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setShowNoTitle(true);
        // The layout must be set before initActionBar and initViews look up views. initViews must
        // run before setLoadingStatus and initListView, which use mDataRequestView and
        // mNewsDetailView.
        activity.setContentView(R.layout.activity_news_detail);
        activity.mContext = activity;
        activity.initActionBar();
        activity.initViews();
        activity.setLoadingStatus();
        activity.initListView();
        activity.initAnimation();
        // Runs after all views and animations exist, because the requests it starts update those
        // views in their callbacks.
        activity.handleIntentData(activity.getIntent());
        activity.startCountDownTime();
        // Both registrations are removed again in onDestroy.
        CommentChangeNotifier.getInstance().addListener(activity);
        UserSession.getInstance().addListener(activity);
    }

    private void startCountDownTime() {
        // The request timeout from UrlRouter is used as the minimum study time. When the delayed
        // Runnable fires, completeTask allows a submit.
        int timeout = UrlRouter.getRequestTimeout();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsStudyTimeEnough = true;
            }
        }, timeout);
    }

    private void initActionBar() {
        // Hides the framework action bar, because this screen uses its own bar views found below.
        setActionBarEnable(false);
        mFavIcon = (ImageView) findViewById(R.id.bar_store);
        mFavBackIcon = (ImageView) findViewById(R.id.bar_store2);
        mCommentIcon = (ImageView) findViewById(R.id.bar_comment);
        mCommentNumber = (TextView) findViewById(R.id.bar_comment_count);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bar_share).setOnClickListener(this);
        // The share button's parent shows only when the KEY_SHARE config flag is true. Otherwise
        // it is GONE and takes no space.
        findViewById(R.id.bar_share_parent).setVisibility(AppConfig4.instance.getBoolean(AppConfigKey.KEY_SHARE) ? View.VISIBLE : View.GONE);
        mFavIcon.setOnClickListener(this);
        mCommentIcon.setOnClickListener(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void initListView() {
        initListViewFooter();
    }

    private void initViews() {
        mTranslateButton = (ImageView) findViewById(R.id.bar_translate);
        mTranslateLayout = findViewById(R.id.bar_translate_layout);
        mQuickReturnView = findViewById(R.id.top_button_view);
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mPullLoadingView = findViewById(R.id.pull_loading_data_request_view);
        mNewsDetailView = (NewsDetailView) findViewById(R.id.news_detail);
        mNewsDetailView.setMIAudioBindItemViewCallback(this);
        mTranslateButton.setOnClickListener(this);
        mQuickReturnView.setOnClickListener(this);
        mDataRequestView.setOnLoadingViewClickListener(this);
        /** scroll quick return to top */
        mNewsDetailView.getNewsDetailListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean shouldVisible = false;
                // ScrollHelper gives the list's scroll offset, which is compared with three screen
                // heights.
                int scrollY = ScrollHelper.getScrollY(absListView);
                // For example, on a screen 1920 px tall the button appears once the offset reaches
                // 5760 and hides again below that.
                if (scrollY >= DensityUtils.getScreenSize(NewsDetailActivity.this).y * 3) {
                    shouldVisible = true;
                }
                // Only a change of state sets the visibility and starts the matching fade, so
                // steady scrolling does not restart the animation.
                if (mQuickReturnViewVisible != shouldVisible) {
                    AlphaAnimation animation = shouldVisible ? mShowAlphaAnimation : mHideAlphaAnimation;
                    mQuickReturnView.setVisibility(shouldVisible ? View.VISIBLE : View.INVISIBLE);
                    mQuickReturnView.setAnimation(animation);
                    mQuickReturnView.startAnimation(animation);
                }

                mQuickReturnViewVisible = shouldVisible;
            }
        });
    }

    /**
     * Shows the loading state before the first request starts.
     */
    private void setLoadingStatus() {
        mDataRequestView.updateStatus(LoadingStatus.STATUS_LOADING);
    }

    private void initAnimation() {
        // Fade in and fade out, each 500 ms, for the quick return button.
        mShowAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAlphaAnimation.setDuration(500);
        mHideAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAlphaAnimation.setDuration(500);
    }

    private void onShare() {
        // Sharing needs loaded content. Without a subtask or paragraphs it does nothing.
        if (mNewsSubTask == null) {
            return;
        }
        List<ParagraphInfo> newsParagraphList = mNewsSubTask.getCmsData().getNewsParagraphList();
        if (ListUtils.isEmpty(newsParagraphList)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Joins the type 1 paragraphs in order and stops once the text reaches 140 characters.
        // Other paragraph types are skipped.
        for (int i = 0; i < newsParagraphList.size(); i++) {
            ParagraphInfo info = newsParagraphList.get(i);
            if (info.getType() == 1L) {
                builder.append(info.getContent());
            }
            if (builder.length() >= 140) {
                break;
            }
        }

        // Text of 140 or more characters is cut to its first 139. For example, 150 gathered
        // characters become 139, while 100 stay as they are.
        String desc = builder.toString().length() >= 140 ? builder.toString().substring(0, 139) : builder.toString();
        // Shares the subtask id with type "subtask", the title text from SubTaskHelper, the
        // trimmed description, the CMS image and the touch URL.
        ShareFacade.INSTANCE.share(this, mNewsSubTask.getId(), "subtask",
                SubTaskHelper.getShareText(this, mNewsSubTask), desc, mNewsSubTask.getCmsData().getImageUrl(),
                mNewsSubTask.getTouchUrl());
    }

    @Override
    protected void onActionBarDoubleClicked() {
        super.onActionBarDoubleClicked();
        // A double tap on the bar scrolls the inner list back to the first item.
        if (mNewsDetailView != null) {
            mNewsDetailView.getNewsDetailListView().getRefreshableView().smoothScrollToPosition(0);
        }
    }

    private void handleIntentData(Intent intent) {
        // The group id is read from getIntent() and the other values from the intent passed in.
        // onCreate passes the same intent for both.
        mGroupID = getIntent().getStringExtra("groupid");
        mTaskID = intent.getStringExtra("taskid");
        mSubtaskID = intent.getStringExtra("subtaskid");
        mIsSubcribed = intent.getBooleanExtra("is_subscribed", false);
        mNewsComeFrom = intent.getStringExtra("intent_news_come_from");
        // All three requests start together. markStartStudy reads mIsSubcribed as set from the
        // extra here, unless the task callback has already replaced it.
        requestNewsDetail(false);
        requestTaskDetail();
        markStartStudy();
    }

    private void requestTaskDetail() {
        // On success it stores the task and takes its subscription flag, then refreshes the finish
        // button and the task card. Both methods return early if their views or data are not ready
        // yet.
        TaskApi.Companion.getTask(mTaskID, new ResultCallback4<TaskResult>() {
            @Override
            public void onDataReceived(TaskResult result, int requestID, boolean fromCache) {
                mTask = result.getData();
                //task是否关注了，可以决定完成按钮的显示
                mIsSubcribed = mTask.isSubscribed();
                setCompleteBt();
                setTaskInfo();
            }

            @Override
            public boolean onFailure(TaskResult result, int requestID) {
                return super.onFailure(result, requestID);
            }
        });
    }

    /**
     * Fetches the comment count for the bar. requestNewsDetail calls it only after a detail load
     * succeeds.
     */
    private void requestSummery() {
        LessonAPI.Companion.getSubTaskSummery(mTaskID, mSubtaskID, new ResultCallback4<SubTaskSummeryResult>() {
            @Override
            public void onSuccess(SubTaskSummeryResult result, int requestID) {
                super.onSuccess(result, requestID);
                // Ignores empty results and results that arrive while the activity is finishing.
                if (result == null || result.getData() == null || isFinishing()) {
                    return;
                }
                mSubTaskSummery = result.getData();
                // A count of 0 or less shows an empty label, 1 to 99 show the number, and 100 or
                // more show "99+". For example, 42 shows "42" and 250 shows "99+".
                mCommentNumber.setText(String.valueOf(mSubTaskSummery.getTotalCount() <= 0 ? ""
                        : mSubTaskSummery.getTotalCount() >= 100 ? "99+" : mSubTaskSummery.getTotalCount()));
                mCommentIcon.setImageResource(mSubTaskSummery.getTotalCount() <= 0 ? R.drawable.nav_post_grey
                        : R.drawable.nav_post_num_greg);
            }

            @Override
            public boolean onFailure(SubTaskSummeryResult result, int requestID) {
                // For this specific error code the badge is cleared and the icon turned grey, and
                // returning true keeps the default failure handling from running.
                if (result != null && result.getCode() == -17838085) {
                    mCommentNumber.setText("");
                    mCommentIcon.setImageResource(R.drawable.nav_post_grey);
                    return true;
                }
                return super.onFailure(result, requestID);
            }
        });
    }

    private void markStartStudy() {
        // Reading is reported only for subscribed users. On success a task event of type 2 is sent
        // with both ids.
        if (mIsSubcribed) {
            //mark start study
            SubtaskApi.Companion.readingSubtask(mTaskID, mSubtaskID, new ResultCallback4<BaseRequestData>() {
                @Override
                public void onSuccess(BaseRequestData result, int requestID) {
                    super.onSuccess(result, requestID);
                    TaskEventDispatcher.getInstance().notifyEvent(2, mTaskID, mSubtaskID);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newSubtaskID = intent.getStringExtra("subtaskid");
        // The check is case-insensitive and null-aware: the same subtask id, or null on both
        // sides, is ignored, and a different id starts a fresh activity.
        if (mSubtaskID != null ? !mSubtaskID.equalsIgnoreCase(newSubtaskID) : newSubtaskID != null) {
            // Clearing the flags drops SINGLE_TOP, so startActivity creates a new instance instead
            // of delivering the intent here again.
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    /**
     * 初始化listview footer view
     */
    private void initListViewFooter() {
        // Inflates with the inner list as parent but unattached, so layout params resolve
        // correctly before addFooterView adds it.
        View footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_news_detail_releated_category, mNewsDetailView.getNewsDetailListView().getRefreshableView(), false);
        mNewsDetailView.getNewsDetailListView().getRefreshableView().addFooterView(footerView);
        mFinishBt = (Button) footerView.findViewById(R.id.news_finish_bt);
        mRecommendTitle = footerView.findViewById(R.id.recommend_title);
        mRecommendCircleListView = (ListView) footerView.findViewById(R.id.related_category_listview);
        mRecommendCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter holds Task objects, so the clicked item is cast to Task and opened
                // directly.
                Task task = (Task) adapterView.getItemAtPosition(position);
                TaskNavigator.INSTANCE.openTask(NewsDetailActivity.this, task);
                EventTracker2.getInstance().event(NewsDetailActivity.this, "task_lesson_recommend").track();
            }
        });
        mFinishBt.setOnClickListener(this);
        mTaskView = footerView.findViewById(R.id.task_info_layout);
        // The task card stays hidden until setTaskInfo has a task to bind.
        mTaskView.setVisibility(View.GONE);
        mTaskView.setOnClickListener(this);
    }

    /**
     * 请求新闻详情
     */
    private void requestNewsDetail(final boolean isContainRelatedCategory) {
        // Marks loading and hides the quick return button before the call, then again after it
        // finishes.
        mLoadDetailStatus = LoadDetailStatus.LOADING;
        updateButtonEnable();
        SubtaskApi.Companion.getNewsSubTask(mTaskID, mSubtaskID, new ResultCallback4<NewsSubTaskDetailResult>() {
            @Override
            public void onSuccess(NewsSubTaskDetailResult result, int requestID) {
                super.onSuccess(result, requestID);
                // Status becomes FINISH before the views are filled, so updateButtonEnable below
                // sees the finished state.
                mLoadDetailStatus = LoadDetailStatus.FINISH;
                mSubTaskDetailData = result.getData();
                mNewsSubTask = mSubTaskDetailData != null ? mSubTaskDetailData.getSubtask() : null;
                // A missing subtask or an empty paragraph list shows the no-data state. Otherwise
                // the page switches to success.
                if (mNewsSubTask == null || ListUtils.isEmpty(mNewsSubTask.getCmsData().getNewsParagraphList())) {
                    mDataRequestView.updateStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    mDataRequestView.updateStatus(LoadingStatus.STATUS_SUCCESS);
                }
                // Always passes false for related categories, whatever argument requestNewsDetail
                // received.
                showNewsInfo(false);
                updateButtonEnable();
                requestSummery();
            }

            @Override
            public boolean onFailure(NewsSubTaskDetailResult result, int requestID) {
                super.onFailure(result, requestID);
                mLoadDetailStatus = LoadDetailStatus.FINISH;
                // This specific error code makes the comment icon stop taking clicks.
                if (result != null && result.getCode() == -40966) {
                    mCommentIcon.setClickable(false);
                }
                // The error page is shown only when no usable content was loaded before. If an
                // earlier load succeeded, a failed retry keeps the existing article on screen.
                if (mSubTaskDetailData == null
                        || mSubTaskDetailData.getSubtask() == null
                        || ListUtils.isEmpty(mSubTaskDetailData.getSubtask().getCmsData().getNewsParagraphList())) {
                    if (result != null) {
                        mDataRequestView.updateStatusWithMessage(LoadingStatus.STATUS_ERROR, result.getMessage());
                    } else {
                        mDataRequestView.updateStatus(LoadingStatus.STATUS_ERROR);
                    }
                    mPullLoadingView.setVisibility(View.GONE);
                }
                updateButtonEnable();
                return true;
            }

            @Override
            public void onStart() {
                // The loading state shows only on the first load. Reloads over existing data do
                // not blank the page.
                if (mSubTaskDetailData == null) {
                    mLoadDetailStatus = LoadDetailStatus.LOADING;
                    updateButtonEnable();
                    mDataRequestView.updateStatus(LoadingStatus.STATUS_LOADING);
                }
            }
        });
    }

    private void updateButtonEnable() {
        if (mLoadDetailStatus != LoadDetailStatus.FINISH) {
            mQuickReturnViewVisible = false;
            mQuickReturnView.setVisibility(View.INVISIBLE);
        } else {
            mQuickReturnViewVisible = false;
            mQuickReturnView.setVisibility(View.INVISIBLE);
        }
    }

    private void showNewsInfo(boolean isContainRelatedCategory) {
        // Without a subtask or a paragraph list it shows no data and leaves the footer, bar and
        // buttons as they were.
        if (mSubTaskDetailData == null || mNewsSubTask == null || mNewsSubTask.getCmsData().getNewsParagraphList() == null) {
            mDataRequestView.updateStatus(LoadingStatus.STATUS_NO_DATA);
            return;
        }
        setNewsDetailData(isContainRelatedCategory);
        /** 推荐圈子 */
        setRecommendCircleList();
        setCompleteBt();
        /** 所在学习计划 */
        setTaskInfo();
        /** 显示收藏 */
        showFavStatus();
        /** 回到顶部 */
        mQuickReturnView.setVisibility(View.INVISIBLE);
        mQuickReturnViewVisible = false;
        /** 回到顶部按键位置 */
        setQuickReturnViewMargins(!isComeFromFavorite());
        /** 显示翻译 */
        mTranslateLayout.setVisibility(isShowTranslate() ? View.VISIBLE : View.GONE);
    }

    /**
     * True when at least one paragraph is a translation, type 2. This controls the outer translate
     * layout, while setNewsDetailData decides the inner button.
     */
    private boolean isShowTranslate() {
        //没有文章，返回false
        if (mNewsSubTask == null || ListUtils.isEmpty(mNewsSubTask.getCmsData().getNewsParagraphList())) {
            return false;
        }
        //是否有翻译
        for (ParagraphInfo info : mNewsSubTask.getCmsData().getNewsParagraphList()) {
            if (2L == info.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs both the task and the footer card. The task request and showNewsInfo both call it, so
     * whichever callback finishes last binds the card.
     */
    private void setTaskInfo() {
        if (mTask == null || mTaskView == null) {
            return;
        }
        mTaskView.setVisibility(View.VISIBLE);
        TaskListItemBinder.bindTaskItem(this, mTask, mTaskView, 1);
    }

    private void setCompleteBt() {
        if (mFinishBt == null || mNewsSubTask == null) {
            return;
        }
        // The finish button shows only for subscribed users. For a completed subtask it is
        // disabled and labelled "completed".
        mFinishBt.setVisibility(mIsSubcribed ? View.VISIBLE : View.GONE);
        mFinishBt.setEnabled(mNewsSubTask.getStatus() != SubTask.SubTaskStatus.COMPLETE);
        mFinishBt.setText(mNewsSubTask.getStatus() != SubTask.SubTaskStatus.COMPLETE ?
                R.string.complete_study :
                R.string.completed
        );
    }

    private void setQuickReturnViewMargins(boolean hasBottomMargin) {
        // The view's params are cast to RelativeLayout params, so it must sit in a RelativeLayout.
        // If no params are set yet it returns.
        if (mQuickReturnView.getLayoutParams() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mQuickReturnView.getLayoutParams();
        if (hasBottomMargin) {
            // 8 dp bottom margin unless the page was opened from favorites, where the margin is
            // zero.
            layoutParams.setMargins(0, 0, 0, DensityUtils.dipToPx(this, 8.0f));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        mQuickReturnView.setLayoutParams(layoutParams);
    }

    private void setRecommendCircleList() {
        // With no recommended tasks, both the list and its title are hidden.
        if (mNewsSubTask != null && mSubTaskDetailData.getRecommendTasks().size() > 0) {
            // At most two tasks are shown. For example, 5 recommendations show the first 2 and 1
            // shows 1.
            int maxSize = Math.min(mSubTaskDetailData.getRecommendTasks().size(), 2);
            List<Task> data = mSubTaskDetailData.getRecommendTasks().subList(0, maxSize);
            mRecommendCircleListView.setAdapter(new RelatedTaskAdapter(mContext, data));
        } else {
            mRecommendCircleListView.setVisibility(View.GONE);
            mRecommendTitle.setVisibility(View.GONE);
        }
    }

    private void setNewsDetailData(boolean isContainRelatedCategory) {
        List<ParagraphInfo> paragraphList = mSubTaskDetailData.getSubtask().getCmsData().getNewsParagraphList();
        // The translate button needs both kinds of paragraph: at least one original, type 1, and
        // at least one translation, type 2. An article with only type 2 paragraphs hides the
        // button.
        mNewsDetailView.setData(mSubTaskDetailData.getSubtask().getCmsData(), isContainRelatedCategory);

        //只有同时有原文和翻译时才支持翻译功能
        mTranslateButton.setVisibility((ParagraphAdapter.countParagraphsOfType(1, paragraphList)) > 0
                && ParagraphAdapter.countParagraphsOfType(2, paragraphList) > 0
                ? View.VISIBLE : View.GONE);
    }

    private void addNewsFavorite() {
        SubtaskApi.Companion.favSubTask(mTaskID, mSubtaskID, new ResultCallback4<BooleanRequestData>() {
            @Override
            public void onSuccess(BooleanRequestData result, int requestID) {
                super.onSuccess(result, requestID);
                ToastUtils3.show(R.string.favorite_success);
                // The favorite flag is changed locally only after the server confirms, then both
                // bar icons are redrawn.
                mNewsSubTask.setFavorited(true);
                showFavStatus();
            }

            @Override
            public boolean onFailure(BooleanRequestData result, int requestID) {
                super.onFailure(result, requestID);
                ToastUtils3.show(R.string.favorite_fail);
                return true;
            }
        });
    }

    private void showFavStatus() {
        // Both the bar icon and the icon behind it are kept in the same state, and startStoreAnim
        // animates the back one on each tap.
        mFavIcon.setImageResource(mNewsSubTask.isFavorited() ? R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
        mFavBackIcon.setImageResource(mNewsSubTask.isFavorited() ? R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
    }

    private void removeNewsFavorite() {
        SubtaskApi.Companion.unfavSubTask(mTaskID, mSubtaskID, new ResultCallback4<BooleanRequestData>() {
            @Override
            public void onSuccess(BooleanRequestData result, int requestID) {
                super.onSuccess(result, requestID);
                ToastUtils3.show(R.string.cancel_favorite_success);
                mNewsSubTask.setFavorited(false);
                showFavStatus();
            }

            @Override
            public boolean onFailure(BooleanRequestData result, int requestID) {
                super.onFailure(result, requestID);
                // On failure the local favorite flag is left unchanged.
                ToastUtils3.showMessage(getString(R.string.cancel_favorite_fail));
                return true;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners added during creation, so the notifier and session stop calling
        // back into this destroyed activity.
        CommentChangeNotifier.getInstance().removeListener(this);
        UserSession.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The state flips only when NewsDetailView reports that its translation display was
        // switched. The icon and the tracked event follow the new state.
        if (id == R.id.bar_translate && mNewsDetailView.reversalIsShowTranslate()) {
            mIsTranslate = !mIsTranslate;
            mTranslateButton.setImageResource(mIsTranslate ? R.drawable.trans_active : R.drawable.trans);
            if (mIsTranslate) {
                EventTracker2.getInstance().event(this, "task_lesson_bilingual").track();
            } else {
                EventTracker2.getInstance().event(this, "task_lesson_original").track();
            }
        }
        // Jumps straight to the first item, with no smooth scroll.
        if (id == R.id.top_button_view) {
            mNewsDetailView.getNewsDetailListView().getRefreshableView().setSelection(0);
        } else if (id == R.id.bar_store) {
            if (mNewsSubTask == null) {
                return;
            }
            // The animation and the tracking event happen before the login check. The favorite
            // request is sent only if checkLogin passes.
            startStoreAnim(mFavBackIcon);
            EventTracker2.getInstance().event(this, mNewsItemUGC.isFavorite() ? "news_detail_favorite_remove" : "news_detail_favorite_add").param("status", UserSession.loginHelper.isLoggedIn() ? "1" : "0").track();
            //标记为收藏
            if (UserSession.loginHelper.checkLogin(this, true, false)) {
                // Adds or removes the favorite depending on the subtask's current flag.
                if (mNewsSubTask.isFavorited()) {
                    removeNewsFavorite();
                } else {
                    addNewsFavorite();
                }
            }
        } else if (id == R.id.bar_comment) {
            // Comments open only after the detail data has loaded.
            if (mSubTaskDetailData == null) {
                return;
            }
            EventTracker2.getInstance().event(this, "task_lesson_to_comment").track();
            TaskCommentActivity.start(this, mTaskID, mSubtaskID);
        } else if (id == R.id.news_finish_bt) {
            completeTask();
        } else if (id == R.id.task_info_layout) {
            // Opens the task bound to the footer card.
            TaskNavigator.INSTANCE.openTask(this, mTask);
            EventTracker2.getInstance().event(this, "task_lesson_backtotask").track();
        } else if (id == R.id.bar_share) {
            onShare();
        } else if (id == R.id.back) {
            onBackPressed();
        }
    }

    private void completeTask() {
        /** 统计完成action */
        if (!mIsStudyTimeEnough) {
            // Submitting before the study countdown ends shows a one-button dialog and sends
            // nothing.
            EventTracker2.getInstance().event(this, "task_lesson_toofast").track();
            // The dialog is created on the first early tap and reused for later ones.
            if (mDialog == null) {
                mDialog = new CommonDialog(this);
                mDialog.setFirstDescriptionRes(R.string.need_enough_time);
                mDialog.hideLeftButton();
                mDialog.setRightButtonRes(R.string.i_known, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
            mDialog.show();
            return;
        }
        // Disabling the button stops double taps from sending a second submit while the request is
        // running.
        mFinishBt.setEnabled(false);
        SubTaskHelper.submitSubTaskResult(this, mTaskID, mSubtaskID, new ContextDataRequest<TaskResult>(this) {
            @Override
            public void onSuccess(TaskResult taskResult, int requestID) {
                super.onSuccess(taskResult, requestID);
                mFinishBt.setEnabled(true);
                // After success the button is enabled again, then setCompleteBt disables it and
                // sets the "completed" text, because the status is now COMPLETE.
                mNewsSubTask.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                setCompleteBt();
            }

            @Override
            public boolean onFailure(TaskResult taskResult, int requestID) {
                // On failure the button is enabled again so the user can retry.
                mFinishBt.setEnabled(true);
                return super.onFailure(taskResult, requestID);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Home is handled by onBackPressed, and the event still goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPauseBI() {
        // Reports the pause with the task, subtask and group ids taken from the intent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("taskid", mTaskID);
        params.put("subtaskid", mSubtaskID);
        params.put("groupid", mGroupID);
        EventTracker2.getInstance().reportPause(this, params);
    }

    @Override
    public void onBackPressed() {
        // Every back action, whether the system key, the bar back button or home, returns
        // RESULT_OK to a caller that started this screen for a result.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Any click on the loading or error view repeats the detail request.
        requestNewsDetail(false);
    }

    private boolean isComeFromFavorite() {
        // Compared without regard to case, with a null origin giving false. This decides the quick
        // return button's bottom margin.
        return "favorite".equalsIgnoreCase(mNewsComeFrom);
    }

    @Override
    public void onCommentChange(CommentChangeLog log) {
        // Creates an empty summary when the count has not loaded yet, so events before the summary
        // response are still counted.
        if (mSubTaskSummery == null) {
            mSubTaskSummery = new SubTaskSummery();
        }
        // Adds the change and clamps at zero. For example, a count of 3 with a change of -5
        // becomes 0, and the badge is then shown empty.
        mSubTaskSummery.setTotalCount(Math.max(0, mSubTaskSummery.getTotalCount() + log.changeCount));
        mCommentNumber.setText(String.valueOf(mSubTaskSummery.getTotalCount() <= 0 ? ""
                : mSubTaskSummery.getTotalCount() >= 100 ? "99+" : mSubTaskSummery.getTotalCount()));
        mCommentIcon.setImageResource(mSubTaskSummery.getTotalCount() <= 0 ? R.drawable.nav_post_grey
                : R.drawable.nav_post_num_greg);
    }

    private void startStoreAnim(View view) {
        if (view == null) {
            return;
        }
        /** 放大并淡出 */
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
        // Scale and alpha are reset to 1 first so that each tap restarts the effect, which grows
        // the view to twice its size while fading it out over 300 ms.
        view.animate().scaleX(2f).scaleY(2f).alpha(0f).setDuration(300).start();
    }
}
