/*
 * Shows one news subtask as a pull-to-refresh list of paragraphs, with the title in a header and,
 * in a footer, the finish-study button, the parent task's info and up to two recommended tasks.
 * onCreate binds the views and shows the loading state, then readIntent reads the ids and starts
 * separate requests for the subtask detail, the parent task and, when subscribed, a subscribe
 * call. A successful detail load fills detailData and subtask, binds them through bindDetail and
 * then fetches the comment summary. Click handlers and callbacks share those fields and guard
 * against them being null until the detail arrives. A 20-second timer from creation gates
 * finishing, and loadStatus together with pageStatus decide whether previous or next paging may
 * run.
 */
package com.quavivik.normandy.app.card.news;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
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
import com.quavivik.android.common.pagecontrol.HJPageStatus;
import com.quavivik.android.uikit.WordSearchTextView;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SchemeActivity;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.app.task.comment.TaskCommentActivity;
import com.quavivik.normandy.base.BaseActivity;
import com.quavivik.normandy.data.apimodel.BaseRequestData;
import com.quavivik.normandy.data.apimodel.BooleanRequestData;
import com.quavivik.normandy.data.apimodel.news.NewsUGCInfo;
import com.quavivik.normandy.data.apimodel.news.ParagraphInfo;
import com.quavivik.normandy.data.apimodel.task.NewsSubTask;
import com.quavivik.normandy.data.apimodel.task.NewsSubTaskDetailData;
import com.quavivik.normandy.data.apimodel.task.NewsSubTaskDetailResult;
import com.quavivik.normandy.data.apimodel.task.SubTask;
import com.quavivik.normandy.data.apimodel.task.SubTaskSummery;
import com.quavivik.normandy.data.apimodel.task.SubTaskSummeryResult;
import com.quavivik.normandy.data.apimodel.task.Task;
import com.quavivik.normandy.data.apimodel.task.TaskResult;
import com.quavivik.normandy.util.task.TaskIntentHelper;
import com.quavivik.normandy.view.HJNewsAudioController;
import com.quavivik.normandy.view.pulltorefresh.NewsPullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.ShareHelper;
import common.TaskCommentConverter;
import common.TaskInfoBinder;
import common.ViewAnimHelper;
import common.ActionTracker;
import common.DensityUtil2;
import common.DelayedTaskRunner;
import app.core.ConfirmDialog;
import common.AccountManager;
import app.core.ToastUtils;
import common.LoadingViewClickListener;
import common.MessageBus;
import common.ScrollHelper;
import common.JsonParser;
import common.RequestCallback;
import common.AudioPlayerManager2;
import common.ReadTimeTracker;
import app.core.ListUtils;
import common.Logger2;
import common.ActivityUtils;
import common.PageStatusListener;
import common.EventDispatcher;
import common.TaskCommentApi;
import common.TaskRequestCallback;
import common.PreferenceReader;
import common.NewsParagraphAdapter;
import common.PageLoader;
import common.RecommendTaskAdapter;

/**
 * A single onClick dispatches every tap by view id. onLoadingViewClicked retries the detail load,
 * the OnRefreshListener2 callbacks handle pulls at the start and end of the list, and
 * onTextSizeChange forwards size changes to the paragraph adapter.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener,
        LoadingViewClickListener,
        PullToRefreshBase.OnRefreshListener2,
        WordSearchTextView.ActionModeCancelListener,
        ChangeNewsTextSizeView.OnTextSizeChangeListener,
        PageStatusListener {
    /**
     * 日志记录Tag
     */
    public static final String TAG = NewsDetailActivity.class.getSimpleName();
    /**
     * 上下文
     */
    private Context context;
    /**
     * 新闻的接口返回响应的实体
     */
    private NewsSubTaskDetailData detailData;
    /**
     * 新闻子任务实体对象
     */
    private NewsSubTask subtask;
    /**
     * LayoutInflater对象
     */
    LayoutInflater inflater;
    /**
     * 刷新的ListView
     */
    private NewsPullToRefreshListView listView;
    /**
     * 设置标题的TextView
     */
    private TextView titleView;
    /**
     * 段落列表的适配器
     */
    private NewsParagraphAdapter paragraphAdapter;
    /**
     * 翻译按钮
     */
    private ImageView translateButton;
    /**
     * 翻译按钮的布局
     */
    private View translateLayout;
    /**
     * 下一页的按钮
     */
    private View nextButtonView;
    /**
     * 是否显示Top button的布尔值
     */
    private boolean topButtonShown = false;
    /**
     * Top的按钮
     */
    private View topButtonView;
    /**
     * 显示加载状态的视图
     */
    private DataRequestView requestView;
    /**
     * 列表的Header的布局
     */
    private View headerView;
    /**
     * 收藏按钮
     */
    private ImageView storeButton;
    /**
     * 当前新闻对象中的UGC信息的实体
     */
    private NewsUGCInfo ugcInfo = new NewsUGCInfo();
    /**
     * 是否翻译布尔值
     */
    private boolean translated = false;
    /**
     * 当前的字体大小
     */
    private int textSize = 16;
    /**
     * 延迟或定时处理Task的Runner
     */
    private DelayedTaskRunner delayHandler = new DelayedTaskRunner();
    /**
     * 上拉加载的状态视图
     */
    private View pullLoadingView;
    /**
     * 加载的状态标识符，默认为{@link LoadDetailStatus#LOADING}
     */
    private LoadDetailStatus loadStatus = LoadDetailStatus.LOADING;
    /**
     * 是否有上一页
     */
    private boolean hasPrevious = false;
    /**
     * 页面加载状态，默认为{@link HJPageStatus#HJ_PAGE_CURRENT_STATUS_NONE}
     */
    private HJPageStatus pageStatus = HJPageStatus.HJ_PAGE_CURRENT_STATUS_NONE;
    /**
     * 分页加载器
     */
    private PageLoader pageLoader;
    /**
     * 是否准备好完成
     */
    private boolean readyToFinish = false;
    /**
     * 推荐的ListView
     */
    private ListView relatedListView;
    /**
     * 上滑动画
     */
    private TranslateAnimation slideUpAnimation;
    /**
     * 下滑动画
     */
    private TranslateAnimation slideDownAnimation;
    /**
     * 阅读时间不足时的提示框
     */
    private ConfirmDialog tooFastDialog;
    /**
     * 完成学习的按钮
     */
    private Button finishButton;
    /**
     * 任务信息的布局视图
     */
    private View taskInfoLayout;
    /**
     * 从底部的动画
     */
    private TranslateAnimation bottomSlideAnimation;
    /**
     * 任务的ID
     */
    private String taskId;
    /**
     * 子任务的ID
     */
    private String subtaskId;
    /**
     * 是否订阅
     */
    private boolean subscribed;
    /**
     * 任务对象
     */
    private Task task;
    /**
     * 音频实体
     */
    private AudioItemModel audioItem;
    /**
     * 音频的控制器
     */
    private HJNewsAudioController audioController;
    /**
     * 评论数量
     */
    private TextView commentCountView;
    /**
     * 评论按钮
     */
    private ImageView commentButton;
    /**
     * 第二个收藏图标
     */
    private ImageView storeButton2;
    /**
     * 子任务的评论摘要
     */
    private SubTaskSummery summary;
    /**
     * 从哪里过来的标识符
     */
    private String comeFrom;
    /**
     * 推荐课程的标题视图
     */
    private View recommendTitleView;

    /**
     * These two fades are shared instances reused for every show and hide of the top button. Each
     * runs for 500 ms and is created in initAnimations, so onCreate builds them before any scroll
     * can trigger them.
     */
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    /**
     * 当为了显示一个新的活动时创建 Activity
     *
     * @param savedInstanceState 任何依靠 onSaveInstanceState 储存的过往状态值。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowNoTitle(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        context = this;
        bindViews();
        // This must run before showLoading and initHeaderAndFooter, because it assigns requestView
        // and listView, which both of those use.
        initViewRefs();
        showLoading();
        initHeaderAndFooter();
        initAnimations();
        // readIntent starts the network requests. It comes after every view, header and footer
        // exists, so the callbacks always find the views they bind to.
        readIntent(getIntent());
        bindBackButton();
        // This registration is paired with the unregister call in onDestroy.
        EventDispatcher.getInstance().register(this);
    }

    /**
     * 20秒后才允许完成学习
     */
    private void bindBackButton() {
        // The 20000 ms delay is counted from onCreate, not from onResume. Until the runnable
        // fires, finishSubtask shows the too-fast dialog instead of sending the request.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readyToFinish = true;
            }
        }, 20000);
    }

    /**
     * 绑定View的点击事件
     */
    private void bindViews() {
        // The system action bar is disabled and hidden. The layout supplies its own bar with back,
        // share, bookmark and comment buttons, found by id below.
        setActionBarEnable(false);
        storeButton = (ImageView) findViewById(R.id.bar_store);
        storeButton2 = (ImageView) findViewById(R.id.bar_store2);
        commentButton = (ImageView) findViewById(R.id.bar_comment);
        commentCountView = (TextView) findViewById(R.id.bar_comment_count);
        // Only back, share, storeButton and commentButton get listeners here. storeButton2 has no
        // listener and only mirrors the bookmark icon and the tap animation.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bar_share).setOnClickListener(this);
        storeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

    }

    /**
     * 初始化列表的Header 和 Footer
     */
    private void initHeaderAndFooter() {
        addHeaderView2();
        bindHeaderTitle();
        addFooterView2();
    }

    /**
     * 根据id初始化视图的引用
     */
    private void initViewRefs() {
        translateButton = (ImageView) findViewById(R.id.bar_translate);
        translateLayout = findViewById(R.id.bar_translate_layout);
        nextButtonView = findViewById(R.id.next_button_view);
        topButtonView = findViewById(R.id.top_button_view);
        listView = (NewsPullToRefreshListView ) findViewById(R.id.news_detail_listview);
        audioController = (HJNewsAudioController) findViewById(R.id.play_controller);
        requestView = (DataRequestView) findViewById(R.id.data_request_view);
        pullLoadingView = findViewById(R.id.pull_loading_data_request_view);
        translateButton.setOnClickListener(this);
        nextButtonView.setOnClickListener(this);
        topButtonView.setOnClickListener(this);
        requestView.setOnLoadingViewClickListener(this);
        listView.setOnRefreshListener(this);
        // Pulling starts disabled. Scrolling while refreshing stays enabled so the user can still
        // move the list while a refresh indicator is shown.
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                // The top button should show once the list has scrolled at least three screen
                // heights. For example, on a 1920 px tall screen the threshold is 5760 px of
                // scroll.
                boolean show = ScrollHelper.getScrollY(view) >= DensityUtil2.getScreenSize
                        (NewsDetailActivity.this).y * 3;
                // onScroll fires on every frame, so the fade runs only when the wanted state
                // differs from topButtonShown. The field is then updated to match.
                if (topButtonShown != show) {
                    AlphaAnimation anim = (show) ? fadeInAnimation : fadeOutAnimation;
                    // Hiding here uses INVISIBLE, so the button keeps its space in the layout.
                    topButtonView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    topButtonView.setAnimation(anim);
                    topButtonView.startAnimation(anim);
                }
                topButtonShown = show;
            }
        });
    }

    /**
     * 显示加载中的状态
     */
    private void showLoading() {
        requestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
    }

    /**
     * 初始化动画效果
     */
    private void initAnimations() {
        // slideUp moves from one own-height below to its resting place, and slideDown does the
        // reverse. All three translations last 500 ms, and bottomSlideAnimation has the same
        // values as slideDown.
        slideUpAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideUpAnimation.setDuration(500);
        slideDownAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        slideDownAnimation.setDuration(500);
        bottomSlideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        bottomSlideAnimation.setDuration(500);
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(500);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);
    }

    /**
     * 点击分享按钮的触发的方法
     */
    private void share() {
        // Sharing does nothing until the detail has loaded and subtask is set.
        if (subtask == null) {
            return;
        }
        List<ParagraphInfo> paragraphs = subtask.getNewsParagraphList();
        if (!ListUtils.isEmpty(paragraphs)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < paragraphs.size(); i++) {
                ParagraphInfo p = paragraphs.get(i);
                // Only paragraphs of type 1 contribute text. Appending stops as soon as the
                // builder reaches 140 characters, so the rest of the article is not concatenated.
                if (p.getType() == 1) {
                    builder.append(p.getContent());
                }
                if (builder.length() >= 140)
                    break;
            }
            String summary;
            // The summary is cut to 139 characters. For example, a 100-character paragraph
            // followed by an 80-character one gives 180 characters, the loop breaks, and the first
            // 139 are kept. Text of exactly 140 characters is also cut to 139.
            if (builder.toString().length() >= 140) {
                summary = builder.toString().substring(0, 139);
            } else {
                summary = builder.toString();
            }
            // The share call sits inside the non-empty check, so a subtask with an empty or null
            // paragraph list is not shared.
            ShareHelper.share(this, subtask.getId(),
                    "subtask",
                    TaskCommentConverter.buildShareTitle(this, subtask),
                    summary,
                    subtask.getImageUrl(), subtask.getTouchUrl());
        }
    }

    @Override
    protected void onActionBarDoubleClicked() {
        super.onActionBarDoubleClicked();
        // The list is scrolled smoothly back to the first row, which is the header.
        if (listView != null) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    /**
     * 从Intent中读取任务信息并开始加载
     *
     * @param intent intent对象
     */
    private void readIntent(Intent intent) {
        // startByID writes all four extras. startInSingleActivityForResult writes only the two
        // ids, so on that path subscribed is false and comeFrom is null.
        taskId = intent.getStringExtra("taskid");
        subtaskId = intent.getStringExtra("subtaskid");
        subscribed = intent.getBooleanExtra("is_subscribed", false);
        comeFrom = intent.getStringExtra("intent_news_come_from");
        // The three requests run independently, with no ordering between them. showTaskInfo runs
        // inside bindDetail, so the task block appears only if loadTask has already stored the
        // task when the detail callback arrives.
        loadSubtaskDetail(false);
        loadTask();
        notifySubscribed();
    }

    private void loadTask() {
        TaskCommentApi.getTask(taskId, new RequestCallback<TaskResult>() {
            @Override
            public void onRequestSuccess(TaskResult result, int resultSource, boolean isCache) {
                // The task is only stored here and no view is updated. It is read later by
                // showTaskInfo.
                task = result.getData();
            }

            @Override
            public boolean onRequestFail(TaskResult result, int errorCode) {
                return super.onRequestFail(result, errorCode);
            }
        });
    }

    private void loadSubtaskSummary() {
        TaskCommentApi.getSubTaskSummary(taskId, subtaskId, new RequestCallback<SubTaskSummeryResult>() {
            @Override
            public void onRequestSuccess(SubTaskSummeryResult results, int resultSource) {
                super.onRequestSuccess(results, resultSource);
                // isFinishing is checked so the views are not updated after the activity has
                // started to finish.
                if (results != null && results.getData() != null && !isFinishing()) {
                    summary = results.getData();
                    // Formatting works as follows: 0 or less gives an empty label, 1000 or more
                    // gives "1000+", and otherwise the number itself. For example, 37 gives "37"
                    // and 1234 gives "1000+".
                    commentCountView.setText(String.valueOf(summary.getTotalCount() <= 0 ? "" : summary
                            .getTotalCount() >= 1000 ? "1000+" : summary.getTotalCount()));
                    commentButton.setImageResource(summary.getTotalCount() <= 0 ? R.drawable
                            .nav_post_grey : R.drawable.nav_post_num_greg);
                }
            }

            @Override
            public boolean onRequestFail(SubTaskSummeryResult result, int errorCode) {
                // A result carrying this one code is handled here like an empty summary: the count
                // is cleared, the grey icon is set, and true is returned instead of deferring to
                // the base failure handling.
                if (result != null && result.getCode() == -17838085) {
                    commentCountView.setText("");
                    commentButton.setImageResource(R.drawable.nav_post_grey);
                    return true;
                }
                return super.onRequestFail(result, errorCode);
            }
        });
    }

    private void notifySubscribed() {
        // Subscribing runs only when the launching intent had is_subscribed set to true.
        if (subscribed) {
            TaskCommentApi.subscribeTask(taskId, subtaskId, new RequestCallback<BaseRequestData>() {

                @Override
                public void onRequestSuccess(BaseRequestData results, int resultSource) {
                    super.onRequestSuccess(results, resultSource);
                    // On success the pair of ids is posted on MessageBus under message code 2.
                    // Failures fall through to the base callback.
                    MessageBus.getInstance().post(2, new Object[]{taskId,
                            subtaskId});
                }

            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newId = intent.getStringExtra("subtaskid");
        // A different subtask id is relaunched as a new start instead of reusing this screen, and
        // the same id is ignored. Clearing the flags drops any FLAG_ACTIVITY_SINGLE_TOP from the
        // caller, so the start is not sent back to onNewIntent. subtaskId is null when the
        // launching intent carried no subtask id.
        if (subtaskId != null ? !subtaskId.equalsIgnoreCase(newId) : newId != null) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    /**
     * 添加Header View
     */
    private void addHeaderView2() {
        // The inflater is kept in a field because addFooterView2 reuses it, so the header must be
        // added first.
        inflater = (LayoutInflater) getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // The header is inflated against the list without attaching, so it gets list layout
        // params. addHeaderView then inserts it as row 0, before setupParagraphAdapter sets the
        // adapter.
        headerView = inflater.inflate(R.layout.listview_header_news_detail, listView
                .getRefreshableView(), false);
        listView.getRefreshableView().addHeaderView(headerView);
    }

    /**
     * 绑定Header的标题文本框View
     */
    private void bindHeaderTitle() {
        titleView = (TextView) headerView.findViewById(R.id.article_title);
    }

    /**
     * 显示标题
     */
    private void showTitle() {
        // This is only called from bindDetail, after its null checks on detailData and subtask.
        titleView.setText(detailData.getSubtask().getTitle());
    }

    /**
     * 添加Footer View
     */
    private void addFooterView2() {
        View footerView = inflater.inflate(R.layout.listview_footer_news_detail_releated_category,
                listView.getRefreshableView(), false);
        listView.getRefreshableView().addFooterView(footerView);
        finishButton = (Button) footerView.findViewById(R.id.news_finish_bt);
        recommendTitleView = footerView.findViewById(R.id.recommend_title);
        relatedListView = (ListView) footerView.findViewById(R.id.related_category_listview);
        // Recommended rows are cast to Task, which assumes RecommendTaskAdapter returns Task items
        // from getItemAtPosition.
        relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Task item = (Task) parent.getItemAtPosition(position);
                TaskIntentHelper.startTaskMenu(NewsDetailActivity.this, item);
                ActionTracker.getInstance().track(NewsDetailActivity.this, "task_lesson_recommend").send();
            }
        });
        finishButton.setOnClickListener(this);
        taskInfoLayout = ButterKnife.findById(footerView, R.id.task_info_layout);
        // The task block stays hidden until showTaskInfo runs with a loaded task.
        taskInfoLayout.setVisibility(View.GONE);
        taskInfoLayout.setOnClickListener(this);
    }

    /**
     * 通过任务id和子任务id加载子任务的信息
     *
     * @param isRefresh 是否需要刷新
     */
    private void loadSubtaskDetail(final boolean isRefresh) {
        // Setting LOADING first makes updateLoadingState clear hasPrevious and hide the top button
        // before the request goes out.
        loadStatus = LoadDetailStatus.LOADING;
        updateLoadingState();
        TaskCommentApi.getSubTaskDetail(taskId, subtaskId, new RequestCallback<NewsSubTaskDetailResult>() {
            @Override
            public void onRequestSuccess(NewsSubTaskDetailResult result, int resultSource) {
                super.onRequestSuccess(result, resultSource);
                loadStatus = LoadDetailStatus.FINISH;
                detailData = result.getData();
                // subtask is null when the response has no data, and the null checks elsewhere
                // depend on that.
                subtask = detailData != null ? detailData.getSubtask() : null;
                // Success needs at least one paragraph. A subtask with an empty list is shown as
                // no data.
                if (subtask != null && !ListUtils.isEmpty(subtask.getNewsParagraphList())) {
                    requestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    requestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                }
                // bindDetail checks the data again and returns early with the no-data view when
                // the paragraph list is null.
                bindDetail(false);
                updateLoadingState();
                // The comment summary is requested only after a successful detail load, so the
                // comment count stays blank when the detail fails.
                loadSubtaskSummary();
            }

            @Override
            public boolean onRequestFail(NewsSubTaskDetailResult result, int errorCode) {
                // The base result is ignored, and true is always returned after the local handling
                // below.
                super.onRequestFail(result, errorCode);
                loadStatus = LoadDetailStatus.FINISH;
                // For this one result code the comment button is made unclickable.
                if (result != null && result.getCode() == -40966) {
                    commentButton.setClickable(false);
                }
                // The error view replaces the content only when no usable paragraphs are loaded
                // from before. When a retry fails after an earlier success, the old article stays
                // visible.
                if (detailData == null
                        || detailData.getSubtask() == null
                        || ListUtils.isEmpty(detailData.getSubtask().getNewsParagraphList())) {
                    if (result != null) {
                        requestView.updateRequestStatus(LoadingStatus.STATUS_ERROR, result.getMessage());
                    } else {
                        requestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                    }
                    pullLoadingView.setVisibility(View.GONE);
                }
                updateLoadingState();
                return true;
            }

            @Override
            public void onRequestStart() {
                // The loading view is shown only on a first load. A reload over existing content
                // leaves that content on screen.
                if (detailData == null) {
                    loadStatus = LoadDetailStatus.LOADING;
                    updateLoadingState();
                    requestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
                }
            }
        });
    }

    /**
     * 更新 Loading 状态
     */
    private void updateLoadingState() {
        // Outside FINISH, hasPrevious is always false. In FINISH it follows pageStatus: NORMAL and
        // REACHED_FIRST give true, while REACHED_LAST, ONLY_ONE, LOADING and FETCH_FAILURE give
        // false. NONE leaves it unchanged. Both branches reset the top button to hidden.
        if (loadStatus != LoadDetailStatus.FINISH) {
            hasPrevious = false;
            updateContentMargins(nextButtonView.getVisibility() == View.VISIBLE);
            topButtonShown = false;
            topButtonView.setVisibility(View.INVISIBLE);

        } else {
            if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL) {
                hasPrevious = true;

            } else if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST) {
                hasPrevious = true;
            } else if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST) {
                hasPrevious = false;

            } else if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_ONLY_ONE) {
                hasPrevious = false;

            } else if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_LOADING
                    || pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE) {
                hasPrevious = false;
            }
            updateContentMargins(nextButtonView.getVisibility() == View.VISIBLE);
            topButtonShown = false;
            topButtonView.setVisibility(View.INVISIBLE);
        }
    }

    private void resetLastUpdatedLabels() {
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
        listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
    }

    /**
     * 绑定详情的信息
     *
     * @param isRefresh 是否需要刷新
     */
    private void bindDetail(boolean isRefresh) {
        // Only a null paragraph list is rejected here. An empty list passes, and loadSubtaskDetail
        // has already marked that case as no data.
        if (detailData == null || subtask == null || subtask.getNewsParagraphList() == null) {
            requestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
            return;
        }
        showTitle();
        // The adapter is set up before the recommendations, the finish button and the bookmark
        // icons, and those steps read subtask directly, so they depend on the guard above.
        setupParagraphAdapter(isRefresh);
        updateWordList();
        showRecommendTasks();
        updateFinishButton();
        showTaskInfo();
        refreshFavoriteIcon();
        topButtonView.setVisibility(View.INVISIBLE);
        topButtonShown = false;
        // The top button gets an 8 dp bottom margin unless the screen was opened with comeFrom
        // equal to "favorite".
        updateContentMargins(!isFromFavorite());
        // The translate layout is shown when any paragraph has type 2.
        translateLayout.setVisibility(hasAudioParagraph() ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断子任务中是否有类型为2的段落
     *
     * @return 是否有的布尔值
     */
    private boolean hasAudioParagraph() {
        // This returns false for a missing or empty list, and true at the first paragraph of type
        // 2.
        if (subtask == null || ListUtils.isEmpty(subtask.getNewsParagraphList())) return false;
        for (ParagraphInfo item : subtask.getNewsParagraphList()) {
            if (2 == item.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 展示任务的信息
     */
    private void showTaskInfo() {
        // The block stays hidden when the task has not been loaded yet.
        if (task == null || taskInfoLayout == null) return;
        taskInfoLayout.setVisibility(View.VISIBLE);
        TaskInfoBinder.bind(this, task, taskInfoLayout, 1);
    }

    /**
     * 更新完成的按钮
     */
    private void updateFinishButton() {
        // Visibility follows subscribed. The enabled state and the label both follow whether the
        // status is COMPLETE.
        finishButton.setVisibility(subscribed ? View.VISIBLE : View.GONE);
        finishButton.setEnabled(subtask.getStatus() != SubTask.SubTaskStatus.COMPLETE);
        finishButton.setText(subtask.getStatus() != SubTask.SubTaskStatus.COMPLETE ? R.string
                .complete_study : R.string.completed);
    }

    /**
     * 更新Top按钮的底部边距
     *
     * @param landscape 是否设置底部边距
     */
    private void updateContentMargins(boolean landscape) {
        // This returns early before the button has layout params. The cast below requires the
        // button's parent to be a LinearLayout.
        if (topButtonView.getLayoutParams() == null) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topButtonView.getLayoutParams();
        if (landscape) {
            // The 8 dp margin is converted to pixels through DensityUtil2.dip2px before it is
            // applied.
            params.setMargins(0, 0, 0, DensityUtil2.dip2px(this, 8));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        topButtonView.setLayoutParams(params);
    }

    /**
     * 检查子任务的词汇表
     */
    private void updateWordList() {
        if (subtask != null && subtask.getWordList() != null && subtask.getWordList().size() != 0) {
        }
    }

    /**
     * 显示相关课程
     */
    private void showRecommendTasks() {
        // With no recommended tasks, both the list and its title are hidden.
        if (subtask == null || detailData.getRecommendTasks().size() <= 0) {
            relatedListView.setVisibility(View.GONE);
            recommendTitleView.setVisibility(View.GONE);
            return;
        }
        // At most two tasks are shown. For example, 5 recommendations give subList(0, 2), and 1
        // gives subList(0, 1). subList is a view backed by the original list.
        int maxCount = Math.min(detailData.getRecommendTasks().size(), 2);
        List<Task> tasks = detailData.getRecommendTasks().subList(0, maxCount);
        relatedListView.setAdapter(new RecommendTaskAdapter(context, tasks));
    }

    /**
     * 设置语音播放相关
     */
    private void setupAudio() {
        if (audioController == null || subtask == null) return;
        audioController.setVisibility(TextUtils.isEmpty(subtask.getAudioUrl()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(subtask.getAudioUrl())) return;
        audioItem = new AudioItemModel();
        audioItem.setLocal(false);
        audioItem.setAudioUrl(subtask.getAudioUrl());
        audioItem.setTitle(subtask.getTitle());
        audioItem.setType(1);
        audioItem.setExtra(JsonParser.toJson(subtask));
        audioItem.setScheme(SchemeActivity.getNewsDetailScheme(taskId, subtaskId));
        audioController.setAudioItem(audioItem);
        if (!(audioItem.isSameItem(AudioPlayerManager2.getInstance().getCurrentItem()))) {
            audioController.onPlayStateChanged(IHJAudioPlayerControl.PlayState.INIT);
        }
    }

    /**
     * 设置段落适配器
     *
     * @param isRefresh 是否需要刷新
     */
    private void setupParagraphAdapter(boolean isRefresh) {
        // A new adapter is built only on the first bind or when isRefresh is true. Otherwise the
        // existing adapter is told its data changed.
        List<ParagraphInfo> paragraphs = detailData.getSubtask().getNewsParagraphList();
        if (paragraphAdapter == null || isRefresh) {
            paragraphAdapter = new NewsParagraphAdapter(context, taskId, detailData.getSubtask
                    (), detailData.getSubtask().getLangsType(), detailData.getSubtask()
                    .getWordList(), NewsDetailActivity.this);
            listView.setAdapter(paragraphAdapter);
        } else {
            paragraphAdapter.notifyDataSetChanged();
        }
        // The translate button appears only when the article has both type 1 and type 2
        // paragraphs. For example, three type-1 paragraphs and no type-2 paragraph give GONE.
        translateButton.setVisibility((NewsParagraphAdapter.countParagraphs(1, paragraphs) > 0 &&
                NewsParagraphAdapter.countParagraphs(2, paragraphs) > 0) ? View.VISIBLE :
                View.GONE);
    }

    /**
     * 用户在新闻Detail页面收藏子任务
     */
    private void favorite() {
        // On success the local flag is flipped and both icons are redrawn. On failure a toast is
        // shown and true is returned, so the base handling result is not used.
        TaskCommentApi.favoriteSubTask(taskId, subtaskId, new RequestCallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData results, int resultSource) {
                super.onRequestSuccess(results, resultSource);
                ToastUtils.showToast(R.string.favorite_success);
                subtask.setFavorited(true);
                refreshFavoriteIcon();
            }

            @Override
            public boolean onRequestFail(BooleanRequestData result, int errorCode) {
                super.onRequestFail(result, errorCode);
                ToastUtils.showToast(R.string.favorite_fail);
                return true;
            }
        });
    }

    /**
     * 刷新收藏的Icon
     */
    private void refreshFavoriteIcon() {
        // Both bar icons are driven by the same favorited flag on subtask.
        storeButton.setImageResource(subtask.isFavorited() ? R.drawable.nav_bookmarked : R
                .drawable.nav_bookmark_grey);
        storeButton2.setImageResource(subtask.isFavorited() ? R.drawable.nav_bookmarked :
                R.drawable.nav_bookmark_grey);
    }

    /**
     * 点击取消收藏
     */
    private void cancelFavorite() {
        // This mirrors favorite(): success clears the flag and redraws the icons, and failure
        // shows a toast and returns true.
        TaskCommentApi.cancelFavoriteSubTask(taskId, subtaskId, new RequestCallback<BooleanRequestData>() {

            @Override
            public void onRequestSuccess(BooleanRequestData results, int resultSource) {
                super.onRequestSuccess(results, resultSource);
                ToastUtils.showToast(R.string.cancel_favorite_success);
                subtask.setFavorited(false);
                refreshFavoriteIcon();
            }

            @Override
            public boolean onRequestFail(BooleanRequestData result, int errorCode) {
                super.onRequestFail(result, errorCode);
                ToastUtils.showToast(getString(R.string.cancel_favorite_fail));
                return true;
            }
        });
    }

    /**
     * 停止段落的播放
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Paragraph playback is stopped here when the screen is no longer visible. onPause only
        // pauses it.
        if (paragraphAdapter != null) {
            paragraphAdapter.stopPlayback();
        }
    }

    /**
     * 清理和释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // audioController is cleared and pageLoader is released and nulled, and the
        // EventDispatcher registration made in onCreate is removed.
        audioController = null;
        ActivityUtils.release(this, true);
        if (pageLoader != null) {
            pageLoader.release();
            pageLoader = null;
        }
        EventDispatcher.getInstance().unregister(this);
    }

    /**
     * 点击不同的View对应有不同的处理
     *
     * @param v 点击的View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_store: {
                // Nothing happens before the detail has loaded.
                if (subtask == null) {
                    return;
                }
                // The animation and tracking run before the login check, so they fire even when
                // the user is then sent to log in. The status parameter records "1" for logged in
                // and "0" otherwise.
                ViewAnimHelper.animate(storeButton2);
                ActionTracker.getInstance().track(this, ugcInfo.isFavorite() ? "news_detail_favorite_remove" : "news_detail_favorite_add").
                        addParam("status", AccountManager.getInstance().isLogin() ? "1" : "0").send();
                // The favorite request is sent only when requireLogin returns true. The current
                // favorited flag picks between the cancel and add requests.
                if (AccountHelper.requireLogin(this, true)) {
                    if (subtask.isFavorited()) {
                        cancelFavorite();
                        return;
                    }
                    favorite();
                }
                break;
            }
            case R.id.bar_share:
                share();
                break;
            case R.id.bar_translate:
                // The adapter's translation state and the translated field are toggled together.
                // The icon and the tracked event then reflect the new state.
                if (paragraphAdapter != null) {
                    paragraphAdapter.toggleTranslation();
                    translated = !translated;
                    translateButton.setImageResource(translated ? R.drawable.trans_active : R
                            .drawable.trans);
                    if (translated) {
                        ActionTracker.getInstance().track(this, "task_lesson_bilingual").send();
                    } else {
                        ActionTracker.getInstance().track(this, "task_lesson_original").send();
                    }

                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.top_button_view:
                // setSelection jumps straight to the header row with no animation, unlike the
                // smooth scroll used on an action bar double click.
                listView.getRefreshableView().setSelection(0);
                break;
            case R.id.next_button_view:
                loadNext(true);
                break;
            case R.id.bar_comment:
                // Opening comments requires a loaded detail.
                if (detailData == null) return;
                ActionTracker.getInstance().track(this, "task_lesson_to_comment").send();
                TaskCommentActivity.start(this, taskId, subtaskId);
                break;
            case R.id.comments_button:
                // The screen opens only for a non-empty word list. The cast to ArrayList lets it
                // travel as a Serializable extra, which assumes the list really is an ArrayList.
                if (subtask != null && subtask.getWordList() != null && subtask.getWordList().size() > 0) {
                    Intent intent = new Intent(this, NewsArticleCommentsActivity.class);
                    intent.putExtra("intent_news_comment_word_list", (ArrayList) subtask.getWordList());
                    startActivity(intent);
                    ActionTracker.getInstance().track(this, "news_detail_notes").send();
                }
                break;
            case R.id.news_finish_bt:
                finishSubtask();
                break;
            case R.id.task_info_layout:
                TaskIntentHelper.startTaskIdMenu(this, taskId);
                ActionTracker.getInstance().track(this, "task_lesson_backtotask").send();
                break;
            default:
                break;
        }
    }

    /**
     * 学习完成的点击操作
     */
    private void finishSubtask() {
        // Before the 20-second timer fires, the dialog is built once, reused on later taps, and
        // the request is not sent.
        if (!readyToFinish) {
            ActionTracker.getInstance().track(this, "task_lesson_toofast").send();
            if (tooFastDialog == null) {
                tooFastDialog = new ConfirmDialog(this);
                tooFastDialog.setMessage(R.string.need_enough_time);
                tooFastDialog.hideTitle();
                tooFastDialog.setPositiveButton(R.string.i_known, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tooFastDialog.dismiss();
                    }
                });
            }
            tooFastDialog.show();
            return;
        }
        // The button is disabled for the duration of the request to block repeat taps. Both
        // callbacks re-enable it.
        finishButton.setEnabled(false);
        TaskCommentConverter.finishSubTask(this, taskId, subtaskId, new TaskRequestCallback(this) {
            @Override
            public void onRequestSuccess(TaskResult results, int resultSource) {
                super.onRequestSuccess(results, resultSource);
                finishButton.setEnabled(true);
                // After the local status is marked COMPLETE, updateFinishButton disables the
                // button again and shows the completed label.
                subtask.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                updateFinishButton();
            }

            @Override
            public boolean onRequestFail(TaskResult result, int errorCode) {
                finishButton.setEnabled(true);
                return super.onRequestFail(result, errorCode);
            }
        });
    }

    /**
     * 工具栏的点击事件
     *
     * @param item 所点击的HJ ActionBar 中的项目
     * @return 是否需要屏蔽其它消息，如果要处理，true，如果没有对此条目的动作不需要对其它的响应，则返回false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home acts like back. The base result is still returned afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private long resumeTime;

    /**
     * 记录恢复的时间
     */
    @Override
    protected void onResume() {
        super.onResume();
        // resumeTime is stamped each time the screen returns to the foreground.
        resumeTime = System.currentTimeMillis();
    }

    /**
     * 在 Activity 进入后台时运行
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (subtask != null) {
            long endTime = System.currentTimeMillis();
            long duration = (endTime - resumeTime) / 1000;
        }
        // This pairs with stopPlayback in onStop. Pausing happens whenever the screen leaves the
        // foreground.
        if (paragraphAdapter != null) {
            paragraphAdapter.pausePlayback();
        }
    }

    @Override
    protected void onPauseBI() {
        // The BI event carries only the subtask id, which can be null if the intent had none.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subtaskid", subtaskId);
        ActionTracker.getInstance()
                .track(this, params);
    }

    /**
     * 记录阅读时间
     *
     * @param resumeTime 第一个时间值
     * @param endTime    第二个时间值
     */
    private void recordReadTime(long resumeTime, long endTime) {
        ReadTimeTracker.getInstance(this).record(resumeTime, endTime);
    }

    /**
     * 当按下返回按钮时加载
     */
    @Override
    public void onBackPressed() {
        // Setting RESULT_OK before super means a caller using startActivityForResult gets OK
        // whenever the screen is left through back, the bar's back button, home or
        // onCancelActionMode.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 处理页面加载错误时点击加载
     *
     * @param loadingStatus 加载的状态
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // Any tap on the loading view retries the full detail load, whatever status is shown.
        loadSubtaskDetail(false);
    }

    /**
     * 显示改变字体的对话框
     */
    private void showTextSizeDialog() {
        ChangeNewsTextSizeView view = new ChangeNewsTextSizeView(this);
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setPositiveButton(R.string.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceReader.putInt("default_news_text_size", textSize);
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
                int size = PreferenceReader.getInt("default_news_text_size", 16);
                applyTextSize(size);
            }
        });
        dialog.setCustomView(view);
        view.setOnTextSizeChangeListener(this);
        dialog.show();
    }

    /**
     * 下拉加载上一篇
     *
     * @param refreshView 刷新视图
     */
    @Override
    public void onPullStartToRefresh(PullToRefreshBase refreshView) {
        // The previous article loads only when a pageLoader exists and pageStatus is NORMAL or
        // REACHED_LAST. Otherwise the refresh ends and the list jumps to the top.
        ActionTracker.getInstance().track(this, "detail_last").addParam("method", "scroll").addParam("source", "news").send();
        setPullLabels(true);
        if (pageLoader != null && canLoadPrevious()) {
            loadStatus = LoadDetailStatus.LOADING_PAGE_PREVIOUS;
            pageLoader.load(false);
        } else {
            scrollAfterRefresh(true);
        }
    }

    /**
     * 上拉加载下一篇
     *
     * @param refreshView 刷新视图
     */
    @Override
    public void onPullEndToRefresh(PullToRefreshBase refreshView) {
        // The next page is requested before the bottom labels are set.
        loadNext(false);
        setPullLabels(false);
    }

    /**
     * 加载下一篇
     *
     * @param button2Click 是否点击事件
     */
    private void loadNext(boolean button2Click) {
        ActionTracker.getInstance().track(this, "detail_next").addParam("method", button2Click ? "click" : "scroll").addParam("source", "news").send();
        // Without a pageLoader, the refresh is ended and the list is moved to the bottom.
        if (pageLoader == null) {
            scrollAfterRefresh(false);
            return;
        }
        // A button tap with no next page does nothing. A pull in the same case must end the
        // refresh, otherwise the indicator would keep spinning.
        if (button2Click) {
            if (!canLoadNext()) {
                return;
            }
            loadStatus = LoadDetailStatus.LOADING_PAGE_NEXT;
            pageLoader.load(true);
        } else {
            if (!canLoadNext()) {
                scrollAfterRefresh(false);
                return;
            }
            loadStatus = LoadDetailStatus.LOADING_PAGE_NEXT;
            pageLoader.load(true);
        }
    }

    /**
     * 刷新完成后滚动列表
     *
     * @param up 是否滚动到顶部
     */
    private void scrollAfterRefresh(final boolean up) {
        // This waits 100 ms, ends the refresh and selects either row 0 or the row at the adapter's
        // count. Row 0 is the header, so with 10 paragraphs position 10 is the last paragraph.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.onRefreshComplete();
                    ListView lv = listView.getRefreshableView();
                    lv.setSelection(up ? 0 : paragraphAdapter.getCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

    }

    /**
     * 设置标签
     *
     * @param previVousTxt 上一个文本
     * @param nextTxt      下一个文本
     */
    private void setLastUpdatedLabels(String previVousTxt, String nextTxt) {
        listView.getLoadingLayoutProxy(true, false).setLoadingDrawable(
                getResources().getDrawable(R.drawable.arrow_pulldown));
        listView.getLoadingLayoutProxy(false, true).setLoadingDrawable(
                getResources().getDrawable(R.drawable.arrow_pullup));

        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                !TextUtils.isEmpty(previVousTxt) ? previVousTxt : getString(R.string.no_previous_news));
        listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel
                (!TextUtils.isEmpty(nextTxt) ? nextTxt : getString(R.string.no_next_news));
    }

    /**
     * 设置下拉或者上拉的标签
     *
     * @param top 是否为顶部（上一篇）的标签
     */
    private void setPullLabels(boolean top) {
        // The pull label uses the previous or next text by side. The refreshing and release labels
        // share the same release string.
        String pull = top ? getString(R.string.pull_down_to_read_previous_news) : getString(R.string
                .pull_down_to_read_next_news);
        String release = "";
        if (top) {
            release = getString(R.string.pull_release_to_read_previous_news);
        } else {
            release = getString(R.string.pull_release_to_read_next_news);
        }
        // getLoadingLayoutProxy(top, !top) selects only the start layout or only the end layout,
        // so the other side keeps its labels.
        listView.getLoadingLayoutProxy(top, !top).setPullLabel(pull);
        listView.getLoadingLayoutProxy(top, !top).setRefreshingLabel(release);
        listView.getLoadingLayoutProxy(top, !top).setReleaseLabel(release);
    }

    /**
     * 设置拉取事件监听器
     */
    private void setupPullEvents() {
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase
                    .State state, PullToRefreshBase.Mode direction) {
                Logger2.d(TAG, "onPullEvent() : " + state.name());
                if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
                        toggleTopButton(false);
                    }
                    if (state.equals(PullToRefreshBase.State.RESET)) {
                        toggleTopButton(true);
                    }
                }
            }
        });
    }

    /**
     * 是否可以加载上一页
     *
     * @return 是否可以加载上一页
     */
    private boolean canLoadPrevious() {
        // Going back is allowed only from NORMAL or REACHED_LAST.
        return pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL
                || pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST;
    }

    /**
     * 是否可以加载下一页
     *
     * @return 是否可以加载下一页
     */
    private boolean canLoadNext() {
        // Going forward is allowed only from NORMAL or REACHED_FIRST.
        return pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL
                || pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST;
    }

    /**
     * 切换Top的按钮
     *
     * @param show 是否显示
     */
    private void toggleTopButton(boolean show) {
        AlphaAnimation anim = (show) ? fadeInAnimation : fadeOutAnimation;
        if (topButtonShown && (topButtonView.getVisibility() == View.VISIBLE && !show
                || topButtonView.getVisibility() != View.VISIBLE && show)) {
            topButtonView.setVisibility(show ? View.VISIBLE : View.GONE);
            topButtonView.setAnimation(anim);
            topButtonView.startAnimation(anim);
        }
        updateContentMargins(nextButtonView.getVisibility() == View.VISIBLE);
    }

    /**
     * 获取手机的状态栏高度
     *
     * @return 状态栏的高度
     */
    public int getStatusBarHeight() {
        // This returns the top of the window's visible display frame, which equals the status bar
        // height when the bar sits above the window.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 取消ActionMode
     */
    @Override
    public void onCancelActionMode() {
        // Cancelling the action mode closes the whole screen through onBackPressed, with
        // RESULT_OK.
        onBackPressed();
    }

    /**
     * 应用字体大小
     *
     * @param size 字体大小
     */
    private void applyTextSize(int size) {
        textSize = size;
        // This requires paragraphAdapter to exist, so it must not run before the first successful
        // bindDetail.
        paragraphAdapter.setTextSize(size);
    }

    /**
     * 文字大小改变
     *
     * @param size 文字大小
     */
    @Override
    public void onTextSizeChange(int size) {
        applyTextSize(size);
    }

    /**
     * 是否从收藏
     *
     * @return 是否从收藏
     */
    private boolean isFromFavorite() {
        // The comparison ignores case, and a null comeFrom gives false.
        return "favorite".equalsIgnoreCase(comeFrom);
    }

    /**
     * 评论改变
     *
     * @param delta 评论数量的变化值
     */
    @Override
    public void onCommentChange(int delta) {
        if (summary == null) {
            return;
        }
        // The count is clamped at zero. For example, a count of 2 with a delta of -5 becomes 0,
        // which blanks the label and greys the icon, while 999 plus 1 becomes 1000 and shows
        // "1000+".
        summary.setTotalCount(Math.max(0, summary.getTotalCount() + delta));
        commentCountView.setText(String.valueOf(summary.getTotalCount() <= 0 ? "" : summary
                .getTotalCount() >= 1000 ? "1000+" : summary.getTotalCount()));
        commentButton.setImageResource(summary.getTotalCount() <= 0 ? R.drawable.nav_post_grey :
                R.drawable.nav_post_num_greg);
    }

    /**
     * 以SINGLE_TOP方式启动新闻详情
     *
     * @param activity    活动
     * @param newsId      新闻唯一标识符
     * @param cardId      卡片唯一标识符
     * @param newsStage   新闻阶段
     * @param requestCode 请求码
     */
    public static void startInSingleActivityForResult(Activity activity, String newsId, String cardId, String newsStage, int requestCode) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        // With SINGLE_TOP, a launch onto an instance already at the top goes to onNewIntent. This
        // path sets no is_subscribed extra, so the finish button stays hidden.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("subtaskid", newsId);
        intent.putExtra("taskid", cardId);
        intent.putExtra("newsstage", newsStage);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * 以SINGLE_TOP方式启动新闻详情
     *
     * @param fragment    Fragment
     * @param newsId      新闻唯一标识符
     * @param cardId      卡片唯一标识符
     * @param newsStage   新闻阶段
     * @param requestCode 请求码
     */
    public static void startInSingleActivityForResult(Fragment fragment, String newsId, String cardId, String newsStage, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), NewsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("subtaskid", newsId);
        intent.putExtra("taskid", cardId);
        intent.putExtra("newsstage", newsStage);
        // The result is delivered to the fragment rather than to its activity.
        fragment.startActivityForResult(intent, requestCode);
    }
    /**
     * 根据任务信息启动新闻详情
     *
     * @param context   上下文
     * @param taskId    任务唯一标识ID
     * @param subtaskId 子任务唯一标识ID
     * @param comeFrom  从什么页面来
     */
    public static void startByID(Context context, String taskId, String subtaskId, String comeFrom) {
        // This overload launches without subscribing.
        startByID(context, taskId, subtaskId, comeFrom, false);
    }

    /**
     * 根据任务信息启动新闻详情
     *
     * @param context   上下文
     * @param taskId    任务唯一标识ID
     * @param subtaskId 子任务唯一标识ID
     * @param comeFrom  从什么页面来
     * @param subscribe 是否订阅
     */
    public static void startByID(Context context, String taskId, String subtaskId, String comeFrom, boolean subscribe) {
        // No launch flags are set here. The subscribe flag and comeFrom travel as extras read by
        // readIntent.
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("taskid", taskId);
        intent.putExtra("subtaskid", subtaskId);
        intent.putExtra("is_subscribed", subscribe);
        intent.putExtra("intent_news_come_from", comeFrom);
        context.startActivity(intent);
    }

    /**
     * 加载周期状态
     */
    enum LoadDetailStatus {
        /**
         * 加载中
         */
        LOADING,
        /**
         * 加载上一页
         */
        LOADING_PAGE_PREVIOUS,
        /**
         * 加载下一页
         */
        LOADING_PAGE_NEXT,
        /**
         * 完成
         */
        FINISH;
    }

}
