/*
 * Shows one Cet46 news-style subtask as a scrolling list of paragraphs with a title header, an
 * audio controller and a bottom bar for bookmarking, sharing, bilingual display, comments and
 * starting an exercise. onCreate binds the views, then handleIntent reads the launch extras and
 * starts independent requests for the subtask detail, the parent task and, when subscribed, a
 * subscribe call. The detail callback fills detailData and subTask, which most other methods read
 * and skip while still null; showDetail then builds the adapter, and updateLoadStatus enables
 * bookmarking and sharing. Paging to a neighbouring article goes through pull gestures and the
 * next button, gated by pageStatus and pageLoader. Two dialogs are shared with the lifecycle: a
 * one-time exit prompt and a text-size chooser whose live preview is rolled back unless confirmed.
 */
package com.quavivik.normandy.app.task.cet46;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavivik.android.common.pagecontrol.HJPageStatus;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.app.card.news.ChangeNewsTextSizeView;
import com.quavivik.hssubtask.news.NewsArticleCommentsActivity;
import com.quavivik.hstaskcomment.TaskCommentActivity;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hssubtask.news.model.NewsUGCInfo;
import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.normandy.data.apimodel.task.NewsSubTask;
import com.quavivik.hssubtask.news.model.NewsSubTaskDetailData;
import com.quavivik.normandy.data.apimodel.task.NewsSubTaskDetailResult;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.SubTaskSummery;
import com.quavivik.normandy.data.apimodel.task.SubTaskSummeryResult;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.normandy.data.apimodel.task.TaskResult;
import com.quavivik.normandy.util.task.TaskIntentHelper;
import com.quavivik.hssubtask.news.HJNewsAudioController;
import com.quavivik.content.news.view.NewsPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import support.ActionTracker;
import support.ActivityUtils;
import support.AccountManager;
import app.core.ConfirmDialog;
import support.CetSubTaskListener;
import support.DelayedTaskRunner;
import support.DensityUtil;
import app.core.EventDispatcher;
import app.core.JsBridge;
import app.core.ListUtils;
import app.core.Logger2;
import app.core.LoadingViewClickListener;
import app.core.MessageBus;
import support.NewsParagraphAdapter;
import support.PageLoader;
import support.PageStatusListener;
import support.PreferenceReader;
import support.ReadTimeTracker;
import support.RecommendTaskAdapter;
import app.core.RequestCallback;
import core.ScrollHelper;
import app.core.ShareHelper;
import app.core.TaskCommentApi;
import support.TaskCommentConverter;
import support.TaskInfoBinder;
import app.core.ToastUtils;
import support.ViewAnimHelper;

public class Cet46DetailActivity extends BaseActivity implements View.OnClickListener, LoadingViewClickListener,
        PullToRefreshBase.OnRefreshListener2, WordSearchTextView.ActionModeCancelListener,
        ChangeNewsTextSizeView.OnTextSizeChangeListener, PageStatusListener, CetSubTaskListener {
    /**
     * Progress of the article request. loadDetail sets LOADING, both request outcomes set FINISH,
     * and the paging paths set one of the LOADING_PAGE values before calling pageLoader;
     * updateLoadStatus treats every value except FINISH as busy.
     */
    enum LoadDetailStatus {
        LOADING, LOADING_PAGE_PREVIOUS, LOADING_PAGE_NEXT, FINISH
    }

    public static final String TAG = Cet46DetailActivity.class.getSimpleName();

    private String taskId;
    private String subtaskId;
    private Context context;
    private NewsPullToRefreshListView listView;
    private ListView relatedListView;
    private TextView articleTitleView;
    private TextView commentCountView;
    private HJNewsAudioController audioController;
    LayoutInflater inflater;
    private NewsParagraphAdapter detailAdapter;
    private NewsSubTask subTask;
    private View headerView;
    private DataRequestView dataRequestView;
    private View pullLoadingView;
    private ImageView storeButton;
    private ImageView storeButton2;
    private ImageView shareButton;
    /**
     * Only read for the bookmark click's tracking event name; the bookmark request itself follows
     * subTask.isFavorited().
     */
    private NewsUGCInfo ugcInfo = new NewsUGCInfo();

    private PageLoader pageLoader;

    private AudioItemModel audioItem;

    private boolean isBilingual = false;
    private NewsSubTaskDetailData detailData;
    private ImageView translateButton;
    private View translateLayout;
    private View recommendTitleView;
    private View taskInfoLayout;
    private Task currentTask;
    private boolean isSubscribed;
    private String webViewUrl;
    private boolean hasPretest;
    private View nextButtonView;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private TranslateAnimation slideOutNextAnimation;
    private View topButtonView;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    /**
     * Current paragraph text size, updated live by applyTextSize. The persisted value lives under
     * "default_news_text_size" with the same default of 16.
     */
    private int textSize = 16;
    private SubTaskSummery subTaskSummery;
    private String comeFrom;
    private ImageView commentButton;
    /**
     * Used by refreshComplete to defer list repositioning until the pull-to-refresh view has
     * finished its own reset.
     */
    private DelayedTaskRunner handler = new DelayedTaskRunner();

    /**
     * Whether the back-to-top button is currently meant to be visible; the scroll listener
     * compares against it to start a fade only on a change, and toggleTopButton only acts while it
     * is true.
     */
    private boolean topButtonShown = false;
    /**
     * Set once the exercise web page is opened; showCancelDialog then never shows its prompt for
     * this activity instance.
     */
    private boolean hasStartedExercise;
    private boolean canNavigate = false;
    /**
     * Paging position reported for the current article; canPullPrevious, canPullNext and
     * updateLoadStatus all branch on it. It starts at NONE, which allows neither direction.
     */
    private HJPageStatus pageStatus = HJPageStatus.HJ_PAGE_CURRENT_STATUS_NONE;
    private LoadDetailStatus loadStatus = LoadDetailStatus.LOADING;
    /**
     * Launch helper. The extra keys written here must match the ones handleIntent reads;
     * hasPretest is written as given, while handleIntent falls back to true when the extra is
     * missing and isSubscribed falls back to false.
     */
    public static void startByID(Context context, String taskId, String subTaskId,
            String comeFrom, boolean isSubscribed, boolean hasPretest, String webViewUrl) {
        Intent intent = new Intent(context, Cet46DetailActivity.class);
        intent.putExtra("taskid", taskId);
        intent.putExtra("subtaskid", subTaskId);
        intent.putExtra("url", webViewUrl);
        intent.putExtra("is_subscribed", isSubscribed);
        intent.putExtra("has_pretest", hasPretest);
        intent.putExtra("intent_news_come_from", comeFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title flag is set before super.onCreate so the base activity sees it while
        // creating its window.
        setShowNoTitle(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cet46_detail);
        context = this;

        bindBackButton();
        // List views must be bound before initHeaderAndTitle, because the header is inflated into
        // listView's refreshable view, and dataRequestView must exist before showLoadingStatus
        // uses it.
        initListViews();

        showLoadingStatus();

        initHeaderAndTitle();

        initAnimations();

        // Requests start only after views and animations exist, since their callbacks touch the
        // list, the loading view and the top button.
        handleIntent(getIntent());

        // Both registrations are undone in onDestroy; keep the pair together when moving either.
        EventDispatcher.getInstance().register(this);
        JsBridge.getInstance().register(this);
    }

    private void bindBackButton() {
        setTitle(R.string.news_title);
        setActionBarEnable(false);

        storeButton = (ImageView) findViewById(R.id.bar_store);
        storeButton2 = (ImageView) findViewById(R.id.bar_store2);
        shareButton = (ImageView) findViewById(R.id.bar_share);
        commentButton = (ImageView) findViewById(R.id.bar_comment);
        commentCountView = (TextView) findViewById(R.id.bar_comment_count);
        // Bookmark and share stay disabled until updateLoadStatus sees a loaded subTask, so taps
        // before the detail arrives do nothing.
        storeButton.setEnabled(false);
        shareButton.setEnabled(false);
        storeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bar_doexercise).setOnClickListener(this);


        // The platform action bar is hidden because the layout supplies its own bar with the back,
        // share, bookmark and comment views bound above.
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    private void initHeaderAndTitle() {
        addListHeader();
        findTitleView();
    }

    private void initListViews() {
        translateButton = (ImageView) findViewById(R.id.bar_translate);

        translateLayout = (View) findViewById(R.id.bar_translate_layout);
        nextButtonView = (View) findViewById(R.id.next_button_view);
        topButtonView = (View) findViewById(R.id.top_button_view);
        listView = (NewsPullToRefreshListView) findViewById(R.id.news_detail_listview);

        audioController = (HJNewsAudioController) findViewById(R.id.play_controller);

        dataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        pullLoadingView = (View) findViewById(R.id.pull_loading_data_request_view);

        translateButton.setOnClickListener(this);
        nextButtonView.setOnClickListener(this);
        topButtonView.setOnClickListener(this);

        dataRequestView.setOnLoadingViewClickListener(this);

        listView.setOnRefreshListener(this);
        listView.setScrollingWhileRefreshingEnabled(true);
        // Pull gestures start disabled; the refresh callbacks below only fire once some other code
        // changes this mode.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // show the "back to top" button once scrolled past three screen heights
                boolean newShowTopButton = ScrollHelper.getScrollY(view) >= DensityUtil.getScreenSize(Cet46DetailActivity.this).y * 3;
                // The fade runs only when the threshold is crossed in either direction. For
                // example, on a screen 1920 px tall the button appears once the scroll offset
                // reaches 5760 px and fades out again when scrolling back under it; repeated
                // scroll events on the same side start no new animation.
                if (topButtonShown != newShowTopButton) {
                    AlphaAnimation animation;
                    if (newShowTopButton) {
                        animation = fadeInAnimation;
                    } else {
                        animation = fadeOutAnimation;
                    }
                    topButtonView.setVisibility(newShowTopButton ? View.VISIBLE : View.INVISIBLE);
                    topButtonView.setAnimation(animation);
                    topButtonView.startAnimation(animation);

                }
                topButtonShown = newShowTopButton;
            }
        });
    }

    private void showLoadingStatus() {
        dataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
    }

    private void initAnimations() {
        // Slides the view in from one full own height below its final place to its place, over 500
        // ms.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        slideInAnimation.setDuration(500);

        // Slides the view from its place down by one full own height, over 500 ms;
        // slideOutNextAnimation is built with the same values.
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f);
        slideOutAnimation.setDuration(500);

        slideOutNextAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f);
        slideOutNextAnimation.setDuration(500);

        // The two fades used for the back-to-top button, each 500 ms, shared by the scroll
        // listener and toggleTopButton.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);

    }

    @Override
    protected void onActionClicked() {
        super.onSecondActionClicked();

        // Nothing is shared before the detail request has filled detailData, or when the article
        // has no paragraphs.
        if (detailData == null) {
            return;
        }
        List<ParagraphInfo> paragraphs = detailData.getSubtask().getNewsParagraphList();
        if (paragraphs.size() <= 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paragraphs.size(); i++) {
            ParagraphInfo paragraphInfo = paragraphs.get(i);
            if (paragraphInfo.getType() == 1L) {
                sb.append(paragraphInfo.getContent());
            }
            if (sb.length() >= 140) {
                break;
            }
        }
        String text = sb.toString().length() >= 140 ? sb.toString()
                .substring(0, 139) : sb.toString();
        String logoUri = detailData.getSubtask().getImageUrl();
        ShareHelper.share(this, detailData.getSubtask().getId(), "subtask",
                TaskCommentConverter.convert(this, subTask), text, logoUri, detailData.getSubtask()
                .getTouchUrl());
    }

    @Override
    protected void onActionBarDoubleClicked() {
        super.onActionBarDoubleClicked();
        // A double click on the bar scrolls the paragraph list smoothly back to its first row,
        // which is the title header.
        if (listView != null) {
            ((ListView) listView.getRefreshableView()).smoothScrollToPosition(0);
        }
    }

    private void handleIntent(Intent intent) {
        // The keys are the ones written by startByID. Missing extras give null ids and url,
        // isSubscribed false and hasPretest true.
        taskId = intent.getStringExtra("taskid");
        subtaskId = intent.getStringExtra("subtaskid");
        webViewUrl = intent.getStringExtra("url");
        isSubscribed = intent.getBooleanExtra("is_subscribed", false);
        hasPretest = intent.getBooleanExtra("has_pretest", true);
        comeFrom = intent.getStringExtra("intent_news_come_from");
        // The three requests run independently, so their callbacks can arrive in any order;
        // bindTaskInfo only shows task info if currentTask has already arrived when showDetail
        // runs.
        loadDetail(false);
        loadTask();
        loadSubscription();
    }

    private void loadTask() {
        TaskCommentApi.getTask(taskId, new RequestCallback<TaskResult>() {

            @Override
            public void onRequestSuccess(TaskResult data, int curStatus,
                    boolean isCached) {
                // Only stores the task; nothing is redrawn here, so the stored value is used on
                // the next showDetail.
                currentTask = data.getData();
            }

            @Override
            public boolean onRequestFail(TaskResult data, int errorStatus) {
                return super.onRequestFail(data, errorStatus);
            }

        });
    }

    private void loadSubTaskSummary() {
        TaskCommentApi.getSubTaskSummery(taskId, subtaskId,
                new RequestCallback<SubTaskSummeryResult>() {

                    @Override
                    public void onRequestSuccess(SubTaskSummeryResult data, int curStatus) {
                        super.onRequestSuccess(data, curStatus);
                        // Ignores empty replies and replies arriving after the activity has
                        // started finishing, so no views are touched on a closing screen.
                        if(data == null || data.getData() == null || isFinishing())
                            return;
                        subTaskSummery = data.getData();
                        // Formats the count for the badge: zero or less gives an empty text, 1000
                        // or more gives "1000+", and for example 57 gives "57". The icon switches
                        // to the numbered variant only when the count is positive.
                        commentCountView.setText(String.valueOf(subTaskSummery.getTotalCount() <= 0 ? "" :
                            subTaskSummery.getTotalCount() >= 1000 ? "1000+" :
                                subTaskSummery.getTotalCount()));
                        commentButton.setImageResource(subTaskSummery.getTotalCount() <= 0 ? R.drawable.nav_post_grey : R.drawable.nav_post_num_greg);
                    }

                    @Override
                    public boolean onRequestFail(SubTaskSummeryResult data, int errorStatus) {
                        // For this one error code the badge is cleared and the plain icon shown,
                        // and true is returned without calling super; any other failure goes to
                        // the default handling.
                        if(data != null && data.getCode() == -17838085) {
                            commentCountView.setText("");
                            commentButton.setImageResource(R.drawable.nav_post_grey);
                            return true;
                        } else {
                            return super.onRequestFail(data, errorStatus);
                        }
                    }
                });
    }

    private void loadSubscription() {
        // The subscribe call is made only when the launcher passed is_subscribed; on success it
        // posts message 2 carrying the task and subtask ids on the MessageBus so other listeners
        // can react.
        if (isSubscribed) {
            TaskCommentApi.subscribe(taskId, subtaskId, new RequestCallback<BaseRequestData>() {
                @Override
                public void onRequestSuccess(BaseRequestData data, int curStatus) {
                    super.onRequestSuccess(data, curStatus);
                    MessageBus.getInstance().post(2,
                            new Object[] { taskId, subtaskId });
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for the same subtask id, compared ignoring case, is ignored. A different id
        // is started as a fresh activity with its flags cleared, rather than reloading this one in
        // place.
        super.onNewIntent(intent);
        String nextId = intent.getStringExtra("subtaskid");
        if(!subtaskId.equalsIgnoreCase(nextId)) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    private void addListHeader() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated against the refreshable list for layout parameters but not attached, so
        // addHeaderView can add it as the first list row; findTitleView then looks up the title
        // inside it.
        headerView = inflater
                .inflate(R.layout.listview_header_news_detail, listView.getRefreshableView(), false);
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
    }

    private void findTitleView() {
        articleTitleView = (TextView) headerView.findViewById(R.id.article_title);
    }

    private void setArticleTitle() {
        articleTitleView.setText(detailData.getSubtask().getTitle());
    }

    private void addRelatedFooter() {
        // Builds the footer holding up to two recommended tasks and the task info block. Clicking
        // a recommendation opens that task's menu and tracks the event. The task info block stays
        // hidden until bindTaskInfo has a task to show.
        View footerView = inflater
                .inflate(R.layout.listview_footer_news_detail_releated_category, listView.getRefreshableView(), false);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView);

        recommendTitleView = footerView.findViewById(R.id.recommend_title);
        relatedListView = (ListView) footerView.findViewById(R.id.related_category_listview);
        relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Task recTask = (Task) parent.getItemAtPosition(position);
                TaskIntentHelper.startTaskMenu(Cet46DetailActivity.this, recTask);
                ActionTracker.getInstance().event(Cet46DetailActivity.this,
                        "task_lesson_recommend").send();
            }
        });


        taskInfoLayout = ButterKnife.findById(footerView, R.id.task_info_layout);
        taskInfoLayout.setVisibility(View.GONE);
        taskInfoLayout.setOnClickListener(this);
    }

    private void loadDetail(final boolean goNext) {
        // Marking LOADING first makes updateLoadStatus block paging and hide the top button while
        // the request is in flight.
        loadStatus = LoadDetailStatus.LOADING;
        updateLoadStatus();
        TaskCommentApi.getSubTaskDetail(taskId, subtaskId, new RequestCallback<NewsSubTaskDetailResult>() {

            @Override
            public void onRequestSuccess(NewsSubTaskDetailResult data, int curStatus) {
                super.onRequestSuccess(data, curStatus);

                loadStatus = LoadDetailStatus.FINISH;
                // data.getData() is used without a null check; subTask is then taken from it, and
                // both stay as the shared state the rest of the activity reads.
                detailData = data.getData();
                subTask = detailData.getSubtask();

                // A missing subtask or an empty paragraph list shows the no-data state; otherwise
                // the loading overlay is cleared.
                if (subTask == null || ListUtils.isEmpty(subTask.getNewsParagraphList())) {
                    dataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    dataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                }

                // The exit prompt is checked before the content is drawn, and shows at most once
                // per preference store.
                showCancelDialog();
                showDetail(false);
                updateLoadStatus();
            }

            @Override
            public boolean onRequestFail(NewsSubTaskDetailResult data, int errorStatus) {
                super.onRequestFail(data, errorStatus);
                loadStatus = LoadDetailStatus.FINISH;

                // For this one error code the comment button stops responding to clicks; the rest
                // of the failure handling still runs.
                if (data != null && data.getCode() == -40966) {
                    commentButton.setClickable(false);
                }

                // The error view replaces the page only when nothing readable is loaded yet, so a
                // failed reload keeps an article already on screen and only ends the loading
                // state.
                if (detailData == null || detailData.getSubtask() == null || ListUtils.isEmpty(detailData.getSubtask().getNewsParagraphList())) {
                    if (data != null) {
                        dataRequestView.setStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                    } else {
                        dataRequestView.setStatus(LoadingStatus.STATUS_ERROR);
                    }
                    pullLoadingView.setVisibility(View.GONE);
                }

                updateLoadStatus();
                // Returns true after handling the failure itself, the same value the other failure
                // handlers here return after showing their own feedback.
                return true;
            }

            @Override
            public void onRequestStart() {
                // The loading overlay is shown only for a first load; while an article is already
                // displayed a reload runs without covering it.
                if (detailData == null) {
                    loadStatus = LoadDetailStatus.LOADING;
                    updateLoadStatus();
                    dataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
                }
            }

        });
    }

    private void updateLoadStatus() {
        // While any load is pending, navigation is blocked and the top button is hidden and marked
        // hidden, then the method returns before touching the bookmark and share buttons.
        if (loadStatus != LoadDetailStatus.FINISH) {
            canNavigate = false;
            updateBottomMargin(nextButtonView.getVisibility() == View.VISIBLE);
            topButtonShown = false;
            topButtonView.setVisibility(View.INVISIBLE);
            return;
        }
        // After a finished load, navigation is allowed when the current page is a normal middle
        // page or the first page, and blocked on the last page, a single page, while loading or
        // after a fetch failure. Any other status, such as the initial NONE, leaves canNavigate as
        // it was.
        if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL) {
            canNavigate = true;
        } else if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST) {
            canNavigate = true;
        } else if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST) {
            canNavigate = false;
        } else if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_ONLY_ONE) {
            canNavigate = false;
        } else if (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_LOADING
                || pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE) {
            canNavigate = false;
        }

        updateBottomMargin(nextButtonView.getVisibility() == View.VISIBLE);
        topButtonShown = false;
        topButtonView.setVisibility(View.INVISIBLE);

        // Bookmark and share are enabled only when the last load produced a subtask.
        if (subTask != null) {
            storeButton.setEnabled(true);
            shareButton.setEnabled(true);
        } else {
            storeButton.setEnabled(false);
            shareButton.setEnabled(false);
        }
    }

    private void clearLastUpdatedLabels() {
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
        listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
    }

    private void showDetail(boolean willSetTopLabel) {
        // Re-checks the loaded data because both the success callback and any later caller reach
        // here; a null paragraph list shows no data, while an empty one still goes on to draw the
        // title.
        if (detailData == null || subTask == null || subTask.getNewsParagraphList() == null) {
            dataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
        } else {
            setArticleTitle();
            setupAdapter(willSetTopLabel);
            bindTaskInfo();
            updateFavoriteIcon();

            topButtonView.setVisibility(View.INVISIBLE);
            topButtonShown = false;
            // The top button gets its bottom margin unless the reader came from the favorites
            // list.
            updateBottomMargin(!isFromFavorite());

            // The translation row is shown when at least one paragraph has type 2.
            translateLayout.setVisibility(hasBilingualParagraph() ? View.VISIBLE : View.GONE);
        }

    }

    private boolean hasBilingualParagraph() {
        if (subTask == null || ListUtils.isEmpty(subTask.getNewsParagraphList())) {
            return false;
        }

        for (ParagraphInfo paragraph : subTask.getNewsParagraphList()) {
            if (2L == paragraph.getType()) {
                return true;
            }
        }

        return false;
    }

    private void bindTaskInfo() {
        // Shows the task block only when the task request has already returned and the footer
        // holding the block has been built.
        if (currentTask == null || taskInfoLayout == null) {
            return;
        }

        taskInfoLayout.setVisibility(View.VISIBLE);
        TaskInfoBinder.bind(this, currentTask, taskInfoLayout, 1);
    }

    private void updateBottomMargin(boolean bottom) {
        // Views without layout parameters are left alone. The cast requires the top button's
        // parent to be a LinearLayout; a bottom flag of true gives an 8 dp bottom margin, false
        // gives none.
        if (topButtonView.getLayoutParams() == null) {
            return;
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topButtonView.getLayoutParams();
        if (bottom) {
            lp.setMargins(0, 0, 0, DensityUtil.dp2px(this, 8.0f));
        } else {
            lp.setMargins(0, 0, 0, 0);
        }

        topButtonView.setLayoutParams(lp);
    }

    private void setupRelatedList() {
        // Hides the recommendation list and its title when there is no subtask or no
        // recommendation. Requires addRelatedFooter to have created these views.
        if (subTask == null || detailData.getRecommendTasks().size() <= 0) {
            relatedListView.setVisibility(View.GONE);
            recommendTitleView.setVisibility(View.GONE);
            return;
        }

        // Shows at most two recommendations: five returned tasks give the first two, one task
        // gives just that one.
        int number = Math.min(detailData.getRecommendTasks().size(), 2);
        List<Task> taskList = detailData.getRecommendTasks().subList(0, number);
        relatedListView.setAdapter(new RecommendTaskAdapter(context, taskList));
    }

    private void setupAdapter(boolean willSetTopLabel) {
        List<ParagraphInfo> paragraphs = detailData.getSubtask().getNewsParagraphList();

        // 不需要重置TopLabel时，简单更新Adapter
        if (detailAdapter != null && !willSetTopLabel) {
            detailAdapter.notifyDataSetChanged();
        } else {
            // A new adapter is built on the first draw or when willSetTopLabel is true; it
            // receives the subtask, its language type and word list, and this activity as
            // listener, then replaces the list's adapter.
            detailAdapter = new NewsParagraphAdapter(context, taskId, detailData.getSubtask(),
                    detailData.getSubtask().getLangsType(), detailData.getSubtask().getWordList(), this);
            listView.setAdapter(detailAdapter);
        }

        // The translate toggle appears only when the article has both type 1 and type 2
        // paragraphs; an article with only type 2 paragraphs keeps the toggle hidden even though
        // showDetail shows its row.
        if (NewsParagraphAdapter.countParagraphsOfType(1, paragraphs) > 0
                && NewsParagraphAdapter.countParagraphsOfType(2, paragraphs) > 0) {
            translateButton.setVisibility(View.VISIBLE);
        } else {
            translateButton.setVisibility(View.GONE);
        }
    }

    private void favorite() {
        TaskCommentApi.addFavorite(taskId, subtaskId, new RequestCallback<BooleanRequestData>() {
            @Override
            public boolean onRequestFail(BooleanRequestData data, int errorStatus) {
                super.onRequestFail(data, errorStatus);

                ToastUtils.show(R.string.favorite_fail);
                return true;
            }

            @Override
            public void onRequestSuccess(BooleanRequestData data, int curStatus) {
                super.onRequestSuccess(data, curStatus);

                ToastUtils.show(R.string.favorite_success);
                // Only a successful request flips the local flag, so the icon always reflects what
                // the server accepted. subTask must still be set when this callback runs.
                subTask.setFavorited(true);
                updateFavoriteIcon();
            }
        });
    }

    private void updateFavoriteIcon() {
        // Both bookmark images mirror the same flag; called only after subTask is known to be
        // non-null.
        storeButton.setImageResource(subTask.isFavorited() ?
                R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
        storeButton2.setImageResource(subTask.isFavorited() ?
                R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
    }

    private void cancelFavorite() {
        TaskCommentApi.cancelFavorite(taskId, subtaskId,
                new RequestCallback<BooleanRequestData>() {
                    @Override
                    public boolean onRequestFail(BooleanRequestData data, int errorStatus) {
                        super.onRequestFail(data, errorStatus);
                        ToastUtils.show(getString(R.string.cancel_favorite_fail));

                        return true;
                    }

                    @Override
                    public void onRequestSuccess(BooleanRequestData data, int curStatus) {
                        super.onRequestSuccess(data, curStatus);

                        ToastUtils.show(R.string.cancel_favorite_success);
                        subTask.setFavorited(false);
                        updateFavoriteIcon();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (detailAdapter != null) {
            // The adapter's release runs on every stop, while onPause only pauses it.
            detailAdapter.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the controller reference and releases the activity's resources, then frees the
        // page loader so it no longer calls back into a destroyed activity.
        audioController = null;
        ActivityUtils.releaseActivity(this, true);

        if (pageLoader != null) {
            pageLoader.release();
            pageLoader = null;
        }

        EventDispatcher.getInstance().unregister(this);
        JsBridge.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_button_view:
                ((ListView) listView.getRefreshableView()).setSelection(0);
                break;
            case R.id.next_button_view:
                navigatePage(true);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.bar_share:
                share();
                break;
            case R.id.bar_translate:
                if (detailAdapter != null) {
                    // The adapter switches its own display mode; isBilingual mirrors that switch
                    // only to pick the icon and the tracking event, so the two stay in step only
                    // if the toggle is changed nowhere else.
                    detailAdapter.toggleBilingual();
                    isBilingual = !isBilingual;

                    translateButton.setImageResource(isBilingual ?
                            R.drawable.trans_active : R.drawable.trans);

                    if (isBilingual) {
                        ActionTracker.getInstance().event(Cet46DetailActivity.this, "task_lesson_bilingual")
                                .send();
                    } else {
                        ActionTracker.getInstance().event(Cet46DetailActivity.this, "task_lesson_original")
                                .send();
                    }
                }
                break;
            case R.id.bar_store: {
                if (subTask == null) {
                    return;
                }

                // The animation plays and the event is tracked before the login check, so they
                // happen even when login is still required. The tracked event name comes from
                // ugcInfo's favorite flag; the request chosen below follows subTask.isFavorited().
                ViewAnimHelper.animateView(storeButton2);
                ActionTracker.getInstance()
                        .event(
                                this,
                                ugcInfo.isFavorite() ? "news_detail_favorite_remove"
                                        : "news_detail_favorite_add")
                        .param("status",
                                AccountManager.getInstance().isLoggedIn() ? "1" : "0").send();

                // The bookmark request is sent only when AccountHelper.requireLogin returns true.
                if (AccountHelper.requireLogin(this, true)) {
                    if (subTask.isFavorited()) {
                        cancelFavorite();
                    } else {
                        favorite();
                    }
                }
            }
                break;
            case R.id.bar_doexercise:
                // Starting an exercise needs a logged-in account and a subscribed task; each
                // missing condition shows its own toast and stops.
                if (!AccountHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.task_exercice_login_before);
                    return;
                }
                if (!isSubscribed) {
                    ToastUtils.show(R.string.please_subcribe);
                    return;
                }
                // A url passed in the launch intent takes priority; otherwise the subtask's own
                // web url is used, and nothing opens if both are empty or the subtask has not
                // loaded.
                String webViewUrl = TextUtils.isEmpty(this.webViewUrl)
                        ? (subTask != null ? subTask.getWebViewUrl() : null) : this.webViewUrl;
                if(subTask != null && !TextUtils.isEmpty(webViewUrl)) {
                    // Recording the start here keeps showCancelDialog from prompting on any later
                    // detail load in this activity.
                    hasStartedExercise = true;
                    ActionTracker.getInstance().event(this, "task_exercise_start")
                        .send();
                    JSWebViewActivity.start(this, webViewUrl, JsBridge.getInstance(), false, true);
                }
                break;
            case R.id.task_info_layout:
                TaskIntentHelper.startTaskIdMenu(this, taskId);
                ActionTracker.getInstance().event(this, "task_lesson_backtotask").send();
                break;
            case R.id.news_detail_action_bar_action_comment:
                if (detailData == null) {
                    return;
                }

                ActionTracker.getInstance()
                        .event(this, "task_lesson_to_comment")
                        .send();
                TaskCommentActivity.start(this, taskId, subtaskId);
                break;
            case R.id.comments_button:

                // The notes screen opens only when the loaded subtask has at least one word entry.
                if (this.subTask == null || this.subTask.getWordList() == null
                        || this.subTask.getWordList().size() <= 0) {
                    return;
                }

                Intent intent = new Intent(this, NewsArticleCommentsActivity.class);
                // The cast requires the word list to be an ArrayList at runtime.
                intent.putExtra("intent_news_comment_word_list", (ArrayList) subTask.getWordList());
                startActivity(intent);
                ActionTracker.getInstance().event(this, "news_detail_notes").send();
                break;

            default:
                break;
        }
    }

    private void share() {
        // Same 140-character rule as onActionClicked, but the title and the other fields come
        // straight from subTask instead of detailData; with no subtask or no paragraphs nothing is
        // shared.
        if (subTask == null) {
            return;
        }
        List<ParagraphInfo> paragraph = subTask.getNewsParagraphList();
        if (ListUtils.isEmpty(paragraph)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paragraph.size(); i++) {
            ParagraphInfo paragraphInfo = paragraph.get(i);
            if (paragraphInfo.getType() == 1L) {
                sb.append(paragraphInfo.getContent());
            }
            if (sb.length() >= 140) {
                break;
            }
        }
        String text = sb.toString().length() >= 140 ? sb.toString()
                .substring(0, 139) : sb.toString();
        String logoUri = subTask.getImageUrl();
        String title = subTask.getTitle();
        ShareHelper.share(this, subTask.getId(), "subtask", title, text, logoUri,
                subTask.getTouchUrl());
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home item behaves like the back button, then the superclass still handles the item.
	    switch(item.getItemId()) {
	    case android.R.id.home:
	        onBackPressed();
	        break;
	    default:
	        break;
        }
		return super.onOptionsItemSelected(item);
	}

    private long resumeTime;

    @Override
	protected void onResume() {
        super.onResume();
        // Timestamp of the latest resume, read by onPause to compute elapsed seconds while a
        // subtask is loaded.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(subTask != null) {
            long readTime = (System.currentTimeMillis() - resumeTime)/1000;
        }
        if (detailAdapter != null) {
            // The adapter is paused on every pause and released again in onStop.
            detailAdapter.pause();
        }
    }

    @Override
    protected void onPauseBI() {
        // Sends the subtask id as the tracking parameter when the base class reports a pause.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("subtaskid", subtaskId);
        ActionTracker.getInstance().track(this, param);
    }

    private void recordStudyTime(long readTime, long longth) {
        ReadTimeTracker.getInstance(this).record(readTime, longth);
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before leaving, so a caller waiting for a result gets OK for every back
        // exit.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private boolean showCancelDialog() {
        // Returns false without prompting when the subtask is complete or marked MUST, when an
        // exercise was started, when the task is not subscribed or has no pretest, or when the
        // stored counter is already above zero.
        if (subTask != null && (subTask.getStatus() == SubTask.SubTaskStatus.COMPLETE ||
                subTask.getChoiceStatus() == SubTask.SubTaskChoiceStatus.MUST)) {
            return false;
        }

        if(hasStartedExercise) {
            return false;
        }

        if(!isSubscribed || !hasPretest) {
            return false;
        }

        // The counter under "option_class_dialog" is raised only after the dialog is actually
        // shown, so the prompt appears at most once per preference store. If the activity is
        // finishing, the dialog is skipped, the counter unchanged and the method still returns
        // true.
        int count = PreferenceReader.getInt("option_class_dialog", 0);

        if (count > 0) {
            return false;
        }

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setDialogTitle(R.string.cet46_cancel_dialog_title);
        // The positive button only closes the dialog, while the negative one closes it and also
        // finishes the activity.
        dialog.setPositiveButton(R.string.dialog_iknowit, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setNegativeButton(R.string.cet46_cancel_dialog_exit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.build();

        if (!isFinishing()) {
            dialog.show();
            PreferenceReader.putInt("option_class_dialog", ++count);
        }
        return true;
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // A tap on the loading or error view retries the detail request.
        loadDetail(false);
    }

    private void showTextSizeDialog() {

        // While the dialog is open, the size view reports changes through onTextSizeChange, which
        // applies them live. Confirming stores the current size; any dismissal then reloads the
        // stored size and applies it. For example, stored 16 and slider moved to 20: cancel
        // reapplies 16, while OK first stores 20 so the dismiss keeps 20.
        ChangeNewsTextSizeView sizeView = new ChangeNewsTextSizeView(this);
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setNegativeButton(R.string.dialog_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceReader.putInt("default_news_text_size", textSize);
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                int textSize = PreferenceReader.getInt("default_news_text_size", 16);
                applyTextSize(textSize);
            }
        });
        dialog.setCustomView(sizeView);
        sizeView.setOnTextSizeChangeListener(this);

        dialog.show();
    }

    @Override
    public void onPullStartToRefresh(PullToRefreshBase refreshView) {
        ActionTracker.getInstance().event(this, "detail_last")
                .param("method", "scroll")
                .param("source", "news")
                .send();
        setPullLabels(true);
        if (pageLoader == null) {
            refreshComplete(true);
            return;
        }

        if (canPullPrevious()) {
            loadStatus = LoadDetailStatus.LOADING_PAGE_PREVIOUS;
            pageLoader.load(false);
        } else {
            refreshComplete(true);
        }
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshBase refreshView) {
        // A pull from the bottom goes through navigatePage as a scroll, then refreshes the bottom
        // labels.
        navigatePage(false);
        setPullLabels(false);
    }

    private void navigatePage(boolean isNext) {

        // Both entry points share this path; the tracked method is "click" for the next button and
        // "scroll" for a bottom pull.
        ActionTracker.getInstance().event(this, "detail_next")
                .param("method", isNext ? "click" : "scroll")
                .param("source", "news")
                .send();

        // Without a page loader the pending refresh is ended and the list positioned at its last
        // row.
        if (pageLoader == null) {
            refreshComplete(false);
            return;
        }

        // The button path loads the next article only when canPullNext allows it and otherwise
        // does nothing, since no refresh gesture is in progress to end.
        if (isNext) {
            if (canPullNext()) {
                loadStatus = LoadDetailStatus.LOADING_PAGE_NEXT;
                pageLoader.load(true);
            }
        } else {
            // The pull path has to end the gesture itself when the next page is not allowed, or
            // the loading footer would stay open.
            if (canPullNext()) {
                loadStatus = LoadDetailStatus.LOADING_PAGE_NEXT;
                pageLoader.load(true);
            } else {
                refreshComplete(false);
            }
        }
    }

    /**
     * 滑动加载结束后，恢复列表位置
     */
    private void refreshComplete(final boolean top) {
        // Deferred so the list has finished its refresh reset before the selection is set: top
        // selects row 0, otherwise the row at the adapter's count. Any exception, such as a
        // missing adapter, is caught and printed.
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    listView.onRefreshComplete();
                    ((ListView) listView.getRefreshableView()).setSelection(top ?
                            0 : detailAdapter.getCount());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },100);
    }

    private void setLoadingLabels(String previousLabel, String nextLabel) {
        // Pull arrows go on the top and bottom loading layouts. Each empty or null label falls
        // back to the matching no-previous or no-next text.
        listView.getLoadingLayoutProxy(true, false).setLoadingDrawable(
                getResources().getDrawable(R.drawable.arrow_pulldown));
        listView.getLoadingLayoutProxy(false, true).setLoadingDrawable(
                getResources().getDrawable(R.drawable.arrow_pullup));
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                !TextUtils.isEmpty(previousLabel) ? previousLabel : getString(R.string.no_previous_news));
        listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
                !TextUtils.isEmpty(nextLabel) ? nextLabel : getString(R.string.no_next_news));
    }

    private void setPullLabels(boolean goNext) {
        // A true argument writes the previous-article texts onto the top loading layout only,
        // false writes the next-article texts onto the bottom layout only; the refreshing state
        // reuses the release text.
        String pullLabel = goNext ? getString(R.string.pull_down_to_read_previous_news) :
            getString(R.string.pull_down_to_read_next_news);

        String releaseLabel =
                goNext ? getString(R.string.pull_release_to_read_previous_news) :
                    getString(R.string.pull_release_to_read_next_news);

        listView.getLoadingLayoutProxy(goNext, !goNext).setPullLabel(pullLabel);
        listView.getLoadingLayoutProxy(goNext, !goNext).setRefreshingLabel(releaseLabel);
        listView.getLoadingLayoutProxy(goNext, !goNext).setReleaseLabel(releaseLabel);
    }

    private void setupPullEvent() {

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {

                Logger2.debug(TAG, "onPullEvent() : " + state.name());
                // Only pulls from the bottom affect the top button: it is faded out when the pull
                // starts and faded back in when the gesture resets.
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

    private boolean canPullPrevious() {
        // A previous page exists unless this is the first page; a single page, loading, failure or
        // the initial NONE status all block it.
        return (pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL
                || pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST);
    }

    private boolean canPullNext() {
        // The mirror of canPullPrevious: a next page exists for normal pages and the first page,
        // but not the last one.
        return pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL
                || pageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST;
    }

    private void toggleTopButton(boolean show) {
        AlphaAnimation animation;
        if (show) {
            animation = fadeInAnimation;
        } else {
            animation = fadeOutAnimation;
        }

        // Acts only while the button is marked shown, and only when the requested visibility
        // differs from the current one. Hiding here uses GONE, while the scroll listener uses
        // INVISIBLE; the bottom margin is refreshed every time.
        if (topButtonShown) {
            if ((topButtonView.getVisibility() == View.VISIBLE && !show)
                    || (topButtonView.getVisibility() != View.VISIBLE && show)) {
                topButtonView.setVisibility(show ? View.VISIBLE : View.GONE);
                topButtonView.setAnimation(animation);
                topButtonView.startAnimation(animation);
            }
        }
        updateBottomMargin(nextButtonView.getVisibility() == View.VISIBLE);
    }

    public int getStatusBarHeight() {
        // The top edge of the window's visible frame equals the height taken by the status bar
        // above it.
        Rect localRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        int statusBarHeight = localRect.top;
        return statusBarHeight;
    }

    @Override
    public void onCancelActionMode() {
        onBackPressed();
    }

    private void applyTextSize(int textSize) {
        this.textSize = textSize;
        // Requires detailAdapter to exist; the size is stored before it is pushed to the adapter.
        detailAdapter.setTextSize(textSize);
    }

    @Override
    public void onTextSizeChange(int size) {
        applyTextSize(size);
    }

    private boolean isFromFavorite() {
        return "favorite".equalsIgnoreCase(comeFrom);
    }

    @Override
    public void onCommentChange(int offset) {
        if(subTaskSummery == null) {
            return;
        }
        // Applies the offset but never lets the count go below zero: a count of 1 with an offset
        // of -2 becomes 0, which clears the badge. Before the summary has loaded, changes are
        // ignored.
        subTaskSummery.setTotalCount(Math.max(0, subTaskSummery.getTotalCount() + offset));
        commentCountView.setText(String.valueOf(subTaskSummery.getTotalCount() <= 0 ? "" :
            subTaskSummery.getTotalCount() >= 1000 ? "1000+" :
                subTaskSummery.getTotalCount()));
        commentButton.setImageResource(subTaskSummery.getTotalCount() <= 0 ? R.drawable.nav_post : R.drawable.nav_post_num);
    }

    @Override
    public void onStudyAgainSubTask(String taskId, String subTaskId) {

    }

    @Override
    public void onNextCETSubTask(String taskId, String subTaskId) {
        // Moving to the next subtask just finishes this screen; nothing here starts the next one.
        finish();
    }

    @Override
    public void onAccompleteCETSubTask(String taskId, String subTaskId) {

    }
}
