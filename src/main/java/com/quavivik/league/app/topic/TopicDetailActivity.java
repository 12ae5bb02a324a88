/*
 * Shows one circle topic with its paged comments and lets the user comment, reply, like,
 * favourite, share, sort, copy, report and delete. onCreate reads the intent extras and calls
 * getTopicDetail. On success, getCircleStatus runs and handleAfterGetTopicDetail builds the header
 * model and image list, then requests the user's like/favourite data and the first comment page.
 * Results are merged into mTopicDetailList, which holds the topic at index 0 and one model per
 * main comment after it, and are handed to the paging list. Fields such as mInputType,
 * mGradeCommentPosition, mOrderType and mChangingOrder carry state between click handlers, the
 * input view and network callbacks.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;
import com.quavivik.league.R;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.GradeCommentsModified;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.ContentExtImage;
import com.quavivik.league.api.model.circle.RichContentInfo;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicCommentListResult;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.circle.TopicResult;
import com.quavivik.league.api.model.circle.TopicUGC;
import com.quavivik.league.api.model.circle.TopicUGCResult;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.app.search.TopicReportActivity;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.view.input.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.ActivityApiCallback;
import app.core.AppConfig4;
import app.core.AppContext;
import app.core.BindPhoneDialogListener;
import app.core.BrowserManager;
import app.core.CardIdParser;
import app.core.CheckDialog;
import app.core.CircleApi;
import app.core.CircleResultCallback;
import app.core.CirclePermissions;
import app.core.CircleRichTextParser;
import app.core.CircleStatusApi;
import app.core.ClickLinkMovementMethod;
import app.core.CommonDialog;
import app.core.EventTracker2;
import app.core.ListUtils2;
import app.core.LevelListAdapter;
import app.core.LoadingDialogManager;
import app.core.LoadingViewClickListener;
import app.core.LoginHelper;
import app.core.Logger5;
import app.core.PostDraft;
import app.core.ElementUtils;
import app.core.RequestExecutor2;
import app.core.ResultCallback4;
import app.core.ShareFacade;
import app.core.SocialApi;
import app.core.TempPhotoFiles;
import app.core.ToastUtils2;
import app.core.TopicDetailAdapter2;
import app.core.UserSession;

/**
 * 圈子主贴详情页面
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, CustomInputView.CustomInputViewListener,
        LoadingViewClickListener, TopicDetailAdapter2.TopicDetailListener, SwipeRefreshAdapterViewBase.OnLoadMoreListener,
        ClickLinkMovementMethod.OnLinkClickListener, SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener,
        CheckDialog.OnCheckClickListener {
    /**
     * Log tag used when showDetail prints each parsed rich item of the topic body.
     */
    private static final String TAG = "TopicDetailActivity";

    public static final int REQUEST_CODE_TOPIC_DETAIL = 10001;

    /**
     * Page size handed to the paging list in initView; getTopicComments reads it back through
     * getPageSize, so the request and the list agree on where pages end.
     */
    private static final int COMMENTS_PAGE_SIZE = 10;
    /**
     * Number of secondary comments requested with each main comment. A sub-item click or long
     * click at a child index equal to or above this value is handled as the "see all replies" row,
     * not as a reply.
     */
    public static final int GRADE_COMMENT_LIMIT = 3;

    protected View mBottomDivider;

    protected ExpandableListView mExpandableListView;

    protected DataRequestView mDataRequestView;

    protected View mDetailHeader;

    protected TextView mDetailCircle;
    protected TextView mDetailCardName;
    protected TextView mTopicTitle;
    /**
     * Backing list for the paging view: index 0 is the topic model built by showDetail, and every
     * later entry is one main comment built by getTopicDetailModel.
     */
    protected List<TopicDetailModel> mTopicDetailList;
    /**
     * Topic header model, rebuilt by each showDetail call and put back at index 0 whenever a
     * comment page is loaded with INIT or REFRESH.
     */
    protected TopicDetailModel mTopicDetail;
    protected PageExpandableListView mPullRefreshListView;
    /**
     * Two-level adapter whose groups are TopicDetailModel and whose children are RichTextItemModel
     * lines. It is created lazily in showDetail or replaced by resetAdapter, and the list then
     * receives data through setData.
     */
    protected LevelListAdapter<TopicDetailModel, RichTextItemModel> mAdapter;
    /** 帖子点赞、收藏、评论等信息 */
    protected TopicUGC mTopicUGC = new TopicUGC();
    /**
     * Membership status of the topic's circle; it stays NULL until the getCircleStatus callback
     * runs, and onInputDone reads it to decide whether posting is allowed in circles that need
     * review.
     */
    protected CircleStatus mCircleStatus = CircleStatus.NULL;
    protected TextView mTopicComment;
    protected TextView mTopicFav;
    protected TextView mTopicLike;
    /**
     * Topic returned by the detail request. It is null until the first success, and several paths
     * test it to tell a first load from a reload.
     */
    protected TopicInfo mTopicInfo;
    protected int mStage = -1; // 杂志期数
    /**
     * When true, the first comment page scrolls the list to group 1, the first comment. It is
     * cleared after a network result, so later refreshes keep the user's position.
     */
    protected boolean mShowCommentsDirectly;
    /**
     * Opens the comment input shortly after creation when the caller asked for it and the user is
     * already logged in.
     */
    protected boolean mShowKeyboard;

    protected CustomInputView mInputView;
    /**
     * Draft captured by onInputDone; postComments and postGradeComment read its text, voice,
     * duration, images and dirty flag.
     */
    protected PostDraft mInputModel;
    /**
     * Kind of reply the input view is set up for. Switching to a different kind clears the input,
     * so a draft written for one target is not sent to another.
     */
    protected InputType mInputType;

    protected String mSubTitle;
    protected long mSubMagazineId = -1; // 杂志子章节ID
    protected String mSubImageUrl;
    protected long mMagazineId;
    protected String mTopicComeFrom; // 进入帖子的来源

    /**
     * Parsed from the "topicid" string extra. A value of 0 makes onCreate show the no-data state
     * and skip every request.
     */
    protected long mTopicId;
    /**
     * Read from the "cardId" long extra, then replaced by the "cardid" string extra when a card
     * title is also present.
     */
    protected long mCardId;
    protected String mCardTitle;

    /** 评论页面加载成功后才显示正序、倒序的问题，否则显示刷新 */
    protected boolean mCommentInitFromNetSuccess;
    /** 正在切换评论排序 */
    protected boolean mChangingOrder;
    /** 按asc/desc order评论，0 asc，1 desc */
    protected int mOrderType = 0;

    /**
     * Set after each successful change (post, delete, like, favourite); finishSelf returns
     * RESULT_OK to the caller only when this flag is set.
     */
    protected boolean mChangeContent;
    protected long mStartStudyTime;

    /** 是否从圈子进入 */
    protected boolean mFromCircle;
    /** 当前子评论的位置，即父评论的位置 */
    protected int mGradeCommentPosition;
    /**
     * Child index of the secondary comment being answered. Together with mGradeCommentPosition and
     * mInputType it lets subItemClick keep the draft when the same row is tapped again.
     */
    protected int mTertiaryCommentPosition;
    /**
     * Secondary comment being answered; postGradeComment sends its id as the reply id, or 0 when
     * this is null, which means a reply to the main comment itself.
     */
    protected CommentInfo mReplyedGradeCommentInfo;

    /**
     * Images for the zoom viewer in list order: first the topic's images, then those of loaded
     * comments. showBigImage looks up the tapped url here to find the starting index.
     */
    protected ArrayList<ZoomImage> mImageList;
    /** 帖子详情图列表的数量 */
    protected int mDetailImageCount;

    /**
     * Child index picked for the secondary-comment copy dialog; onFirstClick reads it together
     * with mIntoPosition.
     */
    protected int mCopyGradePosition;

    /**
     * Shared confirm dialog used for deletes and the join prompt. checkDialogNull creates it once,
     * and each caller installs its own right-button action before showing it.
     */
    protected CommonDialog mDialog;

    /**
     * The two copy dialogs are told apart by reference in onFirstClick, so each must keep its own
     * instance once created.
     */
    protected CheckDialog mCopyDialog;
    protected CheckDialog mCopyGradeCommetDialog;

    /**
     * Group and child index of the last long click or sub-item action. The copy dialogs read them,
     * and onActivityResult reads mIntoPosition for request code 200 to find the comment that the
     * returned changes belong to.
     */
    protected int mIntoPosition, mChildPosition;

    /**
     * Set to LOADING when a detail request starts and to FINISH in the comment request's onFinish,
     * so readers can tell whether the whole load chain has finished.
     */
    protected LoadDetailStatus mLoadDetailStatus = LoadDetailStatus.LOADING;

    /**
     * Bottom bar with the like, favourite and comment buttons. It is hidden for magazine entries
     * in setupBottomToolsView and made visible again by refreshTopicUGC.
     */
    protected View mUGCView;

    /**
     * 帖子详情数据请求状态
     */
    public enum LoadDetailStatus {
        LOADING, // 请求中
        LOADING_PAGE,
        FINISH; // 完成
    }

    /**
     * Target of the input view: a top-level comment on the topic, a reply to a main comment, or a
     * reply to one of its secondary comments.
     */
    protected enum InputType {
        COMMENT,
        GRADE_COMMENT,
        TERTIARY_COMMENT;
    }

    @Override
    protected void onPauseBI() {
        // Reports the page view with the topic id formatted by CardIdParser, the inverse of the
        // parseId used in onCreate.
        HashMap<String, String> pageInfo = new HashMap<String, String>();
        pageInfo.put("topicid", CardIdParser.formatId(mTopicId));
        EventTracker2.INSTANCE.trackPage(this, pageInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        initActionBar();

        // Extras are read before initView because setupBottomToolsView uses mTopicComeFrom to hide
        // the bar for magazine entries, and initView uses mFromCircle to hide the circle link.
        mTopicComeFrom = getIntent().getStringExtra("intent_topic_come_from");

        mMagazineId = getIntent().getLongExtra("magazineid", 0);
        mStage = getIntent().getIntExtra("magazinestage", -1);
        mCardId = getIntent().getLongExtra("cardId", -1);
        mSubMagazineId = getIntent().getLongExtra("magazinesubid", -1);
        mSubTitle = getIntent().getStringExtra("magazinetitle");
        mSubImageUrl = getIntent().getStringExtra("magazineimageurl");
        mTopicId = CardIdParser.parseId(getIntent().getStringExtra("topicid"));
        mFromCircle = getIntent().getBooleanExtra("topic_from_circle", false);
        mShowCommentsDirectly = getIntent().getBooleanExtra("show_comments_directly_key", false);
        mShowKeyboard =
                getIntent().getBooleanExtra("show_comments_show_keyboard", false);

        mCardTitle = getIntent().getStringExtra("cardtitle");
        // The string "cardid" replaces the long extra only when both it and a card title are
        // non-empty. Long.parseLong throws NumberFormatException if that string is not a number.
        if (!TextUtils.isEmpty(mCardTitle) && !TextUtils.isEmpty(getIntent().getStringExtra("cardid"))) {
            mCardId = Long.parseLong(getIntent().getStringExtra("cardid"));
        }

        initView();

        // With no usable topic id the screen stops here: no request is sent, no event is tracked,
        // and the loading view shows no data.
        if (mTopicId == 0) {
            mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
            return;
        }
        setupLoadDataRequest();

        EventTracker2.INSTANCE.event(this, "society_topic_click")
                .param("source", getIntent().getStringExtra("source")).send();

        // The 100 ms delay runs the input opening after onCreate has returned. The isFinishing
        // check skips it if the activity is already closing by then.
        if (mShowKeyboard && UserSession.INSTANCE.checkLogin(this, false, false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TopicDetailActivity.this.isFinishing()) {
                        return;
                    }
                    showCommentInput(true);
                }
            }, 100);
        }

    }

    /**
     * Starts the first load by requesting the topic detail; the comments and user data follow from
     * its success path.
     */
    public void setupLoadDataRequest() {
        getTopicDetail();
    }

    /**
     * Replaces the list model and adapter with empty ones and turns off load-more. Afterwards
     * showDetail finds an empty list, adds the header, and does not create a second adapter
     * because mAdapter is no longer null.
     */
    protected void resetAdapter() {
        mPullRefreshListView.setLoadmoreable(false);
        mTopicDetailList = new ArrayList<TopicDetailModel>();

        mAdapter = new TopicDetailAdapter2(this, null);
        ((TopicDetailAdapter2) mAdapter).setListener3(this);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        long topicId = CardIdParser.parseId(intent.getStringExtra("topicid"));
        if (topicId != mTopicId) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    /**
     * Topic ids travel as strings, and onCreate turns them back into a long with
     * CardIdParser.parseId.
     */
    public static void start(Context context, long topicId, boolean fromCircle, String source) {
        context.startActivity(new Intent(context, TopicDetailActivity.class)
                .putExtra("topicid", String.valueOf(topicId))
                .putExtra("topic_from_circle", fromCircle)
                .putExtra("source", source));
    }

    /**
     * Started for a result so that the caller receives RESULT_OK when something changed here (see
     * finishSelf). showCommentsDirectly makes the first comment page scroll to the first comment.
     */
    public static void startForResult(Activity activity, long topicId, int requestCode,
                                      boolean fromCircle, boolean showCommentsDirectly, String source) {
        activity.startActivityForResult(new Intent(activity, TopicDetailActivity.class)
                .putExtra("topicid", String.valueOf(topicId))
                .putExtra("show_comments_directly_key", showCommentsDirectly)
                .putExtra("topic_from_circle", fromCircle)
                .putExtra("source", source), requestCode);
    }

    /**
     * Same as the overload above, and also asks onCreate to open the comment input once the screen
     * is up, if the user is logged in.
     */
    public static void startForResult(Activity activity, long topicId, int requestCode,
                                      boolean fromCircle, boolean showCommentsDirectly, boolean showKeyboard, String source) {
        activity.startActivityForResult(new Intent(activity, TopicDetailActivity.class)
                .putExtra("topicid", String.valueOf(topicId))
                .putExtra("show_comments_directly_key", showCommentsDirectly)
                .putExtra("show_comments_show_keyboard", showKeyboard)
                .putExtra("topic_from_circle", fromCircle)
                .putExtra("source", source), requestCode);
    }

    public static void startForResult(Activity activity, long topicId, int requestCode,
                                      boolean fromCircle, String source) {
        activity.startActivityForResult(new Intent(activity, TopicDetailActivity.class)
                .putExtra("topicid", String.valueOf(topicId))
                .putExtra("topic_from_circle", fromCircle)
                .putExtra("source", source), requestCode);
    }

    /**
     * Uses fragment.getActivity() as the context, so the fragment must be attached when this is
     * called.
     */
    public static void startForResult(Fragment fragment, long topicId, int requestCode,
                                      boolean fromCircle, String source) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), TopicDetailActivity.class)
                .putExtra("topicid", String.valueOf(topicId))
                .putExtra("topic_from_circle", fromCircle)
                .putExtra("source", source), requestCode);
    }

    @Override
    protected void onActionClicked() {
        // With sharing enabled the primary action shares and the second action sorts. With sharing
        // off, the primary icon is the sort button, which matches the setSecondActionIcon
        // overrides below.
        if (AppConfig4.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
            shareClick();
        } else {
            sortClick();
        }
    }

    @Override
    protected void onSecondActionClicked() {
        sortClick();
    }

    /**
     * 分享
     */
    private void shareClick() {
        // Needs the loaded topic; before the first detail success mTopicInfo is null and only a
        // "nothing to share" toast appears.
        if (mTopicInfo != null) {
            ShareFacade.INSTANCE.share(this, String.valueOf(mTopicInfo.getId()), "post", mTopicInfo.getTitle(),
                    mTopicInfo.getContent(), mTopicInfo.getCircleInfo().getAvatarUrl(), mTopicInfo.getShareLink());
        } else {
            ToastUtils2.showMessage(AppContext.getInstance().getContext(), getString(R.string.no_content_to_share));
        }
    }

    /**
     * 响应正序、倒序、刷新的按钮逻辑
     */
    private void sortClick() {
        // Once comments have loaded from the network, the button toggles the order and reloads
        // page 0 as REFRESH. Before that it acts as a retry: it reloads the detail if the topic is
        // missing, otherwise it requests the first comment page.
        if (mCommentInitFromNetSuccess) {
            // mChangingOrder is set before changeOrder so that changeOrder disables the button for
            // the duration of the request. On success changeOrderItem clears the flag; on failure
            // handleFail calls changeOrder again to undo the switch.
            mChangingOrder = true;
            changeOrder();
            getTopicComments(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
        } else {
            if (mTopicInfo == null) {
                getTopicDetail();
            } else {
                getTopicComments(SwipeRefreshPageListView.LoadDataType.INIT, false);
            }
        }
    }

    private void initActionBar() {
        // The sort icon starts disabled. It is enabled by showRefreshIcon, or after a comment page
        // that holds more than one comment.
        setTitle(R.string.forums_details);
        setActionIcon(R.drawable.icon_share_light_green);
        setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);
        setSecondActionIconEnable(false);
    }

    private void setSecondActionIconEnable(boolean enable) {
        // With sharing on this toggles the second action view, where sort sits; with sharing off,
        // the primary action view.
        if (AppConfig4.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
            getHJActionBar().getSecondActionIcon().setEnabled(enable);
        } else {
            getHJActionBar().getActionIcon().setEnabled(enable);
        }
    }

    /**
     * 显示正序、倒序图标
     */
    private void showOrderIcon() {
        // Only the icon is reset here; whether it is enabled is decided by the comment-load path.
        // Setting the loaded flag makes the next sortClick toggle the order instead of retrying.
        setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);

        showIndeterminateProgress(false);
        mCommentInitFromNetSuccess = true;
    }

    /**
     * 显示刷新图标
     */
    protected void showRefreshIcon() {
        // Turns the sort button into an enabled retry button and clears the loaded flag, so the
        // next press takes the retry branch of sortClick.
        setSecondActionIcon(R.drawable.icon_refresh);
        setSecondActionIconEnable(true);
        showIndeterminateProgress(false);
        mCommentInitFromNetSuccess = false;
    }

    /**
     * 设置进度条右边的图标，等同于设置sort按钮的操作
     */
    @Override
    protected void setSecondActionIcon(int resId) {
        // Every sort-icon change goes through here so that it lands on whichever action slot holds
        // the sort button under the current share setting.
        if (AppConfig4.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
            super.setSecondActionIcon(resId);
        } else {
            setActionIcon(resId);
        }
    }

    @Override
    protected void setSecondActionIcon(Drawable icon) {
        if (AppConfig4.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
            super.setSecondActionIcon(icon);
        } else {
            setActionIcon(icon);
        }
    }

    @Override
    protected void setSecondActionIconVisible(boolean visible) {
        if (AppConfig4.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
            super.setSecondActionIconVisible(visible);
        } else {
            getHJActionBar().getSecondActionIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showIndeterminateProgress(boolean show) {
        super.showIndeterminateProgress(show);
        // With sharing on, the base layout of the progress bar is left unchanged.
        if (AppConfig4.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
            return;
        }
        // 进度条靠右对齐
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getHJActionBar().getProgressBar().getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        getHJActionBar().getProgressBar().setLayoutParams(params);
    }

    /**
     * 正在加载评论
     */
    protected void showLoadingComments(boolean loadingComments) {
        // While loading, the action-bar spinner shows and the sort/refresh icon is hidden; passing
        // false does the reverse.
        showIndeterminateProgress(loadingComments);
        setSecondActionIconVisible(!loadingComments);
    }

    private void initView() {
        // setupBottomToolsView must run before the listeners below are attached, because it
        // assigns mTopicComment, mTopicFav and mTopicLike; a null view there would throw at
        // setOnClickListener.
        mDataRequestView = (DataRequestView) findViewById(R.id.topic_detail_data_request_view);
        mDataRequestView.setStatus(LoadingStatus.STATUS_IDLE);
        mPullRefreshListView = (PageExpandableListView) findViewById(R.id.topic_detail_list);

        mExpandableListView = (ExpandableListView) mPullRefreshListView.getListView();
        setupBottomToolsView();
        mInputView = (CustomInputView) findViewById(R.id.topic_detail_reply_post_view);
        mInputView.setRecordImageTextMode();

        // The header row holds the circle link, card name and title, and scrolls with the list as
        // its first row.
        mDetailHeader = LayoutInflater.from(this).inflate(R.layout.topic_detail_header, null);
        mDetailCircle = (TextView) mDetailHeader.findViewById(R.id.topic_detail_circle);
        mDetailCardName = (TextView) mDetailHeader.findViewById(R.id.topic_detail_card);
        setupTopSourceView();

        mTopicTitle = (TextView) mDetailHeader.findViewById(R.id.topic_detail_title);

        mExpandableListView.addHeaderView(mDetailHeader);
        mExpandableListView.setGroupIndicator(null);

        // Pull-to-refresh is off; the list only grows through load-more, COMMENTS_PAGE_SIZE items
        // at a time.
        mPullRefreshListView.setRefreshable(false);
        mPullRefreshListView.setPageSize(COMMENTS_PAGE_SIZE);

        mExpandableListView.setChildDivider(getResources().getDrawable(R.drawable.white));
        mExpandableListView.setHeaderDividersEnabled(false);
        mExpandableListView.setDivider(getResources().getDrawable(R.drawable.divider));

        // The circle link is hidden when the topic was opened from its own circle.
        mDetailCircle.setVisibility(mFromCircle ? View.GONE : View.VISIBLE);

        mDataRequestView.setOnLoadingViewClickListener(this);
        mTopicComment.setOnClickListener(this);
        mTopicFav.setOnClickListener(this);
        mTopicLike.setOnClickListener(this);
        mDetailCircle.setOnClickListener(this);
        mPullRefreshListView.setOnLoadMoreListener(this);
        mPullRefreshListView.setInterceptTouchClickListener(this);

        // Returning true consumes every group click, so tapping a comment never collapses or
        // expands its children.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }
        });
        mInputView.setCustomInputViewListener(this);
    }

    /**
     * Called from initView once mDetailCircle and mDetailCardName have been found, so an override
     * can fill in the source row.
     */
    public void setupTopSourceView() {
        // do nothing
    }

    public void setupBottomToolsView() {
        // Finds the bottom bar views. For magazine entries the bar is hidden and not clickable.
        mBottomDivider = findViewById(R.id.topic_bottom_divider);
        mTopicFav = (TextView) findViewById(R.id.topic_detail_fav);
        mTopicComment = (TextView) findViewById(R.id.topic_detail_comment);
        mTopicLike = (TextView) findViewById(R.id.topic_detail_like);
        mUGCView = findViewById(R.id.topic_detail_bottom);
        mUGCView.setClickable(!isComeFromMagazine());
        mUGCView.setVisibility(isComeFromMagazine() ? View.GONE : View.VISIBLE);
    }

    private void checkDialogNull() {
        // The dialog is built once with a cancel button. Its title is reset to the delete question
        // on every call because onInputDone changes it to the join prompt.
        if (mDialog == null) {
            mDialog = new CommonDialog(this);
            mDialog.setLeftButtonRes(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.setTitle(R.string.confirm_delete_this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Commenting requires login. If the user settings ask for a bound phone before replying,
        // the input opens from the bind-phone callback whatever result code it delivers; otherwise
        // it opens at once.
        if (id == R.id.topic_detail_comment) {
            EventTracker2.INSTANCE.event(this, "society_topic_reply")
                    .param("source", "topic").param("type", "topic").send();
            if (UserSession.INSTANCE.checkLogin(this, true, false)) {
                if (AppConfig4.INSTANCE.getUser().getTelephoneBinding().isReplyTopic()) {
                    LoginHelper.INSTANCE.requireBindPhone(this, new BindPhoneDialogListener() {
                        @Override
                        public void onBindPhoneResult(int result) {
                            showCommentInput(true);
                        }
                    });
                } else {
                    showCommentInput(true);
                }
            }
        } else if (id == R.id.topic_detail_like) {
            EventTracker2.INSTANCE.event(this, "society_topic_like")
                    .param("type", "topic").send();
            if (UserSession.INSTANCE.checkLogin(this, true, false)) {
                likeTopic();
            }
        } else if (id == R.id.topic_detail_fav) {
            // The event name is chosen from the current favourite state before favTopic toggles
            // it, so it names the action about to be tried.
            EventTracker2.INSTANCE.event(this, mTopicUGC.isFavorite() ? "society_topic_favourite_remove" : "society_topic_favourite")
                    .param("status", UserSession.INSTANCE.isPrivate() ? "1" : "0")
                    .param("source", "society_main_detail")
                    .param("topicid", String.valueOf(mTopicId))
                    .send();
            if (UserSession.INSTANCE.checkLogin(this, true, false)) {
                favTopic();
            }
        } else if (id == R.id.topic_detail_circle) {
            CircleHomeActivity.start(this, mTopicInfo.getCircleInfo().getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. 1101 adds the latest temp photo path to the input,
        // 1102 replaces the input's images with the returned list, and 200 comes from
        // TopicDetailGradeCommentsActivity started in OnTopicDetailSubItemClick.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1101:
                String path = TempPhotoFiles.getLatestPhotoPath();
                mInputView.addImage(path);
                break;
            case 1102:
                if (data != null) {
                    ArrayList<ImageItem> urls = (ArrayList<ImageItem>) data.getExtras().getSerializable("bundle_fragment_search_circle_history");
                    mInputView.setImageUrls(urls);
                }
                break;

            case 200:
                if (data != null) {
                    GradeCommentsModified gradeCommentsModified = (GradeCommentsModified) data.getExtras().getSerializable("gradeCommentModifyList");
                    // mIntoPosition was stored when the reply screen was opened, so it selects the
                    // main comment that the returned changes apply to.
                    handleGradeCommentModified(
                            mAdapter.getLevelItem(mIntoPosition).getTopicComment(),
                            gradeCommentsModified);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // The retry in the loading view always restarts from the detail request, which then
        // triggers the user data and comment requests again.
        getTopicDetail();
    }

    public void getTopicDetail() {
        // Marks the load chain as running and shows the spinner while the topic detail is
        // requested.
        mLoadDetailStatus = LoadDetailStatus.LOADING;
        showLoadingComments(true);
        // The callback is tied to mDataRequestView, so its default start, success and fail
        // handling drive the loading view; the overrides below limit that to the first load.
        CircleApi.getTopicDetail(this, mTopicId, new CircleResultCallback(this, mDataRequestView) {
            @Override
            public void onSuccess(AbsRequestData data, int code, boolean isCache) {
                handleSuccess((TopicResult) data, code, isCache);
            }

            @Override
            public boolean onRequestFail(BaseRequestData data, int code) {
                return handleFail((TopicResult) data, code);
            }

            @Override
            public boolean onFail(AbsRequestData data, int code) {
                return handleFail((TopicResult) data, code);
            }

            @Override
            public void onStart() {
                // 已有帖子数据时不再显示加载状态
                if (mTopicInfo == null) {
                    super.onStart();
                }
            }

            public void handleSuccess(TopicResult data, int code, boolean isCache) {
                // getCircleStatus runs for each result. For league type 2 the content stays hidden
                // until the status callback calls handleAfterGetTopicDetail; for any other type it
                // is called here directly. If both a cached and a network result arrive, this runs
                // twice and refreshes the header and follow-up requests each time.
                super.onSuccess(data, code, isCache);

                mTopicInfo = data.getTopicInfo();
                getCircleStatus(isCache);

                // 内部圈子(leagueType为2)需等圈子状态查询后再显示
                if (mTopicInfo.getCircleInfo().getLeagueType() != 2) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                    handleAfterGetTopicDetail(isCache);
                }
            }

            public boolean handleFail(TopicResult data, int code) {
                // The sort button becomes a retry button. The loading view shows the error only
                // when no topic is on screen; on a reload with a topic shown, the fallback
                // callback, if any, is notified. Returning true marks the failure as handled here.
                showRefreshIcon();
                if (mTopicInfo == null) {
                    super.onRequestFail(data, code);
                } else if (getFallback() != null) {
                    getFallback().onComplete(data, code);
                }
                return true;

            }
        });
    }

    /**
     * 获取详情之后
     * 查看内部圈子会在查询圈子状态后再执行当前方法
     */
    public void handleAfterGetTopicDetail(boolean isCache) {
        // mImageList is rebuilt from the topic's own images, and mDetailImageCount records where
        // topic images end, before the comment pages append theirs.
        showDetail(isCache);

        mImageList = new ArrayList<ZoomImage>();
        if(mTopicInfo.getContentExt().getImages() != null) {
                for(ContentExtImage cei : mTopicInfo.getContentExt().getImages()) {
                    ZoomImage zoomImage = new ZoomImage();
                    zoomImage.setUrl(cei.getImageUrl());
                    mImageList.add(zoomImage);
                }
        }
        mDetailImageCount = mImageList.size();

        // The user data and first comment page use the same cache mode as the detail result that
        // triggered them.
        getTopicUGC(isCache);
        getTopicComments(SwipeRefreshPageListView.LoadDataType.INIT, isCache);
    }

    /**
     * 查询圈子状态
     */
    protected void getCircleStatus(final boolean isCache) {
        // The request mode follows isCache. For a league type 2 circle, STATUS_NO_ADD ends in a
        // no-data message and any other status shows the content now. For other league types this
        // callback only stores mCircleStatus for onInputDone.
        CircleStatusApi.getInstance().getStatus(mTopicInfo.getCircleInfo().getId(), new CircleStatusApi.StatusCallback() {
            @Override
            public void onResult(CircleStatus circleStatus, boolean fromCache) {
                mCircleStatus = circleStatus;
                if ((CircleStatus.STATUS_NO_ADD == mCircleStatus.getStatus()) && (mTopicInfo.getCircleInfo().getLeagueType() == 2)) {// 无权访问内部圈子
                    mDataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA, getString(R.string.can_not_access_circle));
                } else {
                    if (mTopicInfo.getCircleInfo().getLeagueType() == 2) {// 内部圈子
                        mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                        handleAfterGetTopicDetail(fromCache);
                    }
                }
            }
        }, isCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY);
    }

    /**
     * 获取当前登录用户给当前帖子相关的UGC
     */
    private void getTopicUGC(boolean isCache) {
        // On success mTopicUGC is replaced and the bottom bar is redrawn; refreshTopicUGC also
        // unlocks content that needs a reply. On failure the current value is kept, and a default
        // object is created only if the field is null.
        CircleApi.getTopicUGC(this, mTopicId, new ResultCallback4() {
            @Override
            public void onSuccess(AbsRequestData data, int code, boolean isCache) {
                handleSuccess((TopicUGCResult) data, code, isCache);
            }

            @Override
            public boolean onFail(AbsRequestData data, int code) {
                return handleFail((TopicUGCResult) data, code);
            }

            public void handleSuccess(TopicUGCResult data, int code, boolean isCache) {
                super.onSuccess(data, code, isCache);

                mTopicUGC = data.getTopicUGC();
                refreshTopicUGC();
            }

            public boolean handleFail(TopicUGCResult data, int code) {
                super.onFail(data, code);

                // 请求失败且没有UGC数据时，使用默认状态
                if (mTopicUGC == null) {
                    mTopicUGC = new TopicUGC();
                    refreshTopicUGC();
                }
                return true;
            }
        }, isCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY);
    }

    private void getTopicComments(final SwipeRefreshPageListView.LoadDataType showType, boolean isCache) {
        // Only a network INIT load shows the spinner; cached loads, refreshes and load-more run
        // without it.
        if (!isCache && showType == SwipeRefreshPageListView.LoadDataType.INIT) {
            showLoadingComments(true);
        }

        // LOAD_MORE asks for the list's page index minus one, while INIT and REFRESH ask for page
        // 0. For example, a page index of 2 sends 1.
        int pageIndex = showType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? mPullRefreshListView.getPageIndex() - 1 : 0;
        CircleApi.getTopicCommentListWithType(this, pageIndex,
                mPullRefreshListView.getPageSize(), mTopicId, GRADE_COMMENT_LIMIT, mOrderType,
                new ResultCallback4() {
                    @Override
                    public void onSuccess(AbsRequestData data, int code, boolean isCache) {
                        handleSuccess((TopicCommentListResult) data, code, isCache);
                    }

                    @Override
                    public boolean onFail(AbsRequestData data, int code) {
                        return handleFail((TopicCommentListResult) data, code);
                    }

                    public void handleSuccess(TopicCommentListResult data, int code, boolean isCache) {
                        super.onSuccess(data, code, isCache);

                        // Each returned comment becomes a group model through getTopicDetailModel,
                        // the same conversion used for locally posted comments.
                        List<TopicDetailModel> list = new ArrayList<TopicDetailModel>();
                        for (TopicComment comment : data.getDatas()) {
                            list.add(getTopicDetailModel(comment));
                        }

                        if (showType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                            // On REFRESH the image list is cut back to the topic's own images so
                            // that comment images added below are not duplicated. For example, 3
                            // topic images plus 10 from comments keeps the first 3.
                            mImageList = new ArrayList<ZoomImage>(mImageList.subList(0, mDetailImageCount));
                        }

                        // INIT has no break and falls through to REFRESH, so both rebuild the list
                        // as the topic followed by this page. A network INIT also switches the
                        // button to the sort icon first.
                        switch (showType) {
                            case INIT:
                                if (!isCache) {
                                    showOrderIcon();
                                }
                            case REFRESH:
                                mTopicDetailList.clear();
                                mTopicDetailList.add(mTopicDetail);
                                mTopicDetailList.addAll(list);
                                // The total passed to the list is the server count plus one for
                                // the topic row; for example 25 comments give 26.
                                mPullRefreshListView.setData(mTopicDetailList,
                                        data.getTotalCount() + 1);
                                for (TopicComment comment : data.getDatas()) {
                                    if (comment.getMainComment() != null) {
                                        addImages(comment.getMainComment().getContentExt().getImages());
                                    }
                                }

                                // Sorting is offered only when this page holds at least two
                                // comments.
                                setSecondActionIconEnable(data.getDatas().size() > 1);
                                break;
                            case LOAD_MORE:
                                // Images are added only while the list does not yet report its
                                // last page, and the new models are appended in either case.
                                if (!mPullRefreshListView.isLastPage()) {
                                    for (TopicComment comment : data.getDatas()) {
                                        addImages(comment.getMainComment().getContentExt().getImages());
                                    }
                                }
                                mPullRefreshListView.appendData(list);
                                break;
                        }

                        mPullRefreshListView.notifyDataChanged();

                        // After an order change the icon and toast show the new order, and the
                        // list jumps to group 1, the first comment.
                        if (mChangingOrder) {
                            changeOrderItem();
                            mExpandableListView.setSelectedGroup(1);
                        }

                        // 直接显示评论
                        if (showType != SwipeRefreshPageListView.LoadDataType.LOAD_MORE && mShowCommentsDirectly &&
                                mTopicDetailList.size() > 1) {
                            // Group 1 is the first comment. A cached result leaves the flag set,
                            // so the network result scrolls the list again.
                            mExpandableListView.setSelectedGroup(1);

                            if (!isCache) {
                                mShowCommentsDirectly = false;
                            }
                        }
                    }

                    public boolean handleFail(TopicCommentListResult data, int code) {
                        super.onFail(data, code);

                        switch (showType) {
                            case INIT:
                                // A failed INIT turns the button into a retry, a failed REFRESH
                                // disables sorting, and a failed LOAD_MORE sets the load-more
                                // state on the list.
                                showRefreshIcon();
                                break;
                            case REFRESH:
                                setSecondActionIconEnable(false);
                                break;
                            case LOAD_MORE:
                                mPullRefreshListView.setLoadMoreState(true, false);
                                break;
                        }

                        // A failed order change calls changeOrder again, which flips mOrderType
                        // back and re-enables the button because mChangingOrder is now false.
                        if (mChangingOrder) {
                            mChangingOrder = false;
                            changeOrder();
                        }

                        return true;
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either outcome, so the load chain is marked finished even
                        // when the comments fail; updateButtonStatus is a hook that does nothing
                        // here.
                        mLoadDetailStatus = LoadDetailStatus.FINISH;
                        updateButtonStatus();
                        super.onFinish();
                    }

                }, isCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY);
    }

    /**
     * 需要更新底部点赞收藏评论 按钮的状态时候
     */
    public void updateButtonStatus() {
        // do nothing
    }

    private void addImages(List<ContentExtImage> images) {
        // A null image list is skipped; each image url becomes a ZoomImage appended after the
        // images already in the list.
        if (null != images) {
            for (ContentExtImage image : images) {
                ZoomImage zoomImage = new ZoomImage();
                zoomImage.setUrl(image.getImageUrl());
                mImageList.add(zoomImage);
            }
        }
    }

    private void changeOrderItem() {
        // The icon follows mOrderType (1 descending, 0 ascending), and the toast appears only
        // while an order change is in progress; the flag is then cleared.
        if (mOrderType == 1) {// desc
            setSecondActionIcon(R.drawable.topic_detail_comments_desc_order);
            if (mChangingOrder) {
                ToastUtils2.showToast(AppContext.getInstance().getContext(),
                        R.string.change_order_desc);
            }

        } else if (mOrderType == 0) {// asc

            setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);
            if (mChangingOrder) {
                ToastUtils2.showToast(AppContext.getInstance().getContext(),
                        R.string.change_order_asc);
            }
        }
        mChangingOrder = false;
    }

    private void changeOrder() {
        // Toggles between 0 and 1 and tracks the new order; any other value is left unchanged. The
        // button stays disabled while mChangingOrder is true, so a second sort cannot start during
        // the request.
        if (mOrderType == 0) {
            mOrderType = 1;
            EventTracker2.INSTANCE.event(this, "society_topic_sort").param("status", "Reverse").send();
        } else if (mOrderType == 1) {
            mOrderType = 0;
            EventTracker2.INSTANCE.event(this, "society_topic_sort").param("status", "normal").send();
        }
        setSecondActionIconEnable(!mChangingOrder);
    }

    private void showDetail(boolean isCache) {
        // Only the circle name is coloured: the span runs from the prefix length to the end. For
        // example, a 3-character prefix and a 5-character name colour characters 3 to 8. With
        // EXCLUSIVE_INCLUSIVE, text inserted at the end would take the colour too.
        String start = getString(R.string.topic_from);
        Spannable spanText = new SpannableString(start + mTopicInfo.getCircleInfo().getName());
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                start.length(), spanText.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mDetailCircle.setText(spanText);
        mTopicTitle.setText(mTopicInfo.getTitle());

        mTopicDetail = new TopicDetailModel();
        mTopicDetail.setTopicInfo(mTopicInfo);
        // Each line of the body is parsed into rich items that share the topic's contentExt. The
        // flag passed is true only for the topic's author here; showNeedReplyContent parses again
        // with true once the user has replied.
        List<String> items = CircleRichTextParser.splitLines(mTopicInfo.getContent());
        List<RichTextItemModel> result = new ArrayList<RichTextItemModel>();
        for (String item : items) {
            RichContentInfo lineContentInfo = new RichContentInfo();
            lineContentInfo.setContent(item);
            lineContentInfo.setContentExt(mTopicInfo.getContentExt());
            result.addAll(CircleRichTextParser.toRichItems(lineContentInfo, CirclePermissions.isOwnTopic(mTopicInfo)));
        }

        for(RichTextItemModel item : result) {
            Logger5.log(TAG, item.toString());
        }

        mTopicDetail.setSubList(result);

        // On the first call the list is created with the header. Later calls replace the old
        // header at index 0 and keep the comments already loaded.
        if (ListUtils2.isEmpty(mTopicDetailList)) {
            mTopicDetailList = new ArrayList<TopicDetailModel>();
            mTopicDetailList.add(mTopicDetail);
        } else {
            mTopicDetailList.remove(0);
            mTopicDetailList.add(0, mTopicDetail);
        }

        // The adapter is created only once; later changes reach the list through setData in
        // refreshData.
        if (mAdapter == null) {
            mAdapter = new TopicDetailAdapter2(this, mTopicDetailList);
            mPullRefreshListView.setAdapter(mAdapter);
            ((TopicDetailAdapter2) mAdapter).setListener3(this);
        }

        refreshData();

    }

    private void refreshTopicUGC() {
        // Makes the bar visible once user data is known, including for magazine entries where
        // setupBottomToolsView hid it.
        mUGCView.setVisibility(View.VISIBLE);

        refreshFav();
        refreshCommentCount();
        refreshLike();

        showNeedReplyContent();
    }

    public void refreshFav() {
        Drawable drawable = getResources().getDrawable(
                mTopicUGC.isFavorite() ? R.drawable.icon_fav_active : R.drawable.icon_fav_green);
        // setCompoundDrawables uses the bounds exactly as set, so the intrinsic size must be
        // applied first or the icon would draw with empty bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTopicFav.setCompoundDrawables(drawable, null, null, null);
        mTopicFav.setText(mTopicUGC.isFavorite() ? R.string.already_favorited : R.string.favorite);
        mTopicFav.setTextColor(getResources().getColor(mTopicUGC.isFavorite() ? R.color.theme_color
                : R.color.sub_title_color));
    }

    private void refreshCommentCount() {
        // Shows the reply count from the user data; changeCommentsCount keeps it current after
        // local posts and deletes.
        mTopicComment.setText(String.valueOf(mTopicUGC.getReplyCount()));
    }

    public void refreshLike() {
        mTopicLike.setText(String.valueOf(mTopicUGC.getLikeCount()));
        Drawable drawable = getResources().getDrawable(
                mTopicUGC.isLike() ? R.drawable.icon_like_active
                        : R.drawable.icon_like_green);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTopicLike.setCompoundDrawables(drawable, null, null, null);
    }

    private void showNeedReplyContent() {
        // The body is parsed again only if the user has replied, the header exists, the content
        // holds the reply marker, and the viewer is not the author, whose header showDetail
        // already parsed with true.
        if (mTopicUGC.isReply() && mTopicDetail != null && mTopicInfo.getContent().contains("!--REPLY#") &&
                !CirclePermissions.isOwnTopic(mTopicInfo)) {
            List<String> items = CircleRichTextParser.splitLines(mTopicInfo.getContent());
            List<RichTextItemModel> result = new ArrayList<RichTextItemModel>();
            for (String item : items) {
                RichContentInfo lineContentInfo = new RichContentInfo();
                lineContentInfo.setContent(item);
                lineContentInfo.setContentExt(mTopicInfo.getContentExt());
                result.addAll(CircleRichTextParser.toRichItems(lineContentInfo, true));
            }
            mTopicDetail.setSubList(result);
            refreshData();
        }

    }

    private void refreshData() {
        // Keeps the total at least 1 so the header row counts. For example, a total of 0 or 1
        // becomes 1, and 26 stays 26.
        int totalCount = (mPullRefreshListView.getTotalCount() > 1 ? mPullRefreshListView
                .getTotalCount() : 1);
        mPullRefreshListView.setData(mTopicDetailList, totalCount);

    }

    /**
     * 发表评论
     */
    private void postComments() {
        // Parent id 0 and reply id 0 are used for a top-level comment. Voice, duration and images
        // come from the draft captured in onInputDone.
        CircleApi.addComment(0, mTopicId, 0, mInputModel.getInputText(), mInputModel.getRecordVoicePath(), mInputModel.getRecordDuration(),
                mInputModel.getImageFilePaths(), UserSession.INSTANCE.getUserToken(), mInputModel.isDirty(),
                new ActivityApiCallback(this) {
                    @Override
                    public void onComplete(AbsRequestData data, int code) {
                        handleSuccess((CommentInfoResult) data, code);
                    }

                    @Override
                    public boolean onFail(AbsRequestData data, int code) {
                        return handleFail((CommentInfoResult) data, code);
                    }

                    public void handleSuccess(CommentInfoResult result, int code) {
                        Toast.makeText(TopicDetailActivity.this, R.string.comment_success,
                                Toast.LENGTH_SHORT).show();
                        showCommentInput(false);
                        mInputView.clearInput();

                        // The new comment is shown locally only where it would appear: in
                        // ascending order when the last page is loaded or there are no comments
                        // yet (total 1), and always in descending order. Otherwise only the total
                        // grows, so paging can fetch it later.
                        if ((mOrderType == 0 && (mPullRefreshListView.isLastPage() || mPullRefreshListView.getTotalCount() == 1))
                                || mOrderType == 1) {
                            // 正序，最后一页、倒序、正序但是当前没有评论的评论直接添加到列表
                            TopicComment topicComment = new TopicComment();
                            topicComment.setMainComment(result.getCommentInfo());
                            List<ZoomImage> images = new ArrayList<ZoomImage>();
                            if (result.getCommentInfo().getContentExt().getImages() != null) {
                                for (ContentExtImage cei : result.getCommentInfo().getContentExt().getImages()) {
                                    ZoomImage zoomImage = new ZoomImage();
                                    zoomImage.setUrl(cei.getImageUrl());
                                    images.add(zoomImage);
                                }
                            }

                            // In ascending order the floor is one more than the last group's, so a
                            // last floor of 12 gives 13. In descending order it is one more than
                            // group 1, the newest. With no comments loaded it is 1.
                            int floor = 0;
                            if (mOrderType == 0) {// 正序
                                if (mTopicDetailList.size() > 1) {
                                    TopicDetailAdapter2 adapter = (TopicDetailAdapter2) mExpandableListView
                                            .getExpandableListAdapter();
                                    TopicDetailModel lastDetail = (TopicDetailModel) adapter.getLevelItem(mExpandableListView
                                            .getExpandableListAdapter().getGroupCount() - 1);
                                    floor = lastDetail.getTopicComment().getFloor() + 1;
                                } else {
                                    floor = 1;
                                }

                                topicComment.setFloor(floor);
                                // Appended at the end, and its images are appended to the end of
                                // mImageList, so the viewer order follows the list order.
                                mPullRefreshListView.addItem(getTopicDetailModel(topicComment));
                                mPullRefreshListView.refreshView();
                                if (!ListUtils2.isEmpty(images)) {
                                    mImageList.addAll(images);
                                }

                            } else {
                                if (mExpandableListView.getExpandableListAdapter().getGroupCount() > 1) {
                                    floor = ((TopicDetailModel) ((TopicDetailAdapter2) mExpandableListView
                                            .getExpandableListAdapter()).getLevelItem(1)).getTopicComment().getFloor() + 1;
                                } else {
                                    floor = 1;
                                }
                                topicComment.setFloor(floor);

                                // Inserted just below the header, and its images go right after
                                // the topic's images at index mDetailImageCount, keeping the
                                // viewer order in line with the list.
                                mPullRefreshListView.insertItem(1, getTopicDetailModel(topicComment));
                                mPullRefreshListView.refreshView();
                                if (!ListUtils2.isEmpty(images)) {
                                    mImageList.addAll(mDetailImageCount, images);
                                }
                            }

                            // After 500 ms the list jumps to the new comment: the last group in
                            // ascending order, group 1 in descending order.
                            mPullRefreshListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mExpandableListView.setSelectedGroup(mOrderType == 0 ? mExpandableListView.getExpandableListAdapter()
                                            .getGroupCount() - 1
                                            : 1);
                                }
                            }, 500);
                        } else {
                            // 正序且不在最后一页，只增加总数不展示
                            mPullRefreshListView.setTotalCount(mPullRefreshListView.getTotalCount() + 1);
                        }

                        changeCommentsCount(true);
                        mChangeContent = true;
                        // A first successful reply marks the user as having replied, which unlocks
                        // reply-only parts of the topic body. If the user data is missing, it is
                        // fetched again from the network.
                        if (mTopicUGC != null && !mTopicUGC.isReply()) {
                            mTopicUGC.setReply(true);
                            showNeedReplyContent();
                        } else if (mTopicUGC == null) {
                            getTopicUGC(false);
                        }

                        // Sorting needs at least two comments besides the header, so the list must
                        // hold more than two entries.
                        setSecondActionIconEnable(mTopicDetailList.size() > 2);

                        EventTracker2.INSTANCE.event(TopicDetailActivity.this, "society_topic_reply_post_result")
                                .param("result", "success")
                                .param("element", ElementUtils.getElement(mInputModel))
                                .param("type", "reply")
                                .send();

                        // finishSend is called on both success and failure so that the input view
                        // always leaves its sending state.
                        mInputView.finishSend();
                    }

                    public boolean handleFail(CommentInfoResult data, int code) {
                        EventTracker2.INSTANCE.event(TopicDetailActivity.this, "society_topic_reply_post_result")
                                .param("result", "fail")
                                .param("element", ElementUtils.getElement(mInputModel))
                                .param("type", "reply")
                                .param("return_code", String.valueOf(code))
                                .send();

                        mInputView.finishSend();
                        return super.onFail(data, code);
                    }

                });
    }

    private void changeCommentsCount(boolean increase) {
        // Shortcut that changes the count by one, used for a single post or a single secondary
        // delete.
        changeCommentsCount(increase, 1);
    }

    /**
     * 改变评论计数
     */
    private void changeCommentsCount(boolean increase, int countDelta) {
        // The visible count changes by the delta. For example, 10 minus a deleted comment with 3
        // replies (delta 4) gives 6.
        mTopicUGC.setReplyCount(mTopicUGC.getReplyCount() + (increase ? countDelta : -countDelta));
        mTopicComment.setText(String.valueOf(mTopicUGC.getReplyCount()));
    }

    /**
     * 发表二级评论
     */
    private void postGradeComment() {
        // The parent id is the main comment at mGradeCommentPosition, and the reply id is the
        // chosen secondary comment or 0. Only text is sent: empty voice path, duration 0 and an
        // empty image list.
        long replyId = (mReplyedGradeCommentInfo != null ? mReplyedGradeCommentInfo.getId() : 0);
        TopicDetailModel model = mAdapter.getLevelItem(mGradeCommentPosition);
        final TopicComment topicComment = model.getTopicComment();

        CircleApi.addComment(topicComment.getMainComment().getId(), mTopicId, replyId,
                mInputModel.getInputText(), "", 0, new ArrayList<String>(), UserSession.INSTANCE.getUserToken(), mInputModel.isDirty(),
                new ActivityApiCallback(this) {
                    @Override
                    public void onComplete(AbsRequestData data, int code) {
                        handleSuccess((CommentInfoResult) data, code);
                    }

                    @Override
                    public boolean onFail(AbsRequestData data, int code) {
                        return handleFail((CommentInfoResult) data, code);
                    }

                    public void handleSuccess(CommentInfoResult result, int code) {
                        Toast.makeText(TopicDetailActivity.this, R.string.comment_success,
                                Toast.LENGTH_SHORT).show();

                        // The reply is applied locally: the parent's reply count goes up, the
                        // reply is added to its visible list, and the topic total goes up. The
                        // position and target are then cleared so that the next send is a
                        // top-level comment.
                        mInputView.clearInput();
                        showCustomInput(false);
                        topicComment.getMainComment().setReplyCount(
                                topicComment.getMainComment().getReplyCount() + 1);

                        topicComment.getSecondaryComments().add(result.getCommentInfo());
                        mPullRefreshListView.notifyDataChanged();

                        changeCommentsCount(true);

                        mGradeCommentPosition = 0;
                        mReplyedGradeCommentInfo = null;

                        EventTracker2.INSTANCE.event(TopicDetailActivity.this, "society_topic_reply_post_result")
                                .param("result", "success")
                                .param("element", ElementUtils.getElement(mInputModel))
                                .param("type", "2reply")
                                .send();

                        mInputView.finishSend();
                    }

                    public boolean handleFail(CommentInfoResult data, int code) {
                        EventTracker2.INSTANCE.event(TopicDetailActivity.this, "society_topic_reply_post_result")
                                .param("result", "fail")
                                .param("element", ElementUtils.getElement(mInputModel))
                                .param("type", "2reply")
                                .param("return_code", String.valueOf(code))
                                .send();

                        mInputView.finishSend();
                        return super.onFail(data, code);
                    }

                });
    }

    private void deleteTopic() {
        // On success the content flag is set before finishSelf, so the caller receives RESULT_OK
        // after the topic is deleted.
        CircleApi.removeTopic(mTopicId, UserSession.INSTANCE.getUserToken(),
                new ActivityApiCallback(this) {
                    @Override
                    public void onComplete(AbsRequestData data, int code) {
                        handleSuccess((BooleanRequestData) data, code);
                    }

                    public void handleSuccess(BooleanRequestData data, int code) {
                        Toast.makeText(TopicDetailActivity.this, R.string.remove_topic_success,
                                Toast.LENGTH_SHORT).show();
                        mChangeContent = true;
                        finishSelf();
                    }

                });
    }

    private void finishSelf() {
        // RESULT_OK is set only if something changed; otherwise the caller receives the default
        // result.
        if (mChangeContent) {
            setResult(Activity.RESULT_OK);
        }

        finish();
    }

    /**
     * 删除评论
     */
    private void deleteComment(final int position) {
        // removeComment gets 1 here and 2 in deleteGradeComment for secondary comments. On success
        // the group is removed from the adapter's items, and the topic count drops by the comment
        // plus its replies.
        final CommentInfo info = mAdapter.getLevelItem(position).getTopicComment().getMainComment();
        CircleApi.removeComment(info.getId(), 1, UserSession.INSTANCE.getUserToken(), new ActivityApiCallback(this) {
            @Override
            public void onComplete(AbsRequestData data, int code) {
                handleSuccess((BooleanRequestData) data, code);
            }

            public void handleSuccess(BooleanRequestData data, int code) {
                mAdapter.getLevelItems().remove(position);
                mPullRefreshListView.notifyDataChanged();

                changeCommentsCount(false, info.getReplyCount() + 1);

                mChangeContent = true;

                setSecondActionIconEnable(mTopicDetailList.size() > 2);
            }

        });
    }

    /**
     * 删除二级评论
     */
    private void deleteGradeComment(final int groupPosition, final int childPosition) {
        // The group and child indices captured at click time select the secondary comment. On
        // success it is removed from the visible list, and both the parent's and the topic's
        // counts drop by one.
        final CommentInfo info = mAdapter.getLevelItem(groupPosition).getTopicComment().getSecondaryComments()
                .get(childPosition);
        CircleApi.removeComment(info.getId(), 2, UserSession.INSTANCE.getUserToken(), new ActivityApiCallback(this) {
            @Override
            public void onComplete(AbsRequestData data, int code) {
                handleSuccess((BooleanRequestData) data, code);
            }

            public void handleSuccess(BooleanRequestData data, int code) {
                mAdapter.getLevelItem(groupPosition).getTopicComment().getSecondaryComments().remove(childPosition);
                CommentInfo parent = mAdapter.getLevelItem(groupPosition).getTopicComment().getMainComment();
                parent.setReplyCount(parent.getReplyCount() - 1);
                mPullRefreshListView.notifyDataChanged();
                mChangeContent = true;

                changeCommentsCount(false);
            }

        });
    }

    /**
     * 收藏
     */
    protected void favTopic() {
        // The loading dialog shown here is dismissed in onFinish of whichever request runs. Add or
        // remove is chosen from the current state, and toggleFavState flips the local state only
        // after the server succeeds.
        LoadingDialogManager.getInstance().show(this);
        if (!mTopicUGC.isFavorite()) {
            SocialApi.addFavorite(mTopicId, mTopicInfo.getCircleInfo().getId(), "circleTopic", UserSession.INSTANCE.getUserToken(),
                    new ActivityApiCallback(this) {
                        @Override
                        public void onComplete(AbsRequestData data, int code) {
                            handleSuccess((BooleanRequestData) data, code);
                        }

                        @Override
                        public boolean onFail(AbsRequestData data, int code) {
                            return handleFail((BooleanRequestData) data, code);
                        }

                        public void handleSuccess(BooleanRequestData data, int code) {
                            ToastUtils2.showToast(AppContext.getInstance().getContext(),
                                    R.string.favorite_success);
                            mTopicUGC.toggleFavState();
                            refreshFav();
                            mChangeContent = true;

                            EventTracker2.INSTANCE.event(TopicDetailActivity.this, "society_topic_favourite_result").param("result", "success")
                                    .param("topicid", String.valueOf(mTopicId))
                                    .send();
                        }

                        public boolean handleFail(BooleanRequestData data, int code) {
                            super.onFail(data, code);
                            EventTracker2.INSTANCE.event(TopicDetailActivity.this, "society_topic_favourite_result").param("result", "fail")
                                    .param("return_code",
                                            String.valueOf(data.getCode()))
                                    .param("topicid", String.valueOf(mTopicId))
                                    .send();
                            return true;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            EventTracker2.INSTANCE.param("societyid", String.valueOf(mTopicInfo.getCircleInfo().getId()))
                                    .param("topicid", String.valueOf(mTopicInfo.getId()))
                                    .send();

                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });

        } else {
            SocialApi.removeFavorite(mTopicId, "circleTopic", UserSession.INSTANCE.getUserToken(),
                    new ActivityApiCallback(this) {
                        @Override
                        public void onComplete(AbsRequestData data, int code) {
                            handleSuccess((BooleanRequestData) data, code);
                        }

                        @Override
                        public boolean onFail(AbsRequestData data, int code) {
                            return handleFail((BooleanRequestData) data, code);
                        }

                        public void handleSuccess(BooleanRequestData data, int code) {
                            ToastUtils2.showToast(AppContext.getInstance().getContext(), R.string.cancel_favorite_success);
                            mTopicUGC.toggleFavState();
                            refreshFav();
                            mChangeContent = true;

                            EventTracker2.INSTANCE.event(TopicDetailActivity.this, "society_topic_favourite_remove_result").param("result", "success");
                        }

                        public boolean handleFail(BooleanRequestData data, int code) {
                            super.onFail(data, code);
                            EventTracker2.INSTANCE.event(TopicDetailActivity.this, "society_topic_favourite_remove_result").param("result", "fail")
                                    .param("return_code",
                                            String.valueOf(data.getCode()));
                            return true;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            EventTracker2.INSTANCE.param("societyid", String.valueOf(mTopicInfo.getCircleInfo().getId()))
                                    .param("topicid", String.valueOf(mTopicInfo.getId()))
                                    .send();

                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });
        }
    }

    /**
     * 点赞
     */
    protected void likeTopic() {
        // Adds a like if the topic is not liked, otherwise removes it. The count and state change
        // locally only in the success callback, so a failed request leaves the display unchanged.
        if (!mTopicUGC.isLike()) {
            SocialApi.addLike(mTopicId, "circleTopic", UserSession.INSTANCE.getUserToken(),
                    new ResultCallback4<BooleanRequestData>() {
                        @Override
                        public void onComplete(BooleanRequestData data, int code) {
                            ToastUtils2.showToast(AppContext.getInstance().getContext(),
                                    R.string.like_success);
                            mTopicUGC.increaseLikeCount();
                            mTopicUGC.toggleLikeState();
                            refreshLike();
                            mChangeContent = true;
                        }
                    });

        } else {
            SocialApi.removeLike(mTopicId, "circleTopic", UserSession.INSTANCE.getUserToken(),
                    new ResultCallback4() {
                        @Override
                        public void onComplete(AbsRequestData data, int code) {
                            handleCancelLike((BooleanRequestData) data, code);
                        }

                        public void handleCancelLike(BooleanRequestData data, int code) {
                            ToastUtils2.showToast(AppContext.getInstance().getContext(), R.string.cancel_like_success);
                            mTopicUGC.decreaseLikeCount();
                            mTopicUGC.toggleLikeState();
                            refreshLike();
                            mChangeContent = true;
                        }

                    });
        }

    }

    /**
     * 点赞评论
     */
    protected void likeComment(final int position, final TextView view) {
        // Only adds a like to the main comment. Its count is raised locally and written straight
        // into the tapped view, without rebuilding the list.
        final CommentInfo comment = mAdapter.getLevelItem(position).getTopicComment().getMainComment();

        SocialApi.addLike(comment.getId(), "topicComment",
                UserSession.INSTANCE.getUserToken(), new ActivityApiCallback<BooleanRequestData>(this) {
                    @Override
                    public void onComplete(BooleanRequestData data, int code) {
                        ToastUtils2.showToast(TopicDetailActivity.this, R.string.like_success);

                        comment.setLikeCount(comment.getLikeCount() + 1);
                        view.setText(String.valueOf(comment.getLikeCount()));

                    }

                });
    }

    protected void showCommentInput(boolean show) {
        // Switching into COMMENT mode from another mode clears the draft; a draft already in
        // COMMENT mode is kept. Clearing the position and reply target makes startPostComment send
        // a top-level comment.
        if (InputType.COMMENT != mInputType) {
            mInputView.clearInput();

            mInputType = InputType.COMMENT;
        }
        mGradeCommentPosition = 0;
        mReplyedGradeCommentInfo = null;

        // Top-level comments may carry voice and images and have no length limit.
        mInputView.setRecordImageTextMode();
        mInputView.clearMaxTextFilter();
        showCustomInput(show);
    }

    protected void showGradeCommentInput(boolean show) {
        // Replies are text and face mode only, limited to 250 characters, matching
        // postGradeComment, which sends text alone.
        mInputView.setTextFaceMode();
        mInputView.setMaxTextNum(250);
        showCustomInput(show);
    }

    protected void showCustomInput(boolean show) {
        // While the input is open the bottom divider hides and the list intercepts taps, so a tap
        // on the list closes the input through onInterceptTouchClick.
        mInputView.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomDivider.setVisibility(show ? View.GONE : View.VISIBLE);
        mPullRefreshListView.setInterceptTouchClick(show ? true : false);

        if (show) {
            mInputView.switchToText();
        }

    }

    /**
     * 二级评论页面返回后同步评论的删除、点赞和回复变化
     */
    protected void handleGradeCommentModified(TopicComment comment, GradeCommentsModified modified) {
        // A comment-level change means the main comment was removed on the reply screen: its group
        // is dropped and the count lowered by the reported number, then the method returns early.
        // Otherwise a like action 0 adds one and 1 subtracts one, and a reply change replaces the
        // visible replies and the reply count.
        if (modified.getCommentModify() != null) {
            mTopicDetailList.remove(mIntoPosition);
            mPullRefreshListView.notifyDataChanged();
            changeCommentsCount(false, modified.getCommentModify().getCommentCount());
            return;
        }

        if (modified.getFavModify() != null) {
            switch (modified.getFavModify().getAction()) {
                case 0:
                    comment.getMainComment().setLikeCount(comment.getMainComment().getLikeCount() + 1);
                    break;
                case 1:
                    comment.getMainComment().setLikeCount(comment.getMainComment().getLikeCount() - 1);
                    break;
                default:
                    break;
            }
        }

        if (modified.getGradeCommentModify() != null) {
            comment.getSecondaryComments().clear();
            comment.getSecondaryComments().addAll(modified.getGradeCommentModify().getTopComments());
            comment.getMainComment().setReplyCount(modified.getGradeCommentModify().getCommentCount());
        }

        mPullRefreshListView.notifyDataChanged();
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {
        // do nothing
    }

    @Override
    public void onTextInputChanged(String inputText) {
        // do nothing
    }

    @Override
    public void OnTopicDetailItemClick(int intoPosition, View view, View viewImage) {
        // do nothing
    }

    @Override
    public void OnTopicDetailLongItemClick(int intoPosition, int childPosition, View view, View viewImage) {
        // The indices are kept for onFirstClick (copy all) and onSecondClick (copy the
        // long-pressed line). The dialog is built once and reused.
        mIntoPosition = intoPosition;
        mChildPosition = childPosition;
        if (mCopyDialog == null) {
            mCopyDialog = new CheckDialog(this, getString(R.string.please_select),
                    getString(R.string.copy_all), getString(R.string.copy_section));
            mCopyDialog.setCheckListener(this);
        }
        mCopyDialog.show();
    }

    @Override
    public void OnTopicDetailItemDelete(int position, View view, View viewImage) {
        // Group 0 is the topic itself, so a delete there removes the topic; any other position is
        // a main comment.
        if (position == 0) {
            confirmDeleteTopic();
            EventTracker2.INSTANCE.event(this, "society_topic_delete").param("source", "topic").send();
        } else {
            confirmDeleteComment(position);
            EventTracker2.INSTANCE.event(this, "society_topic_delete").param("source", "reply").send();
        }

    }

    @Override
    public void OnTopicDetailItemReport(int position, View view, View viewImage) {
        // Reports the topic for group 0, otherwise the main comment of the chosen group, using a
        // type string for each.
        if (position == 0) {
            TopicReportActivity.start(this, mTopicId, "circleTopic");
            EventTracker2.INSTANCE.event(this, "society_topic_report").param("source", "topic").send();
        } else {
            TopicComment comment = mAdapter.getLevelItem(position).getTopicComment();
            TopicReportActivity.start(this, comment.getMainComment().getId(),
                    "topicComment");
            EventTracker2.INSTANCE.event(this, "society_topic_report").param("source", "reply").send();
        }
    }

    @Override
    public void OnTopicDetailItemComment(final int position, View view, View viewImage) {
        EventTracker2.INSTANCE.event(this, "society_topic_reply")
                .param("source", "grade_reply").send();
        // The draft is kept when the same comment is tapped again in reply mode. Otherwise it is
        // cleared and the target becomes the main comment, with no secondary comment selected.
        if (InputType.GRADE_COMMENT != mInputType || position != mGradeCommentPosition) {

            mInputType = InputType.GRADE_COMMENT;

            mInputView.clearInput();

            mGradeCommentPosition = position;
            mReplyedGradeCommentInfo = null;
        }

        showGradeCommentInput(true);
        // After 500 ms the list scrolls to the comment being answered, so it stays in view above
        // the opened input.
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpandableListView.setSelectedGroup(position);
            }
        }, 500);
    }

    @Override
    public void OnTopicDetailItemLike(int position, View view, View viewImage) {
        EventTracker2.INSTANCE.event(this, "society_topic_like")
                .param("source", "society_main_detail")
                .param("type", "reply")
                .send();
        if (UserSession.INSTANCE.checkLogin(this, true, false)) {
            likeComment(position, (TextView) view);
        }
    }

    @Override
    public void OnTopicDetailSubItemClick(final int groupPosition, final int childPosition, View view, View viewImage) {
        // Rows at GRADE_COMMENT_LIMIT or beyond open the full reply screen with request code 200;
        // its result comes back through onActivityResult.
        if (childPosition >= GRADE_COMMENT_LIMIT) {
            mIntoPosition = groupPosition;
            TopicComment topicComment = mAdapter.getLevelItem(groupPosition).getTopicComment();
            TopicDetailGradeCommentsActivity.startForResult(200, this, topicComment.getMainComment().getId(), mTopicInfo.getId(), true, true);
            EventTracker2.INSTANCE.event(this, "society_topic_reply").param("source", " all_reply").send();
            return;
        }

        if (!UserSession.INSTANCE.checkLogin(this, true, false)) {
            return;
        }

        // Phone binding is handled as for the main comment button: the reply setup runs from the
        // bind-phone callback, or at once when no binding is required.
        if (AppConfig4.INSTANCE.getUser().getTelephoneBinding().isReplyTopic()) {
            LoginHelper.INSTANCE.requireBindPhone(this, new BindPhoneDialogListener() {
                @Override
                public void onBindPhoneResult(int result) {
                    subItemClick(groupPosition, childPosition);
                }
            });
        } else {
            subItemClick(groupPosition, childPosition);
        }

    }

    private void subItemClick(final int groupPosition, final int childPosition) {
        // The draft survives repeated taps on the same secondary comment. Otherwise positions are
        // stored, the draft is cleared, and the indices are checked against the adapter; an
        // out-of-range index returns with no reply target set.
        if (InputType.TERTIARY_COMMENT != mInputType || groupPosition != mGradeCommentPosition ||
                childPosition != mTertiaryCommentPosition) {
            mInputType = InputType.TERTIARY_COMMENT;

            mInputView.clearInput();

            mGradeCommentPosition = groupPosition;
            mTertiaryCommentPosition = childPosition;

            if (groupPosition >= mAdapter.getGroupCount()) {
                return;
            }

            if (childPosition >= mAdapter.getLevelItem(groupPosition).getTopicComment().getSecondaryComments().size()) {
                return;
            }

            // 回复某个评论，只需要设置为GradeComment级别
            mReplyedGradeCommentInfo = mAdapter.getLevelItem(groupPosition).getTopicComment().getSecondaryComments().get(childPosition);

            // The input is prefilled with a coloured "回复: name: " prefix naming the secondary
            // comment's author.
            String hit = "回复: " + mReplyedGradeCommentInfo.getUser().getName() + ": ";
            Spannable spannable = new SpannableString(hit);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)),
                    0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInputView.setInputText(spannable);

            EventTracker2.INSTANCE.event(this, "society_topic_replyall")
                    .param("source", "grade_reply").send();
        }

        showGradeCommentInput(true);
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpandableListView.setSelectedGroup(groupPosition);
            }
        }, 500);
    }

    @Override
    public void OnTopicDetailSubItemLongClick(int gradeCommentPosition, int childPosition,View view, View viewImage) {
        if (childPosition >= GRADE_COMMENT_LIMIT) { // 子评论(点击查看全部回复)暂时不能复制
            return;
        }
        // The indices are kept for onFirstClick, which copies the chosen secondary comment.
        mIntoPosition = gradeCommentPosition;
        mCopyGradePosition = childPosition;
        if (mCopyGradeCommetDialog == null) {
            mCopyGradeCommetDialog = new CheckDialog(this, getString(R.string.please_select),
                    getString(R.string.copy_content), null);
            mCopyGradeCommetDialog.setCheckListener(this);
        }
        mCopyGradeCommetDialog.show();
    }

    @Override
    public void OnTopicDetailSubItemDelete(final int groupPosition, final int childPosition, View view, View viewImage) {
        EventTracker2.INSTANCE.event(this, "society_topic_delete").param("source", "grade_reply").send();

        // The shared dialog is reconfigured with this group and child pair, so confirming deletes
        // the comment that was clicked.
        checkDialogNull();
        mDialog.setRightButtonRes(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteGradeComment(groupPosition, childPosition);
                mDialog.dismiss();
            }
        });
        mDialog.show();

    }

    private void confirmDeleteTopic() {
        // The confirm button is replaced on each call, so the dialog always performs the latest
        // requested delete.
        checkDialogNull();
        mDialog.setRightButtonRes(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTopic();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void confirmDeleteComment(final int position) {
        // The position is captured in the listener and handed to deleteComment when the user
        // confirms.
        checkDialogNull();
        mDialog.setRightButtonRes(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(position);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 显示大图：ZoomImageActivity
     */
    private void showBigImage(RichTextItemModel model) {
        // Linear search with a case-insensitive url match; the first match wins, and with no match
        // the viewer opens at index 0. For example, with images a, b, c and a tap on b, it starts
        // at 1.
        int position = 0;
        for (int i = 0; i < mImageList.size(); i++) {
            ZoomImage image = mImageList.get(i);
            if (model.getImg().getImageUrl().equalsIgnoreCase(image.getUrl())) {
                position = i;
                break;
            }
        }

        ZoomImageActivity.start(this, mImageList, position, true);
    }

    @Override
    public void onRichTextImageClick(RichTextItemModel model) {
        showBigImage(model);
    }

    @Override
    public void onBackPressed() {
        // The first back press clears attachments, the next hides the input, and only then does
        // the screen close.
        if (mInputView.hasAttachments()) {
            mInputView.resetState();
        } else if (mInputView.getVisibility() == View.VISIBLE) {
            showCustomInput(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The link listener is set on the shared ClickLinkMovementMethod instance on each resume
        // and cleared in onPause, so link taps reach only the screen in front.
        mStartStudyTime = System.currentTimeMillis();
        ClickLinkMovementMethod.getInstance().setOnLinkClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInputView != null) {
            // Stops any voice recording in progress when the screen leaves the foreground.
            mInputView.stopRecording();
        }

        ClickLinkMovementMethod.getInstance().clearOnLinkClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Requests tagged with this activity are cancelled so their callbacks do not run against a
        // destroyed screen.
        RequestExecutor2.INSTANCE.cancelRequests(this);
    }

    @Override
    public boolean onLinkClick(String url) {
        if (url.endsWith(".apk") || url.endsWith(".rar") || url.endsWith(".zip")) {
            return false;
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
            BrowserManager.getInstance().open(this, url);
            return true;
        }
        return false;
    }

    @Override
    protected void swipeRight() {
        // The swipe-back gesture is ignored while the input shows media, so a swipe on it does not
        // close the screen.
        if (!mInputView.hasVisibleMedia()) {
            super.swipeRight();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more always requests from the network; the page index comes from the list in
        // getTopicComments.
        getTopicComments(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, false);
    }

    /**
     * 点击底部图文录音传语音之外的地方
     */
    @Override
    public void onInterceptTouchClick() {
        // Taps on the list while the input is open reset and hide it; otherwise the tap is
        // ignored.
        if (mInputView.getVisibility() == View.VISIBLE) {
            mInputView.resetState();
            showCustomInput(false);
        }
    }

    @Override
    protected void onActionBarDoubleClicked() {
        mExpandableListView.smoothScrollToPosition(0);
    }

    /**
     * Static so that page loads and locally posted comments build models the same way. Each line
     * of the main comment is parsed with its contentExt, and true is passed for every comment.
     */
    public static TopicDetailModel getTopicDetailModel(TopicComment topicComment) {
        TopicDetailModel model = new TopicDetailModel();
        model.setTopicComment(topicComment);
        List<String> items = CircleRichTextParser.splitLines(topicComment.getMainComment().getContent());
        List<RichTextItemModel> result = new ArrayList<RichTextItemModel>();
        for (String item : items) {
            Logger5.print("getTopicDetailModel?" + " " + item);
            RichContentInfo lineContentInfo = new RichContentInfo();
            lineContentInfo.setContent(item);
            lineContentInfo.setContentExt(topicComment.getMainComment().getContentExt());
            result.addAll(CircleRichTextParser.toRichItems(lineContentInfo, true));
        }

        for (RichTextItemModel item : result) {
        }

        model.setSubList(result);
        return model;
    }

    /**
     * 清除评论
     */
    @Override
    public void onDelete() {
    }

    /**
     * 点击发送按钮
     */
    @Override
    public void onInputDone(PostDraft draft) {
        // The upload dialog shown in onUploadMediaStart is dismissed first. A null or empty draft
        // is rejected with a toast, and login is required before anything is sent.
        LoadingDialogManager.getInstance().dismiss();
        if (draft != null && !draft.isEmpty()) {
            mInputModel = draft;
        } else {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            mInputView.finishSend();
            return;
        }

        if (!UserSession.INSTANCE.checkLogin(this, true, false)) {
            mInputView.finishSend();
            return;
        }
        // 圈子需要审核状态
        if (mTopicInfo.getCircleInfo().isNeedReview()) {
            // In circles that need review: STATUS_NO_ADD shows a join prompt that offers
            // ApplyJoiningCircleActivity, STATUS_ADDED posts, and STATUS_IN_REVIEW shows a wait
            // toast. Any other status does nothing in this switch.
            switch (mCircleStatus.getStatus()) {
                case CircleStatus.STATUS_NO_ADD:
                    mInputView.finishSend();
                    checkDialogNull();
                    mDialog.setTitle(R.string.join_in_circle_first);
                    if (mTopicInfo.getCircleInfo().isNeedReview()) {
                        mDialog.setRightButtonRes(R.string.apply_in, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ApplyJoiningCircleActivity.startForResult(TopicDetailActivity.this, mTopicInfo
                                        .getCircleInfo().getId(), 0);
                                mDialog.dismiss();
                            }
                        });
                    }
                    mInputView.finishSend();
                    mDialog.show();
                    break;
                case CircleStatus.STATUS_ADDED:
                    // 已经通过，正常操作
                    startPostComment();
                    break;
                case CircleStatus.STATUS_IN_REVIEW:
                    ToastUtils2.showToast(this, R.string.verifing_please_wait);
                    mInputView.finishSend();
                    break;
            }
        } else {
            startPostComment();
        }

    }

    private void startPostComment() {
        // 如果设置了二级回复的位置，就是二级回复
        if (mGradeCommentPosition > 0) {
            postGradeComment();
        } else {
            postComments();
        }
    }

    @Override
    public void onUploadMediaStart() {
        LoadingDialogManager.getInstance().show(this);
    }

    @Override
    public void onUploadMediaFail(String message) {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onSendCancel() {
        // do nothing
    }

    public boolean isComeFromMagazine() {
        // Case-insensitive match on the entry source; calling equalsIgnoreCase on the literal also
        // handles a missing extra (null).
        return "magazine".equalsIgnoreCase(mTopicComeFrom);
    }

    @Override
    public void onFirstClick(CheckDialog dialog) {
        // For the topic, the plain text includes reply-only content only if the user has replied.
        // A comment row copies its main comment, and the secondary dialog copies the chosen
        // secondary comment.
        if (mIntoPosition >= mTopicDetailList.size()) {
            return;
        }
        String plainText = null;
        if (dialog == mCopyDialog) {
            if (mIntoPosition == 0) {
                plainText = CircleRichTextParser.toPlainText(mTopicInfo, mTopicUGC.isReply());
            } else {
                plainText = CircleRichTextParser.toPlainText(mTopicDetailList.get(mIntoPosition).getTopicComment().getMainComment());
            }
        } else if (dialog == mCopyGradeCommetDialog) {
            if (mTopicDetailList.get(mIntoPosition).getTopicComment().getSecondaryComments() == null ||
                    mCopyGradePosition > mTopicDetailList.get(mIntoPosition).getTopicComment().getSecondaryComments().size()) {
                return;
            }
            plainText = CircleRichTextParser.toPlainText((RichContentInfo) mTopicDetailList.get(mIntoPosition).getTopicComment().getSecondaryComments().get(mCopyGradePosition));
        }
        copyContentToClipBoard(plainText);
    }

    @Override
    public void onSecondClick(CheckDialog dialog) {
        // Copies one long-pressed line of the group. Its text is HTML, converted with
        // Html.fromHtml into plain text; an empty line copies "".
        if (mIntoPosition >= mTopicDetailList.size() ||
                mChildPosition >= mTopicDetailList.get(mIntoPosition).getSubList().size() ||
                mTopicDetailList.get(mIntoPosition).getSubList().get(mChildPosition) == null) {
            return;
        }
        String plain = mTopicDetailList.get(mIntoPosition).getSubList().get(mChildPosition).getText();
        copyContentToClipBoard(TextUtils.isEmpty(plain) ? "" : Html.fromHtml(plain).toString());
    }

    private void copyContentToClipBoard(String content) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is the copy_content string, and the text replaces the current primary
        // clip.
        ClipData clip = ClipData.newPlainText(getString(R.string.copy_content), content);
        clipboard.setPrimaryClip(clip);
    }

}
