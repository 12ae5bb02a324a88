/*
 * Shows one discussion topic as a header plus an expandable list: group 0 holds the topic body,
 * and later groups hold comments with their nested replies. The user can comment, reply, like,
 * favorite, delete, report and copy text. onCreate reads the topic id and optional magazine extras
 * from the intent, builds the views, then calls loadTopic. Network and cache results come back
 * through callback objects that are handed this activity. detailList, topicInfo and topicUgc hold
 * the loaded data, and inputMode, replyGroupIndex, lastSubIndex and replyTarget record what the
 * shared input box is replying to. In magazine mode a PageLoader and a tools bar add previous and
 * next navigation between topics.
 */
package com.quavivik.normandy.app.circle;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.android.sdk.model.circle.CircleStatus;
import com.quavivik.android.sdk.model.circle.ContentExtImage;
import com.quavivik.android.sdk.model.circle.RichContentInfo;
import com.quavivik.android.sdk.model.circle.TopicComment;
import com.quavivik.android.sdk.model.circle.TopicInfo;
import com.quavivik.android.sdk.model.circle.TopicUGC;
import com.quavivik.android.sdk.model.news.CommentInfo;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.browse.WebActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;
import com.quavivik.normandy.app.circle.input.CustomInputView;
import com.quavivik.normandy.app.circle.input.zoom.ZoomImageActivity;
import com.quavivik.normandy.app.circle.search.TopicReportActivity;
import com.quavivik.normandy.app.login.LoginGuideActivity;
import com.quavivik.normandy.model.RichTextItemModel;
import com.quavivik.normandy.model.TopicDetailModel;
import com.quavivik.normandy.view.HJTopicBottomToolsView;
import com.quavivik.normandy.view.PageExpandableListView;
import com.quavivik.normandy.view.SwipeRefreshPageListView;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshAdapterViewBase;

import java.util.ArrayList;
import java.util.List;

import o.AccountManager;
import o.ApplyInCircleListener;
import o.CacheStrategy;
import o.CancelClickListener;
import o.CircleIdParser;
import o.CircleInfoCallback;
import o.CircleInfoLoader;
import o.CircleManager;
import o.CircleMemberApi;
import o.CommentDeleteCallback;
import o.CommentLikeCallback;
import o.ConfirmDialog;
import o.ConfirmDeleteReplyListener;
import o.ConfirmDeleteSubReplyListener;
import o.ConfirmDeleteTopicListener;
import o.ContentChecker;
import o.DataRequestStatus;
import o.EventTracker;
import o.ExpandableAdapter;
import o.FavoriteCallback;
import o.GradeCommentModify;
import o.GradeCommentReplyCallback;
import o.GroupClickListener;
import o.ImageItem;
import o.InputContent;
import o.ItemMenuDialog;
import o.ListUtils;
import o.LikeCallback;
import app.core.Logger;
import o.PageLoadCallback;
import o.PageLoader;
import o.PageStatus;
import o.PageTracker;
import o.PagedTopicsCallback;
import o.PhotoUtils;
import o.ProgressManager;
import o.ReadTracker;
import o.ReplyCallback;
import o.RichTextParser;
import o.ScrollToGroupRunnable;
import o.ScrollToSubRunnable;
import o.ShareHelper;
import o.ShowCommentsRunnable;
import o.SubCommentDeleteCallback;
import app.core.ToastUtil;
import o.TopicDetailAdapter;
import o.TopicDetailItemListener;
import o.TopicStateCallback;
import o.UnfavoriteCallback;
import o.UnlikeCallback;
import o.CommentsCallback;
import o.CircleStatusCallback;
import o.ThreadHelper;

/**
 * The activity itself is the listener for clicks, input events, menu choices, list paging and
 * adapter item events, so all of that state is kept in the fields below.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener,
        CustomInputView.CustomInputListener,
        HJTopicBottomToolsView.ToolsViewClickListener,
        SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener,
        SwipeRefreshAdapterViewBase.OnLoadMoreListener,
        ItemMenuDialog.Listener,
        TopicDetailItemListener,
        TopicDetailAdapter.Listener,
        PageTracker.Listener
{
    /**
     * Records which kind of reply the shared input view is set up for. Callers compare it with the
     * requested mode and clear the typed text only when the mode, or the target group or sub-item,
     * changes.
     */
    enum InputMode
    {
        COMMENT, GRADE_COMMENT, TERTIARY_COMMENT,
    }

    /**
     * 页面的加载状态
     */
    public enum LoadState
    {
        /** 加载中 */
        LOADING,
        /** 页面加载中 */
        LOADING_PAGE,
        /** 完成 */
        FINISH,
    }

    /**
     * Passed to commentList.setPageSize. loadPage asks for commentList.getPageCount() items per
     * request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Sent with every page request as the number of nested replies per comment group. A sub-item
     * index at or above it is treated as the entry that opens the full reply list, not as a reply.
     */
    public static final int GRADE_COMMENT_LIMIT = 3;

    public static final int REQUEST_CODE_TOPIC_DETAIL = 10001;

    private static final String TAG = "TopicDetailActivity";

    /**
     * The current user's state on the topic: favorite, like and reply flags and the reply and like
     * counts. The update methods dereference it without a null check, so they must run only after
     * it is set.
     */
    private TopicUGC topicUgc;

    private TopicInfo topicInfo;

    private View headerView;

    private TextView circleView;

    private TextView titleView;

    private TextView favView;

    private TextView commentCountView;

    private TextView likeCountView;

    /**
     * Every image of the topic body, in order. It is the gallery handed to ZoomImageActivity.
     * bindTopic rebuilds it and addImages appends to it.
     */
    private ArrayList<ImageItem> imageUrls;

    private int imageCount;

    private ExpandableListView expandableList;

    /**
     * The topic model sits at index 0, followed by one model per comment group. applyGradeChanges
     * and the menu handlers index it with the same group index the adapter reports.
     */
    private List<TopicDetailModel> detailList;

    private ExpandableAdapter<TopicDetailModel, RichTextItemModel> detailAdapter;

    private CustomInputView inputView;
    /**
     * What the input box is answering: replyGroupIndex 0 means the topic itself, a positive index
     * means a comment group, and replyTarget is the nested reply chosen with lastSubIndex, or null
     * to answer the group's main comment.
     */
    private InputMode inputMode;
    private CommentInfo replyTarget;
    private int replyGroupIndex;
    private int lastSubIndex;

    /**
     * One dialog shared by every confirmation. Each caller calls ensureConfirmDialog and then sets
     * its own positive button before show.
     */
    private ConfirmDialog confirmDialog;

    /** 快捷回复按钮View */
    private View bottomBar;

    /**
     * 0 selects ascending and 1 descending comment order, matching the icons chosen in
     * updateOrderIcon. The value is sent with every page request.
     */
    private int commentOrder = 0;
    /**
     * Set just before a user-triggered order change so that updateOrderIcon shows its toast once.
     * updateOrderIcon then clears it.
     */
    private boolean orderChanged;
    /**
     * While true, the second action button switches the comment order instead of reloading.
     */
    private boolean errorState;

    /**
     * Starts as NULL. onInputDone reads its status code only for circles whose info reports that
     * review is needed.
     */
    private CircleStatus circleStatus = CircleStatus.NULL;

    /** 帖子ID */
    private long topicId;
    /** 是否从圈子列表进入 */
    private boolean topicFromCircle;
    /**
     * finishWithResult reports RESULT_OK to the caller only when this is true.
     */
    private boolean needResult;

    /**
     * The last non-empty input accepted by onInputDone. The send methods read text, images and
     * recording from it, so it must be assigned before dispatchSend runs.
     */
    private InputContent pendingInput;

    /**
     * Set by the long-click handlers and read later by the menu callbacks, which check them
     * against detailList again because the list may change while a menu is open.
     */
    private int selectedGroupIndex;
    private int selectedItemIndex;
    private int selectedSubItemIndex;

    /**
     * The model for group 0. bindReplyContent replaces its rows in place.
     */
    private TopicDetailModel topicDetailModel;

    private DataRequestView dataRequestView;
    private PageExpandableListView commentList;
    private boolean showCommentsDirectly;

    /**
     * Created only in magazine mode. Every use elsewhere checks it for null.
     */
    private PageLoader pageLoader;
    /**
     * -1 is the default when the intent lacks the extra. trackMagazineCard requires a positive
     * stage.
     */
    private int magazineStage = -1;
    private long magazineId;
    private long magazineSubId = -1L;
    private String magazineTitle;
    private String magazineImageUrl;
    private long cardId;
    /**
     * Wall-clock time of the last onResume. onPause turns the gap since then into seconds read.
     */
    private long lastResumeTime;
    private View bottomDivider;
    private HJTopicBottomToolsView bottomToolsView;
    /**
     * Starts as LOADING. The tools view handlers set LOADING_PAGE before moving, and
     * updateBottomTools disables both navigation buttons while it is LOADING.
     */
    private LoadState loadState = LoadState.LOADING;
    private String comeFrom;
    /**
     * Built on first use. onFirstClick tells the two menus apart by comparing dialog references.
     */
    private ItemMenuDialog mainMenu;
    private ItemMenuDialog subMenu;

    /**
     * Read by updateBottomTools to decide which navigation directions are enabled.
     */
    private PageStatus pageStatus = PageStatus.HJ_PAGE_CURRENT_STATUS_LOADING;

    /**
     * Handles taps on the plain bottom bar and the circle label in the header.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.topic_detail_comment:
            // The analytics event is sent before the login check, so taps by logged-out users are
            // counted too.
            EventTracker.getInstance().event(this, "society_topic_reply").param("source", "topic").param("type", "topic").send();
            if (AccountManager.getInstance().isLoggedIn(this))
            {
                showCommentInput(true);
            }
            break;
        case R.id.topic_detail_fav:
            // topicUgc is still null until the topic state arrives. Breaking here keeps the
            // analytics line below from dereferencing it.
            if (topicUgc == null)
            {
                break;
            }
            if (AccountManager.getInstance().isLoggedIn(this))
            {
                toggleFavorite();
            }
            // The event name is taken from the favorite flag as it reads at this moment.
            EventTracker.getInstance().event(this, topicUgc.isFavorite() ? "society_topic_favourite_remove" : "society_topic_favourite").param("status", AccountManager.getInstance().isMember() ? "1" : "0").param("source", "society_main_detail").param("topicid", String.valueOf(topicId)).send();
            break;
        case R.id.topic_detail_like:
            EventTracker.getInstance().event(this, "society_topic_like").param("type", "topic").send();
            if (AccountManager.getInstance().isLoggedIn(this))
            {
                toggleLike();
            }
            break;
        case R.id.topic_detail_circle:
            CircleHomeActivity.start(this, topicInfo.getCircleInfo().getId());
            break;
        default:
            break;
        }
    }

    /**
     * Order matters here: comeFrom must be read before initViews, because findBottomViews calls
     * isFromMagazine to choose which bottom bar to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_detail);
        initActionBar();

        comeFrom = getIntent().getStringExtra("intent_topic_come_from");

        // Missing magazine extras fall back to 0 or -1.
        magazineId = getIntent().getLongExtra("magazineid", 0);
        magazineStage = getIntent().getIntExtra("magazinestage", -1);
        cardId = getIntent().getLongExtra("cardId", -1);
        magazineSubId = getIntent().getLongExtra("magazinesubid", -1);
        magazineTitle = getIntent().getStringExtra("magazinetitle");
        magazineImageUrl = getIntent().getStringExtra("magazineimageurl");

        String topicIdString = getIntent().getStringExtra("topicid");
        // The id arrives as a string and is parsed into a long. A result of 0 is treated below as
        // having no topic.
        topicId = CircleIdParser.parse(topicIdString);
        topicFromCircle = getIntent().getBooleanExtra("topic_from_circle", false);
        showCommentsDirectly = getIntent().getBooleanExtra("show_comments_directly_key", false);

        initViews();

        // With no topic id, the page shows the no-data state and issues no request at all.
        if (topicId == 0)
        {
            dataRequestView.setStatus(DataRequestStatus.STATUS_NO_DATA);
        }
        else
        {
            // The page loader is created before loadTopic because loadTopic passes it the magazine
            // stage when it exists.
            initPageLoader();
            loadTopic();
            EventTracker.getInstance().event(this, "society_topic_click").param("source", getIntent().getStringExtra("source")).send();
        }
    }

    /**
     * Does nothing outside magazine mode, which leaves pageLoader null.
     */
    private void initPageLoader()
    {
        if (!isFromMagazine())
        {
            return;
        }
        pageLoader = new PageLoader(this, magazineId, 2, new PageLoadCallback(this));
    }

    /**
     * Resets the list to an empty adapter with load-more turned off, and wires the adapter's item
     * listener back to this activity.
     */
    private void initAdapter()
    {
        commentList.setLoadmoreable(false);
        detailList = new ArrayList<TopicDetailModel>();
        detailAdapter = new TopicDetailAdapter(this, null);
        ((TopicDetailAdapter)detailAdapter).setListener(this);
        commentList.setAdapter(detailAdapter);
    }

    /**
     * Maps pageStatus to the two navigation flags. For example, REACHED_FIRST gives (false, true)
     * and REACHED_LAST gives (true, false). Outside magazine mode it returns at once.
     */
    private void updateBottomTools()
    {
        if (!isFromMagazine())
        {
            return;
        }
        // While the topic itself is loading, both directions stay disabled whatever pageStatus
        // says.
        if (loadState == LoadState.LOADING)
        {
            bottomToolsView.setNavigationEnabled(false, false);
        }
        else if (pageStatus == PageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL)
        {
            bottomToolsView.setNavigationEnabled(true, true);
        }
        else if (pageStatus == PageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST)
        {
            bottomToolsView.setNavigationEnabled(false, true);
        }
        else if (pageStatus == PageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST)
        {
            bottomToolsView.setNavigationEnabled(true, false);
        }
        else if (pageStatus == PageStatus.HJ_PAGE_CURRENT_STATUS_ONLY_ONE)
        {
            bottomToolsView.setNavigationEnabled(false, false);
        }
        else if (pageStatus == PageStatus.HJ_PAGE_CURRENT_STATUS_LOADING || pageStatus == PageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE)
        {
            bottomToolsView.setNavigationEnabled(false, false);
            // 真正加载失败
            if (pageStatus == PageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE && topicInfo == null && loadState == LoadState.LOADING_PAGE)
            {
                dataRequestView.setStatus(DataRequestStatus.STATUS_ERROR);
            }
        }
    }

    /**
     * The same topic id leaves the current screen untouched. A different id relaunches the intent
     * with its flags cleared.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent == null)
        {
            return;
        }
        String topicIdString = intent.getStringExtra("topicid");
        if (CircleIdParser.parse(topicIdString) != topicId)
        {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    /**
     * The topic id is stored as a string because onCreate reads the "topicid" extra with
     * getStringExtra. The "source" value is only forwarded to analytics.
     */
    public static void start(Context context, long topicId, boolean fromCircle, String comeFrom)
    {
        context.startActivity(new Intent(context, TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId)).putExtra("topic_from_circle", fromCircle).putExtra("source", comeFrom));
    }

    /**
     * Setting "intent_topic_come_from" to "magazine" is what turns on magazine mode through
     * isFromMagazine. The other extras feed the page loader and read tracking.
     */
    public static void startFromMagazine(Activity activity, long magazineCardId, long topicId, long magazineId, long magazineSubId,
            int magazineStage, String magazineTitle, String magazineImgUrl, String comeFrom)
    {
        activity.startActivity(new Intent(activity, TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId))
                .putExtra("source", comeFrom).putExtra("cardId", magazineCardId).putExtra("magazineid", magazineId).putExtra("magazinesubid", magazineSubId)
                .putExtra("magazinetitle", magazineTitle).putExtra("magazineimageurl", magazineImgUrl).putExtra("magazinestage", magazineStage).putExtra("intent_topic_come_from", "magazine"));
    }

    public static void startFromMagazineForResult(Activity activity, long magazineCardId,
            long topicId, long magazineId, long magazineSubId, int magazineStage,
            String magazineTitle, String magazineImgUrl, String comeFrom,
            int requestCode)
    {
        activity.startActivityForResult(
                new Intent(activity, TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId))
                        .putExtra("source", comeFrom)
                        .putExtra("cardId", magazineCardId)
                        .putExtra("magazineid", magazineId)
                        .putExtra("magazinesubid", magazineSubId)
                        .putExtra("magazinetitle", magazineTitle)
                        .putExtra("magazineimageurl", magazineImgUrl)
                        .putExtra("magazinestage", magazineStage)
                        .putExtra("intent_topic_come_from", "magazine"),
                requestCode);
    }

    /**
     * Starting from the fragment routes the result to that fragment's onActivityResult. The
     * fragment's activity is used as the intent context.
     */
    public static void startFromMagazineForResult(Fragment fragment, long magazineCardId,
            long topicId, long magazineId, long magazineSubId, int magazineStage,
            String magazineTitle, String magazineImgUrl, String comeFrom,
            int requestCode)
    {
        fragment.startActivityForResult(
                new Intent(fragment.getActivity(), TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId))
                        .putExtra("source", comeFrom)
                        .putExtra("cardId", magazineCardId)
                        .putExtra("magazineid", magazineId)
                        .putExtra("magazinesubid", magazineSubId)
                        .putExtra("magazinetitle", magazineTitle)
                        .putExtra("magazineimageurl", magazineImgUrl)
                        .putExtra("magazinestage", magazineStage)
                        .putExtra("intent_topic_come_from", "magazine"),
                requestCode);
    }

    /**
     * Same as the next overload, plus the flag that onCreate stores in showCommentsDirectly.
     */
    public static void startForResult(Activity activity, long topicId, int requestCode, boolean fromCircle, boolean showCommentsDirectly, String comeFrom)
    {
        activity.startActivityForResult(new Intent(activity, TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId)).putExtra("show_comments_directly_key", showCommentsDirectly).putExtra("topic_from_circle", fromCircle).putExtra("source", comeFrom), requestCode);
    }

    public static void startForResult(Activity activity, long topicId, int requestCode, boolean fromCircle, String comeFrom)
    {
        activity.startActivityForResult(new Intent(activity, TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId)).putExtra("topic_from_circle", fromCircle).putExtra("source", comeFrom), requestCode);
    }

    public static void startForResult(Fragment fragment, long topicId, int requestCode, boolean fromCircle, String comeFrom)
    {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId)).putExtra("topic_from_circle", fromCircle).putExtra("source", comeFrom), requestCode);
    }

    /**
     * Shares the topic once it is loaded. Before that, a toast reports that there is nothing to
     * share.
     */
    @Override
    protected void onActionClicked()
    {
        if (topicInfo != null)
        {
            ShareHelper.share(this, topicInfo.getId(), "post", topicInfo.getTitle(), topicInfo.getContent(), topicInfo.getCircleInfo().getAvatarUrl(), topicInfo.getShareLink());
        } else
        {
            ToastUtil.show(getString(R.string.no_content_to_share));
        }
    }

    /**
     * The second action button does three jobs. In the error state it flips the comment order and
     * refreshes. Before any topic is loaded it retries the topic. Otherwise it reloads the first
     * comment page.
     */
    @Override
    protected void onSecondActionClicked()
    {
        if (errorState)
        {
            // orderChanged is set before toggleCommentOrder so that the button is disabled while
            // the refresh runs and the order toast is shown afterwards.
            orderChanged = true;
            toggleCommentOrder();
            loadPage(SwipeRefreshPageListView.LoadType.REFRESH, false);
        } else if (topicInfo == null)
        {
            loadTopic();
        } else
        {
            loadPage(SwipeRefreshPageListView.LoadType.INIT, false);
        }
    }

    /**
     * The second action starts disabled. showNormalState enables it once content has loaded.
     */
    private void initActionBar()
    {
        setTitle(R.string.forums_details);
        setActionIcon(R.drawable.icon_share_light_green);
        setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);
        setActionBarEnabled(false);
    }

    private void setActionBarEnabled(boolean enabled)
    {
        getHJActionBar().getSecondActionView().setEnabled(enabled);
    }

    /**
     * Shows the order icon and marks the error state, so the next tap on the second action takes
     * the order-toggle branch.
     */
    private void showErrorState()
    {
        setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);
        showIndeterminateProgress(false);
        errorState = true;
    }

    /**
     * Shows the refresh icon and enables the button, so the next tap reloads content.
     */
    private void showNormalState()
    {
        setSecondActionIcon(R.drawable.icon_refresh);
        setActionBarEnabled(true);
        showIndeterminateProgress(false);
        errorState = false;
    }

    /**
     * Hides the second action while a load runs, so it cannot be tapped twice.
     */
    private void setLoading(boolean isLoading)
    {
        showIndeterminateProgress(isLoading);
        setSecondActionIconVisible(!isLoading);
    }

    /**
     * Looks up the views, configures the list and wires listeners. The adapter is attached later,
     * in bindTopicHeader.
     */
    private void initViews()
    {
        dataRequestView = (DataRequestView) findViewById(R.id.topic_detail_data_request_view);
        dataRequestView.setStatus(DataRequestStatus.STATUS_IDLE);

        commentList = (PageExpandableListView) findViewById(R.id.topic_detail_list);
        expandableList = commentList.getExpandableListView();

        // Must run before the click listeners below, because it assigns favView, commentCountView
        // and likeCountView.
        findBottomViews();

        inputView = (CustomInputView) findViewById(R.id.topic_detail_reply_post_view);
        inputView.setRecordImageTextMode();
        // The header is inflated without a parent and added before any adapter is set. Android
        // versions before 4.4 reject addHeaderView after setAdapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.topic_detail_header, null);
        circleView = (TextView) headerView.findViewById(R.id.topic_detail_circle);
        titleView = (TextView) headerView.findViewById(R.id.topic_detail_title);
        expandableList.addHeaderView(headerView);
        expandableList.setGroupIndicator(null);

        commentList.setRefreshable(false);
        commentList.setPageSize(PAGE_SIZE);
        expandableList.setChildDivider(getResources().getDrawable(R.drawable.white));
        expandableList.setHeaderDividersEnabled(false);
        expandableList.setDivider(getResources().getDrawable(R.drawable.divider));

        // The "from circle" label is hidden when the user came from that circle's list.
        circleView.setVisibility(topicFromCircle ? View.GONE : View.VISIBLE);

        dataRequestView.setOnLoadingViewClickListener(this);
        commentCountView.setOnClickListener(this);
        favView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        circleView.setOnClickListener(this);
        commentList.setOnLoadMoreListener(this);
        commentList.setInterceptTouchClickListener(this);
        expandableList.setOnGroupClickListener(new GroupClickListener(this));
        inputView.setCustomInputViewListener(this);
    }

    /**
     * Looks up the two alternative bottom bars. Magazine mode shows and enables the tools view.
     * Otherwise the plain bar is shown.
     */
    private void findBottomViews()
    {
        bottomDivider = findViewById(R.id.topic_bottom_divider);
        favView = (TextView) findViewById(R.id.topic_detail_fav);
        commentCountView = (TextView) findViewById(R.id.topic_detail_comment);
        likeCountView = (TextView) findViewById(R.id.topic_detail_like);
        
        bottomBar = findViewById(R.id.topic_detail_bottom);

        bottomToolsView = (HJTopicBottomToolsView) findViewById(R.id.topic_detail_tools_view);
        bottomToolsView.setToolsViewClickListener(this);

        bottomBar.setClickable(!isFromMagazine());
        bottomToolsView.setClickable(isFromMagazine());
        bottomBar.setVisibility(isFromMagazine() ? View.GONE : View.VISIBLE);
        bottomToolsView.setHidden(!isFromMagazine());
    }

    /**
     * Handles the magazine tools bar. Previous and next clear topicInfo and ask the page loader to
     * move, and the other buttons mirror the plain bottom bar.
     */
    @Override
    public void onToolsViewClick(HJTopicBottomToolsView.ToolsButton buttonType)
    {
        if (buttonType == HJTopicBottomToolsView.ToolsButton.PREVIOUS)
        {
            // Setting LOADING_PAGE and clearing topicInfo before the move lets updateBottomTools
            // show the error view if the move later fails with nothing loaded.
            loadState = LoadState.LOADING_PAGE;
            dataRequestView.setStatus(DataRequestStatus.STATUS_LOADING);
            updateBottomTools();
            topicInfo = null;
            pageLoader.move(false);

            EventTracker.getInstance().event(this, "detail_last").param("method", "click").param("source", "topic").send();
        }
        else if (buttonType == HJTopicBottomToolsView.ToolsButton.NEXT)
        {
            loadState = LoadState.LOADING_PAGE;
            dataRequestView.setStatus(DataRequestStatus.STATUS_LOADING);
            updateBottomTools();
            topicInfo = null;
            pageLoader.move(true);

            EventTracker.getInstance().event(this, "detail_next").param("method", "click").param("source", "topic").send();
        }
        else if (buttonType == HJTopicBottomToolsView.ToolsButton.LIKE)
        {
            EventTracker.getInstance().event(this, "society_topic_like").param("type", "topic").send();
            if (AccountManager.getInstance().isLoggedIn(this))
            {
                toggleLike();
            }
        }
        else if (buttonType == HJTopicBottomToolsView.ToolsButton.COMMENT)
        {
            EventTracker.getInstance().event(this, "society_topic_reply").param("source", "topic").param("type", "topic").send();
            if (AccountManager.getInstance().isLoggedIn(this))
            {
                showCommentInput(true);
            }
        }
        else if (buttonType == HJTopicBottomToolsView.ToolsButton.FAVORITE && topicUgc != null)
        {
            if (AccountManager.getInstance().isLoggedIn(this))
            {
                toggleFavorite();
            }
            EventTracker.getInstance().event(this, topicUgc.isFavorite() ? "society_topic_favourite_remove" : "society_topic_favourite").param("status", AccountManager.getInstance().isMember() ? "1" : "0").param("source", "society_main_detail").param("topicid", String.valueOf(topicId)).send();
        }
    }

    /**
     * The title is reset on every call because onInputDone replaces it with a join prompt.
     */
    private void ensureConfirmDialog()
    {
        if (confirmDialog == null)
        {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        }
        confirmDialog.setTitle(R.string.confirm_delete_this);
    }

    /**
     * Marks the page as loading, passes the magazine stage to the pager when there is one, and
     * requests the topic. The callback receives the data request view so it can show load states.
     */
    private void loadTopic()
    {
        loadState = LoadState.LOADING;
        setLoading(true);
        if (pageLoader != null)
        {
            pageLoader.setStage(magazineStage);
        }
        CircleInfoLoader.loadTopic(this, topicId, new CircleInfoCallback(this, this, dataRequestView));
    }

    /**
     * isCache is passed down so that each follow-up request uses the same cache mode as the data
     * being bound. The order is header, image gallery, comment metadata, first comment page, then
     * magazine tracking.
     */
    private void bindTopic(boolean isCache)
    {
        // 绑定头部主帖
        bindTopicHeader(isCache);
        // The gallery is rebuilt from scratch, so binding a cached copy and then the network copy
        // does not duplicate images. For example, two body images give imageCount 2.
        imageUrls = new ArrayList<>();
        if (topicInfo.getContentExt() != null && topicInfo.getContentExt().getImages() != null)
        {
            for (ContentExtImage image : topicInfo.getContentExt().getImages())
            {
                ImageItem item = new ImageItem();
                item.setImageUrl(image.getImageUrl());
                imageUrls.add(item);
            }
        }
        imageCount = imageUrls.size();

        loadComments(isCache);
        loadPage(SwipeRefreshPageListView.LoadType.INIT, isCache);
        trackMagazineCard();
    }

    /**
     * Posts the runnable only for a magazine topic that has a positive stage and a positive card
     * id.
     */
    private void trackMagazineCard()
    {
        if (magazineStage > 0 && cardId > 0 && isFromMagazine())
        {
            ThreadHelper.post(new ShowCommentsRunnable(this));
        }
    }

    /**
     * Maps the cached pass to CACHE_ONLY and the network pass to NET_ONLY, so the two passes never
     * mix sources.
     */
    private void loadCircleStatus(boolean isCache)
    {
        CacheStrategy.CacheMode cacheMode =
                isCache ? CacheStrategy.CacheMode.CACHE_ONLY : CacheStrategy.CacheMode.NET_ONLY;
        CircleManager.getInstance().loadStatus(topicInfo.getCircleInfo().getId(),
                new CircleStatusCallback(this), cacheMode);
    }

    private void loadComments(boolean isCache)
    {
        CacheStrategy.CacheMode cacheMode =
                isCache ? CacheStrategy.CacheMode.CACHE_ONLY : CacheStrategy.CacheMode.NET_ONLY;
        CircleInfoLoader.loadComments(this, topicId, new CommentsCallback(this), cacheMode);
    }

    /**
     * Requests one page of comment groups in the current order, with at most GRADE_COMMENT_LIMIT
     * nested replies each.
     */
    private void loadPage(SwipeRefreshPageListView.LoadType loadType, boolean isCache)
    {
        // The progress indicator is shown only for a network first-page load. Cache reads and
        // load-more requests run without it.
        if (!isCache)
        {
            if (loadType == SwipeRefreshPageListView.LoadType.INIT)
            {
                setLoading(true);
            }
        }
        // Load-more starts after the items already shown, less one. For example, 11 items give a
        // start of 10. Every other load type starts at 0.
        int pageStart = (loadType == SwipeRefreshPageListView.LoadType.LOAD_MORE) ? commentList.getItemCount() - 1 : 0;
        CacheStrategy.CacheMode cacheMode =
                isCache ? CacheStrategy.CacheMode.CACHE_ONLY : CacheStrategy.CacheMode.NET_ONLY;
        CircleInfoLoader.loadPagedTopics(this, pageStart, commentList.getPageCount(), topicId,
                GRADE_COMMENT_LIMIT, commentOrder, new PagedTopicsCallback(this, loadType), cacheMode);
    }

    /**
     * Appends one gallery item per image. A null list adds nothing.
     */
    private void addImages(List<ContentExtImage> images)
    {
        if (images != null)
        {
            for (ContentExtImage image : images)
            {
                ImageItem item = new ImageItem();
                item.setImageUrl(image.getImageUrl());
                imageUrls.add(item);
            }
        }
    }

    /**
     * Shows the icon for the current order and, only after a user-triggered change, a toast naming
     * the new order. orderChanged is cleared in every case.
     */
    private void updateOrderIcon()
    {
        if (commentOrder == 1)
        {
            setSecondActionIcon(R.drawable.topic_detail_comments_desc_order);
            if (orderChanged)
            {
                ToastUtil.show(R.string.change_order_desc);
            }
        } else if (commentOrder == 0)
        {
            setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);
            if (orderChanged)
            {
                ToastUtil.show(R.string.change_order_asc);
            }
        }
        orderChanged = false;
    }

    /**
     * Flips between 0 and 1 and logs the new order. Any other value is left as it is. The button
     * stays disabled while orderChanged is true.
     */
    private void toggleCommentOrder()
    {
        if (commentOrder == 0)
        {
            commentOrder = 1;
            EventTracker.getInstance().event(this, "society_topic_sort").param("status", "Reverse").send();
        } else if (commentOrder == 1)
        {
            commentOrder = 0;
            EventTracker.getInstance().event(this, "society_topic_sort").param("status", "normal").send();
        }
        setActionBarEnabled(!orderChanged);
    }

    /**
     * Fills the header labels and builds the group 0 model. The body text is split into segments,
     * and each segment is parsed with the topic's extra content.
     */
    private void bindTopicHeader(boolean isCache)
    {
        String circle = getString(R.string.topic_from);
        Spannable circleWord = new SpannableString(circle + topicInfo.getCircleInfo().getName());
        // Only the circle name is coloured. The span starts at the prefix length, so a 3-character
        // prefix and a 5-character name colour indices 3 to 8.
        circleWord.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), circle.length(), circleWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        circleView.setText(circleWord);
        titleView.setText(topicInfo.getTitle());
        topicDetailModel = new TopicDetailModel();
        topicDetailModel.setTopicInfo(topicInfo);
        List<String> contents = RichTextParser.split(topicInfo.getContent());
        List<RichTextItemModel> richTextModelList = new ArrayList<>();
        for (String content: contents)
        {
            RichContentInfo richCont = new RichContentInfo();
            richCont.setContent(content);
            richCont.setContentExt(topicInfo.getContentExt());
            richTextModelList.addAll(RichTextParser.parse(richCont, isReplyContentHidden()));
        }
        for (RichTextItemModel model : richTextModelList)
        {
            Logger.d(TAG, model.toString());
        }
        topicDetailModel.setSubList(richTextModelList);
        // Group 0 is replaced in place, so a rebind keeps the comment groups already loaded behind
        // it.
        if (ListUtils.isEmpty(detailList))
        {
            detailList = new ArrayList<TopicDetailModel>();
            detailList.add(topicDetailModel);
        }
        else
        {
            detailList.remove(0);
            detailList.add(0, topicDetailModel);
        }

        // The adapter is created once, on the first bind. Later binds only refresh the list.
        if (detailAdapter == null)
        {
            detailAdapter = new TopicDetailAdapter(this, detailList);
            commentList.setAdapter(detailAdapter);
            ((TopicDetailAdapter)detailAdapter).setListener(this);
        }
        refreshCommentList();
    }

    /**
     * Assumes topicUgc is set. It shows the plain bottom bar and refreshes the favorite, reply
     * count and like views.
     */
    private void showTopicContent()
    {
        bottomBar.setVisibility(View.VISIBLE);
        updateFavorite();
        updateReplyCount();
        updateLike();

        bindReplyContent();
    }

    private void updateFavorite()
    {
        Drawable drawable = getResources().getDrawable(
                topicUgc.isFavorite() ? R.drawable.icon_fav_active : R.drawable.icon_fav_green);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        favView.setCompoundDrawables(drawable, null, null, null);
        favView.setText(topicUgc.isFavorite() ? R.string.already_favorited : R.string.favorite);
        favView.setTextColor(getResources().getColor(
                topicUgc.isFavorite() ? R.color.theme_color : R.color.sub_title_color));
        bottomToolsView.setFavorited(topicUgc.isFavorite());
    }

    private void updateReplyCount()
    {
        commentCountView.setText(String.valueOf(topicUgc.getReplyCount()));
    }

    private void updateLike()
    {
        likeCountView.setText(String.valueOf(topicUgc.getLikeCount()));

        Drawable drawable = getResources().getDrawable(
                topicUgc.isLike() ? R.drawable.icon_like_active : R.drawable.icon_like_green);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        likeCountView.setCompoundDrawables(drawable, null, null, null);
        bottomToolsView.setLiked(topicUgc.isLike());
    }

    /**
     * Re-parses the body with the parse flag set to true and replaces group 0's rows. This happens
     * only when the user has replied, the body contains the reply marker, the topic is neither
     * rich nor a magazine topic, and group 0 exists.
     */
    private void bindReplyContent()
    {
        if (topicUgc.isReply() && topicDetailModel != null && topicInfo.getContent().contains("!--REPLY#") && !isReplyContentHidden())
        {
            List<String> contents = RichTextParser.split(topicInfo.getContent());
            List<RichTextItemModel> richTextModelList = new ArrayList<>();
            for (String content: contents)
            {
                RichContentInfo richCont = new RichContentInfo();
                richCont.setContent(content);
                richCont.setContentExt(topicInfo.getContentExt());
                richTextModelList.addAll(RichTextParser.parse(richCont, true));
            }
            topicDetailModel.setSubList(richTextModelList);

            refreshCommentList();
        }
    }

    /**
     * Keeps the list's current footer count but never passes less than 1. For example, 0 or 1
     * footers give 1, and 3 give 3.
     */
    private void refreshCommentList()
    {
        int footerCount = commentList.getFooterCount() > 1 ? commentList.getFooterCount() : 1;
        commentList.setPageData(detailList, footerCount);
    }

    /**
     * A top-level reply to the topic passes zero in the two id slots that sendReplyToComment fills
     * with a main comment id and a nested reply id, and it includes images and the voice
     * recording.
     */
    private void sendComment()
    {
        CircleInfoLoader.sendReply(
                0, 
                topicId, 
                0,
                pendingInput.getText(),
                pendingInput.getImages(),
                pendingInput.getRecord(),
                pendingInput.getRecordDuration(),
                AccountManager.getInstance().getUserId(),
                pendingInput.getSourceType(),
                new ReplyCallback(this, this));
    }

    /**
     * Adds or subtracts count and shows the new total. For example, 5 reduced by 2 shows 3. There
     * is no lower bound.
     */
    private void adjustReplyCount(boolean increase, int count)
    {
        int replyCount = topicUgc.getReplyCount();
        replyCount += increase ? count : -count;
        topicUgc.setReplyCount(replyCount);
        commentCountView.setText(String.valueOf(topicUgc.getReplyCount()));
    }

    private void incrementReplyCount(boolean increase)
    {
        adjustReplyCount(increase, 1);
    }

    /**
     * Replies inside a comment group send text only, with empty media arguments. replyId stays 0
     * when the user is answering the group's main comment, not a nested reply.
     */
    private void sendReplyToComment()
    {
        long replyId = 0;
        if (replyTarget != null)
        {
            replyId = replyTarget.getId();
        }
        // Uses the group chosen when the input was opened, so replyGroupIndex must still point at
        // that group.
        TopicComment comment = detailAdapter.getItem(replyGroupIndex).getTopicComment();
        CircleInfoLoader.sendReply(
                comment.getMainComment().getId(),
                topicId,
                replyId,
                pendingInput.getText(),
                "",
                0,
                new ArrayList<String>(),
                AccountManager.getInstance().getUserId(),
                pendingInput.getSourceType(),
                new GradeCommentReplyCallback(this, this, comment));
    }

    /**
     * Rich topics and magazine topics count as hiding reply-only content. The result becomes the
     * parse flag in bindTopicHeader and also blocks bindReplyContent.
     */
    private boolean isReplyContentHidden()
    {
        return ContentChecker.isRichTopic(topicInfo) || ContentChecker.isMagazineTopic(topicInfo);
    }

    private void loadTopicState()
    {
        CircleInfoLoader.loadTopicState(topicId, AccountManager.getInstance().getUserId(),
                new TopicStateCallback(this, this));
    }

    private static final int REQUEST_CODE_GRADE_COMMENT = 200;

    /**
     * Closes the screen and reports RESULT_OK to the caller only when needResult is set.
     */
    private void finishWithResult()
    {
        if (needResult)
        {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Sends a level-1 delete request for the main comment of the given group. The callback
     * receives the group index and the comment so it can update the list.
     */
    private void loadGradeComments(int groupIndex)
    {
        TopicDetailModel model = detailAdapter.getItem(groupIndex);
        CommentInfo comment = model.getTopicComment().getMainComment();
        CircleInfoLoader.deleteComment(comment.getId(), 1, AccountManager.getInstance().getUserId(), new CommentDeleteCallback(this, this, groupIndex, comment));
    }

    /**
     * Sends a level-2 delete request for the nested reply at subIndex. The cast is needed because
     * the secondary list is typed List<?>.
     */
    private void loadSubComments(int groupIndex, int subIndex)
    {
        TopicDetailModel model = detailAdapter.getItem(groupIndex);
        TopicComment gradeComment = model.getTopicComment();
        List<?> dataList = gradeComment.getSecondaryComments();
        CommentInfo subComment = (CommentInfo) dataList.get(subIndex);
        CircleInfoLoader.deleteComment(subComment.getId(), 2, AccountManager.getInstance().getUserId(), new SubCommentDeleteCallback(this, this, groupIndex, subIndex));
    }

    /**
     * Picks favorite or unfavorite from the current flag. Only favoriting also sends the circle
     * id.
     */
    private void toggleFavorite()
    {
        EventTracker tracker = EventTracker.getInstance();
        if (!topicUgc.isFavorite())
        {
            CircleMemberApi.favoriteTopic(topicId, topicInfo.getCircleInfo().getId(), "circleTopic", AccountManager.getInstance().getUserId(), new FavoriteCallback(this, this, tracker));
        } else
        {
            CircleMemberApi.unfavoriteTopic(topicId, "circleTopic", AccountManager.getInstance().getUserId(), new UnfavoriteCallback(this, this, tracker));
        }
    }

    private void toggleLike()
    {
        if (!topicUgc.isLike())
        {
            CircleMemberApi.likeTopic(topicId, "circleTopic", AccountManager.getInstance().getUserId(), new LikeCallback(this));
        } else
        {
            CircleMemberApi.unlikeTopic(topicId, "circleTopic", AccountManager.getInstance().getUserId(), new UnlikeCallback(this));
        }
    }

    /**
     * Always sends a like for the group's main comment. The tapped count view is handed to the
     * callback so that it can update that view.
     */
    private void likeComment(int groupIndex, TextView likeCountView)
    {
        CommentInfo comment = detailAdapter.getItem(groupIndex).getTopicComment().getMainComment();
        CircleMemberApi.likeTopic(comment.getId(), "topicComment", AccountManager.getInstance().getUserId(), new CommentLikeCallback(this, this, comment, likeCountView));
    }

    /**
     * The typed text is cleared only when switching in from another mode, so a draft survives
     * reopening the comment box. replyGroupIndex 0 makes dispatchSend post a top-level reply.
     */
    private void showCommentInput(boolean isShow)
    {
        if (InputMode.COMMENT != inputMode)
        {
            inputView.clearAll();
            inputMode = InputMode.COMMENT;
            replyGroupIndex = 0;
        }
        inputView.setRecordImageTextMode();
        inputView.clearTextLimit();
        setInputVisible(isShow);
    }

    /**
     * Grade replies allow text and faces only, limited to 250 characters. Clearing is left to the
     * caller, which knows whether the target changed.
     */
    private void showGradeInput(boolean isShow)
    {
        inputView.setTextFaceMode();
        inputView.setMaxTextNum(250);
        setInputVisible(isShow);
    }

    /**
     * The bottom divider is hidden while the input shows. With touch interception on, a tap on the
     * list reaches onInterceptTouchClick and closes the input.
     */
    private void setInputVisible(boolean visible)
    {
        inputView.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomDivider.setVisibility(visible ? View.GONE : View.VISIBLE);
        commentList.setInterceptTouchClick(visible);
        if (visible)
        {
            inputView.showTextInput();
        }
    }

    /**
     * Applies changes reported by the full reply screen to the group at selectedGroupIndex. A
     * delete removes that group, lowers the reply count by the deleted count and skips the like
     * and reply changes.
     */
    private void applyGradeChanges(TopicComment comment, GradeCommentModify modify)
    {
        if (modify.getDelete() != null)
        {
            detailList.remove(selectedGroupIndex);
            commentList.notifyInterceptTouchClick();
            adjustReplyCount(false, modify.getDelete().getCount());
            return ;
        }
        if (modify.getLike() != null)
        {
            switch (modify.getLike().getAction())
            {
                // Like action 0 adds one to the count and 1 subtracts one. Other actions leave the
                // count unchanged.
                case 0:
                    comment.getMainComment().setLikeCount(comment.getMainComment().getLikeCount()+1);
                    break;
                case 1:
                    comment.getMainComment().setLikeCount(comment.getMainComment().getLikeCount()-1);
                    break;
                default:
                    break;
            }
        }
        if (modify.getReply() != null)
        {
            // The nested replies are replaced wholesale by the returned list, and the reply count
            // is taken from the result, not recounted.
            comment.getSecondaryComments().clear();
            comment.getSecondaryComments().addAll(modify.getReply().getComments());
            comment.getMainComment().setReplyCount(modify.getReply().getReplyCount());
        }
        commentList.notifyInterceptTouchClick();
    }

    private void confirmDeleteTopic()
    {
        ensureConfirmDialog();
        confirmDialog.setPositiveButton(R.string.confirm, new ConfirmDeleteTopicListener(this));
        confirmDialog.show();
    }

    /**
     * The listener keeps the group index, so the deletion targets the group that was tapped even
     * if another dialog is opened later.
     */
    private void confirmDeleteReply(int groupIndex)
    {
        ensureConfirmDialog();
        confirmDialog.setPositiveButton(R.string.confirm, new ConfirmDeleteReplyListener(this, groupIndex));
        confirmDialog.show();
    }

    /**
     * Opens the gallery at the tapped image by a case-insensitive URL match. If nothing matches it
     * opens at index 0. For example, a URL matching the third entry opens at 2.
     */
    private void openZoomImage(RichTextItemModel model)
    {
        int position = 0;
        for (int i = 0; i < imageUrls.size(); i++)
        {
            ImageItem imageItem = imageUrls.get(i);
            String imgUrl = model.getImg().getImageUrl();
            String findUrl = imageItem.getImageUrl();
            if (imgUrl.equalsIgnoreCase(findUrl))
            {
                position = i;
                break;
            }
        }
        ZoomImageActivity.start(this, imageUrls, position);
    }

    /**
     * Builds a group model for one comment by splitting its main content and parsing each segment
     * with the comment's own extra content.
     */
    public static TopicDetailModel getTopicDetailModel(TopicComment topicComment)
    {
        TopicDetailModel topicDetailModel = new TopicDetailModel();
        topicDetailModel.setTopicComment(topicComment);
        List<String> contents = RichTextParser.split(topicComment.getMainComment().getContent());
        List<RichTextItemModel> richTextModelList = new ArrayList<>();
        for (String content: contents)
        {
            RichContentInfo richCont = new RichContentInfo();
            richCont.setContent(content);
            richCont.setContentExt(topicComment.getMainComment().getContentExt());
            richTextModelList.addAll(RichTextParser.parse(richCont));
        }
        for (RichTextItemModel model : richTextModelList)
        {
        }
        topicDetailModel.setSubList(richTextModelList);
        return topicDetailModel;
    }

    @Override
    public void onInputFocusChanged(boolean isGainFocus)
    {

    }

    @Override
    public void onTextInputChanged(String content)
    {

    }

    /**
     * Called when the user sends. Empty input shows a toast. Otherwise the input is stored, login
     * is checked, and for circles that need review the circle status decides whether the text is
     * actually sent.
     */
    @Override
    public void onInputDone(InputContent input)
    {
        // The upload progress shown by onUploadMediaStart is dismissed first, whatever happens
        // next.
        ProgressManager.getInstance().hide();
        if (input != null && !input.isEmpty())
        {
            // The input is stored before the login check, so sending after login can reuse it.
            pendingInput = input;
            if (!LoginGuideActivity.checkLogin(this))
            {
                inputView.resetSending();
                return;
            }
            if (topicInfo.getCircleInfo().isNeedReview())
            {
                // Status code 0 resets the send button and offers to apply to join, code 1 sends,
                // and code 2 shows a wait toast. Any other code does nothing here.
                switch (circleStatus.getStatus())
                {
                    case 0:
                        inputView.resetSending();
                        ensureConfirmDialog();
                        confirmDialog.setTitle(R.string.join_in_circle_first);
                        if (topicInfo.getCircleInfo().isNeedReview())
                        {
                            confirmDialog.setPositiveButton(R.string.apply_in, new ApplyInCircleListener(this));
                        }
                        inputView.resetSending();
                        confirmDialog.show();
                        break;
                    case 1:
                        dispatchSend();
                        break;
                    case 2:
                        ToastUtil.show(R.string.verifing_please_wait);
                        inputView.resetSending();
                        break;
                    default:
                        break;
                }
            }
            else
            {
                dispatchSend();
            }
        }
        else
        {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            inputView.resetSending();
        }
    }

    /**
     * Any positive group index is a comment group, since group 0 is the topic. Those replies go
     * through the grade reply request.
     */
    private void dispatchSend()
    {
        if (replyGroupIndex > 0)
        {
            sendReplyToComment();
        }
        else
        {
            sendComment();
        }
    }

    @Override
    public void onUploadMediaStart()
    {
        ProgressManager.getInstance().show(this);
    }

    @Override
    public void onUploadMediaFail(String message)
    {
        ProgressManager.getInstance().hide();
    }

    @Override
    public void onSendCancel()
    {

    }

    @Override
    public void onDelete()
    {

    }

    /**
     * Only RESULT_OK results are handled. Request 1101 adds the image found at
     * PhotoUtils.getCameraPath(), and request 1102 replaces the input's images with the returned
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch (resultCode)
        {
            case Activity.RESULT_OK:
                switch (requestCode)
                {
                    case REQUEST_CODE_GRADE_COMMENT:
                        if (intent != null)
                        {
                            Bundle bundle = intent.getExtras();
                            GradeCommentModify modifyResult = (GradeCommentModify) bundle.getSerializable("gradeCommentModifyList");
                            // selectedGroupIndex was stored by OnTopicDetailSubItemClick before
                            // the full reply screen was started, so it names the group whose
                            // replies were edited.
                            TopicDetailModel model = detailAdapter.getItem(selectedGroupIndex);
                            applyGradeChanges(model.getTopicComment(), modifyResult);
                        }
                        break;
                    case 1101:
                        String path = PhotoUtils.getCameraPath();
                        inputView.addImage(path);
                        break;
                    case 1102:
                        if (intent != null)
                        {
                            Bundle bundle = intent.getExtras();
                            ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) bundle.getSerializable("bundle_fragment_search_circle_history");
                            inputView.setImageUrls(imageItems);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A tap on the loading or error view retries the whole topic load.
     */
    @Override
    public void onLoadingViewClicked(DataRequestStatus dataRequestStatus)
    {
        loadTopic();
    }

    /**
     * Closes any open input panels and the input itself when the list is tapped while the input is
     * visible.
     */
    @Override
    public void onInterceptTouchClick()
    {
        if (inputView.getVisibility() == View.VISIBLE)
        {
            inputView.hideAllPanels();
            setInputVisible(false);
        }
    }

    @Override
    public void OnTopicDetailItemClick(int groupIndex, View contentView, View expandIndicator)
    {
    }

    /**
     * Stores the pressed group and row, then shows the copy menu built on first use.
     */
    @Override
    public void OnTopicDetailLongItemClick(int groupIndex, int itemIndex, View itemContent, View contentView)
    {
        selectedGroupIndex = groupIndex;
        selectedItemIndex = itemIndex;
        if (mainMenu == null)
        {
            mainMenu = new ItemMenuDialog(this, getString(R.string.please_select), getString(R.string.copy_all), getString(R.string.copy_section));
            mainMenu.setListener(this);
        }
        mainMenu.show();
    }

    /**
     * Group 0 is the topic, so deleting it asks to delete the whole topic. Any other group deletes
     * that comment.
     */
    @Override
    public void OnTopicDetailItemDelete(int groupIndex, View contentView, View expandIndicator)
    {
        if (groupIndex == 0)
        {
            confirmDeleteTopic();
            EventTracker.getInstance().event(this, "society_topic_delete").param("source", "topic").send();
        } else
        {
            confirmDeleteReply(groupIndex);
            
            EventTracker.getInstance().event(this, "society_topic_delete").param("source", "reply").send();
        }
    }

    /**
     * Reports the topic by its id with type "circleTopic", or a comment by its main comment id
     * with type "topicComment".
     */
    @Override
    public void OnTopicDetailItemReport(int groupIndex, View contentView, View expandIndicator)
    {
        if (groupIndex == 0)
        {
            TopicReportActivity.start(TopicDetailActivity.this, topicId, "circleTopic");
            EventTracker.getInstance().event(this, "society_topic_report").param("source", "topic").send();
        }
        else
        {
            CommentInfo commentInfo = detailAdapter.getItem(groupIndex).getTopicComment().getMainComment();
            TopicReportActivity.start(TopicDetailActivity.this, commentInfo.getId(), "topicComment");
            
            EventTracker.getInstance().event(this, "society_topic_report").param("source", "reply").send();
        }
    }

    /**
     * Prepares the input to answer the group's main comment. The draft is cleared only when the
     * mode or the group differs from last time.
     */
    @Override
    public void OnTopicDetailItemComment(int groupIndex, View contentView, View expandIndicator)
    {
        EventTracker.getInstance().event(TopicDetailActivity.this, "society_topic_reply").param("source", "grade_reply").send();
        
        if (InputMode.GRADE_COMMENT != inputMode || groupIndex != replyGroupIndex)
        {
            inputMode = InputMode.GRADE_COMMENT;
            inputView.clearAll();
            replyGroupIndex = groupIndex;
            replyTarget = null;
        }
        showGradeInput(true);
        // The scroll runs 500 ms later, after setInputVisible has changed the layout.
        expandableList.postDelayed(new ScrollToGroupRunnable(this, groupIndex), 500);
    }

    @Override
    public void OnTopicDetailItemLike(int groupIndex, View contentView, View expandIndicator)
    {
        EventTracker.getInstance().event(TopicDetailActivity.this, "society_topic_like").param("source", "society_main_detail").param("type", "reply").send();
        
        if (LoginGuideActivity.checkLogin(this))
        {
            likeComment(groupIndex, (TextView) contentView);
        }
    }

    /**
     * Taps at or beyond GRADE_COMMENT_LIMIT open the full reply list for result. Other taps
     * prepare a reply to that nested reply.
     */
    @Override
    public void OnTopicDetailSubItemClick(int groupIndex, int subItemIndex, View contentView, View deleteView)
    {
        if (subItemIndex >= GRADE_COMMENT_LIMIT)
        {
            selectedGroupIndex = groupIndex;
            TopicComment comment = detailAdapter.getItem(groupIndex).getTopicComment();
            TopicDetailGradeCommentsActivity.startForResult(REQUEST_CODE_GRADE_COMMENT, this, comment.getMainComment().getId(), topicInfo.getId(), true, true);
            EventTracker.getInstance().event(TopicDetailActivity.this, "society_topic_reply").param("source", " all_reply").send();
        }
        else
        {
            if (InputMode.TERTIARY_COMMENT != inputMode || groupIndex != replyGroupIndex || subItemIndex != lastSubIndex)
            {
                inputMode = InputMode.TERTIARY_COMMENT;
                inputView.clearAll();
                replyGroupIndex = groupIndex;
                lastSubIndex = subItemIndex;
                // Stale indexes return without setting replyTarget or showing the input.
                if (groupIndex >= detailAdapter.getGroupCount() || subItemIndex >= detailAdapter.getItem(groupIndex).getTopicComment().getSecondaryComments().size())
                {
                    return ;
                }
                replyTarget = (CommentInfo) detailAdapter.getItem(groupIndex).getTopicComment().getSecondaryComments().get(subItemIndex);
                // The input is prefilled with a coloured prefix naming the user being answered.
                Spannable spannable = new SpannableString("回复: " + replyTarget.getUser().getName() + ": ");
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputView.setInputText(spannable);
                
                EventTracker.getInstance().event(TopicDetailActivity.this, "society_topic_replyall").param("source", "grade_reply").send();
            }
            showGradeInput(true);
            expandableList.postDelayed(new ScrollToSubRunnable(this, groupIndex), 500);
        }
    }

    /**
     * The full-list entry has no copy menu. Other nested replies store their indexes and open the
     * single-choice menu.
     */
    @Override
    public void OnTopicDetailSubItemLongClick(int groupIndex, int subItemIndex, View contentView, View deleteView)
    {
        if (subItemIndex >= GRADE_COMMENT_LIMIT)
        {
            return ;
        }
        selectedGroupIndex = groupIndex;
        selectedSubItemIndex = subItemIndex;
        if (subMenu == null)
        {
            subMenu = new ItemMenuDialog(this, getString(R.string.please_select), getString(R.string.copy_content), null);
            subMenu.setListener(this);
        }
        subMenu.show();
    }

    /**
     * The listener keeps both indexes, so the confirmed delete targets this nested reply.
     */
    @Override
    public void OnTopicDetailSubItemDelete(int groupIndex, int subItemIndex, View contentView, View deleteView)
    {
        EventTracker.getInstance().event(TopicDetailActivity.this, "society_topic_delete").param("source", "grade_reply").send();
        ensureConfirmDialog();
        confirmDialog.setPositiveButton(R.string.confirm, new ConfirmDeleteSubReplyListener(this, groupIndex, subItemIndex));
        confirmDialog.show();
    }

    @Override
    public void onRichTextImageClick(RichTextItemModel imgItem)
    {
        openZoomImage(imgItem);
    }

    /**
     * Back first closes the media panels, then hides the input, and only then leaves the screen.
     */
    @Override
    public void onBackPressed()
    {
        if (inputView.isMediaPanelShown())
        {
            inputView.hideAllPanels();
            return ;
        }
        if (inputView.getVisibility() == View.VISIBLE)
        {
            setInputVisible(false);
            return ;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
        PageTracker.getInstance().trackStart(this);
    }

    /**
     * In magazine mode, reports whole seconds read since the last resume. For example, 95400 ms
     * gives 95.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (inputView != null)
        {
            inputView.resetSoundRecord();
        }
        PageTracker.getInstance().trackEnd();
        if (isFromMagazine())
        {
            long readDuration = (System.currentTimeMillis() - lastResumeTime) / 1000;
            trackReadDuration(cardId, readDuration);
        }
    }

    private void trackReadDuration(long cardId, long duration)
    {
        ReadTracker.get(this).report(cardId, duration);
        ReadTracker.get(this).flush(duration);
    }

    /**
     * Cancels this activity's pending requests and releases the page loader so its callbacks no
     * longer reach a destroyed screen.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        CircleInfoLoader.cancel(this, true);
        if (pageLoader != null)
        {
            pageLoader.release();
            pageLoader = null;
        }
        System.gc();
    }

    /**
     * Returns true only when the link is opened in WebActivity. URLs ending in .apk, .rar or .zip
     * are checked first and return false even if they start with http.
     */
    @Override
    public boolean onLinkClick(String url)
    {
        if (url.endsWith(".apk") || url.endsWith(".rar") || url.endsWith(".zip"))
        {
            return false;
        }
        else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www."))
        {
            WebActivity.start(this, url);
            return true;
        }
        return false;
    }

    /**
     * The swipe gesture is ignored while any input panel is open.
     */
    @Override
    protected void swipeRight()
    {
        if (!inputView.isAnyPanelShown())
        {
            super.swipeRight();
        }
    }

    /**
     * Each load-more request uses the current comment order and network-only mode.
     */
    @Override
    public void onLoadMore()
    {
        loadPage(SwipeRefreshPageListView.LoadType.LOAD_MORE, false);
    }

    @Override
    protected void onActionBarDoubleClicked()
    {
        expandableList.smoothScrollToPosition(0);
    }

    /**
     * Copies a whole item. From the main menu this is the topic, formatted with the user's reply
     * flag, or a group's main comment. From the sub-menu it is the selected nested reply.
     */
    @Override
    public void onFirstClick(ItemMenuDialog dialog)
    {
        if (selectedGroupIndex >= detailList.size())
        {
            return ;
        }
        String content = null;
        if (dialog == mainMenu)
        {
            content = selectedGroupIndex == 0
                    ? RichTextParser.toCopyText(topicInfo, topicUgc.isReply())
                    : RichTextParser.toCopyText(detailList.get(selectedGroupIndex).getTopicComment().getMainComment());
        }
        else if (dialog == subMenu)
        {
            // Indexes are checked again because the list may have changed while the menu was open.
            if (detailList.get(selectedGroupIndex).getTopicComment().getSecondaryComments() == null
                    || selectedSubItemIndex >= detailList.get(selectedGroupIndex).getTopicComment().getSecondaryComments().size())
            {
                return ;
            }
            content = RichTextParser.toCopyText((RichContentInfo) detailList.get(selectedGroupIndex).getTopicComment().getSecondaryComments().get(selectedSubItemIndex));
        }
        copyToClipboard(content);
    }

    /**
     * Copies one rich-text row of the selected group with its HTML markup turned into plain text.
     * An empty row copies "".
     */
    @Override
    public void onSecondClick(ItemMenuDialog dialog)
    {
        if (selectedGroupIndex >= detailList.size()
                || selectedItemIndex >= detailList.get(selectedGroupIndex).getSubList().size()
                || detailList.get(selectedGroupIndex).getSubList().get(selectedItemIndex) == null)
        {
            return ;
        }
        String htmlString = ((RichTextItemModel) detailList.get(selectedGroupIndex).getSubList().get(selectedItemIndex)).getText();
        String content = TextUtils.isEmpty(htmlString) ? "" : Html.fromHtml(htmlString).toString();
        copyToClipboard(content);
    }

    /**
     * The copied text is labelled with the copy_content string.
     */
    private void copyToClipboard(String content)
    {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(getString(R.string.copy_content), content);
        cm.setPrimaryClip(clipData);
    }

    /**
     * Case-insensitive comparison. A null comeFrom yields false, which selects the plain bottom
     * bar.
     */
    private boolean isFromMagazine()
    {
        return "magazine".equalsIgnoreCase(comeFrom);
    }
}
