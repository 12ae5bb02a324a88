/*
 * Displays one circle: a list header with cover, avatar, name, category, member count, a join or
 * check-in button and a send-topic button, then a tab strip of tags, pinned topics, and a paged
 * list of topics or magazine items. onCreate parses the "circleid" extra and hands loading to
 * CircleInfoLoader with callback objects that receive this activity. The fields circleInfo,
 * circleStatus, currentTag, tags and selectedTopic are shared state: the header buttons, topic
 * loading, posting and replying all branch on them. Many methods dereference circleInfo, so they
 * can only run after it has been set. Results from the post, topic detail, apply, camera and image
 * screens return through onActivityResult, and the comment input bar reports back through the
 * CustomInputListener callbacks.
 */
package com.quavivik.normandy.app.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.android.sdk.model.circle.CheckInResult;
import com.quavivik.android.sdk.model.circle.CircleInfo;
import com.quavivik.android.sdk.model.circle.CircleStatus;
import com.quavivik.android.sdk.model.circle.CircleTag;
import com.quavivik.android.sdk.model.circle.ContentExtAudio;
import com.quavivik.android.sdk.model.circle.TopicInfo;
import com.quavivik.android.sdk.model.magazine.MagazineItem;
import com.quavivik.android.uikit.PagerSlidingTabStrip;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingView;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.loginmodule.api.model.UserInfo;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SchemeActivity;
import com.quavivik.normandy.activity.BaseActivity;
import com.quavivik.normandy.app.card.magazine.MagazineMenuActivity;
import com.quavivik.normandy.app.circle.input.CustomInputView;
import com.quavivik.normandy.view.CircleCardView;
import com.quavivik.normandy.view.SwipeRefreshPageListView;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshAdapterViewBase;

import java.util.ArrayList;
import java.util.List;

import common.AccountManager;
import common.BaseListAdapter;
import common.CameraHelper;
import common.CheckInCallback;
import common.CheckInToast;
import common.CircleIdParser;
import common.CircleInfoCallback;
import common.CircleInfoLoader;
import common.CircleManager;
import common.CircleMemberApi;
import common.CancelClickListener;
import common.ApplyClickListener;
import common.ApplyDialogClickListener;
import common.BoardTopicsCallback;
import common.CommentCountClickListener;
import common.CommentGroupClickListener;
import app.core.ConfirmDialog;
import common.DensityUtils;
import common.EssenceTopicsCallback;
import app.core.EventTracker;
import common.HeaderClickListener;
import common.ImageLoader;
import common.InputContent;
import common.InputValidator;
import common.JoinCircleCallback;
import common.JoinCircleClickListener;
import common.LikeClickListener;
import common.LikeTopicCallback;
import app.core.ListUtils;
import common.LoadingRetryListener;
import common.LoadingStatus;
import common.LoadingViewClickListener;
import app.core.Logger;
import common.NetworkUtil;
import common.PositionUtils;
import common.ProgressManager;
import common.SendTopicCallback;
import common.ShareHelper;
import common.TabClickListener;
import common.TopTopicClickListener;
import common.TopTopicsCallback;
import common.TopicHelper;
import common.TopicListApi;
import common.TopicsOfCallback;
import app.core.ToastUtil;
import common.UnlikeTopicCallback;

public class CircleHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CustomInputView.CustomInputListener, SwipeRefreshPageListView.PullRefreshListener,
        SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener, LoadingViewClickListener,
        AccountManager.AccountStateListener {
    /**
     * Sentinel id used for both the type id and the board id of the "精华" tag built in the static
     * block.
     */
    private static final int ESSENCE_TAG_ID = -9;
    /**
     * A tag whose type id equals this value sends loadTopicsForTag to loadEssenceTopics and makes
     * onItemClick read from magazineAdapter instead of topicAdapter.
     */
    private static final int MAGAZINE_TAG_TYPE_ID = 2;
    /**
     * Results with this code, or with this code shifted left by one (value 2), make
     * onActivityResult refetch the circle info; joinOrCheckIn starts the apply screen with it.
     */
    private static final int REQUEST_CODE_RELOAD = 0x01;
    /**
     * Request code for the new-post screen; its result is inserted at the top of the list when the
     * posted board matches the current tag.
     */
    private static final int REQUEST_CODE_POST = 0x03;
    /**
     * Join states compared with circleStatus.getStatus() in updateJoinButtons, joinOrCheckIn,
     * sendByStatus and onSendTopicClick.
     */
    private static final int STATUS_NOT_JOINED = 0;
    private static final int STATUS_JOINED = 1;
    private static final int STATUS_REVIEWING = 2;
    /**
     * Board id of the "全部" tag; it is also the default onActivityResult uses when a post result
     * has no "tag_id", so such a post is inserted while "全部" is selected.
     */
    private static final int ALL_TAG_ID = 0;
    /**
     * Tab tags in tab order; onPullEndToRefresh indexes this list with the tab strip's current
     * position, so it must match the tabs that were rendered.
     */
    private List<CircleTag> tags = new ArrayList<>();
    private List<TopicInfo> topics = new ArrayList<>();
    /**
     * The static block has already run when this initializer executes, so the selected tag starts
     * as the non-null "全部" tag.
     */
    private CircleTag currentTag = CircleHomeActivity.allTag;//当前圈子 标签
    private static final CircleTag allTag;
    private static final CircleTag essenceTag;

    public static CircleTag getAllTag() {
        return allTag;
    }

    static {
        allTag = new CircleTag();
        allTag.setTypeID(ALL_TAG_ID);
        allTag.setBoardID(ALL_TAG_ID);
        allTag.setTitle("全部");

        essenceTag = new CircleTag();
        essenceTag.setTypeID(ESSENCE_TAG_ID);
        essenceTag.setBoardID(ESSENCE_TAG_ID);
        essenceTag.setTitle("精华");
    }

    /**
     * Starts as not joined, so until something replaces it the header shows join buttons and
     * posting is blocked.
     */
    private CircleStatus circleStatus = new CircleStatus(STATUS_NOT_JOINED);

    public static CircleTag getEssenceTag() {
        return essenceTag;
    }

    private SwipeRefreshPageListView listView;
    private TopicAdapter topicAdapter;
    private MagazineAdapter magazineAdapter;
    private Button actionButton;
    private Button sendTopicButton;
    private View headerView;
    private TextView memberCountView;
    private TextView categoryView;
    private TextView titleView;
    private ImageView coverView;
    private ImageView avatarView;
    private LoadingView loadingView;
    private DataRequestView dataRequestView;

    /**
     * 圈子
     */
    private CircleInfo circleInfo;
    /**
     * 圈子id
     */
    private long circleId;
    /**
     * Tab
     */
    private PagerSlidingTabStrip tabStrip;
    /**
     * 置顶帖子容器
     */
    private LinearLayout topTopicsLayout;
    /**
     * 输入框
     */
    private CustomInputView inputView;

    /**
     * Topic that onInputDone replies to; its circle info decides whether the reply goes through
     * sendByStatus.
     */
    private TopicInfo selectedTopic;
    /**
     * Created once by showJoinDialog and reused on later calls.
     */
    private ConfirmDialog joinDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews looks up its views, and initViews must run
        // before loadTopicsOf, which passes dataRequestView to its callback.
        super.onCreate(savedInstanceState);
        setActionIcon(R.drawable.icon_share_green);
        setContentView(R.layout.circle_home_activity);
        initViews();

        // The id arrives as a string extra because the start helpers below write it with
        // String.valueOf.
        circleId = CircleIdParser.toLong(getIntent().getStringExtra("circleid"));
        loadTopicsOf(circleId);
        // Paired with the unregister call in onDestroy so the singleton does not keep calling this
        // activity after it is gone.
        AccountManager.getInstance().registerAccountStateListener(this);
    }

    private void initViews() {
        //刷新失败界面
        dataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        dataRequestView.setOnLoadingViewClickListener(this);
        // The retry view starts in its error state; clicking it while it is in error or no-data
        // state reaches onLoadingViewClicked, which reloads the circle.
        dataRequestView.setLoadingStatus(LoadingStatus.STATUS_ERROR);

        listView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setInterceptTouchClickListener(this);
        inputView = (CustomInputView) findViewById(R.id.circle_home_input);
        inputView.initView();
        inputView.setCustomInputViewListener(this);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
        loadingView.setOnLoadingViewClickListener(new LoadingRetryListener(this));

        // The header is inflated without a parent and added to the list as a header view, so it
        // scrolls together with the topics.
        headerView = getLayoutInflater().inflate(R.layout.circle_home_header, null, false);
        coverView = (ImageView) headerView.findViewById(R.id.circle_cover);
        avatarView = (ImageView) headerView.findViewById(R.id.circle_avatar);
        titleView = (TextView) headerView.findViewById(R.id.circle_title);
        categoryView = (TextView) headerView.findViewById(R.id.circle_category);
        memberCountView = (TextView) headerView.findViewById(R.id.circle_member_count);
        actionButton = (Button) headerView.findViewById(R.id.circle_action_button);
        sendTopicButton = (Button) headerView.findViewById(R.id.send_topic_button);
        sendTopicButton.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) headerView.findViewById(R.id.circle_tab_group);
        // 0x99ffffff is semi-transparent white for unselected tabs, and 0xffffffff is opaque white
        // for the selected tab; the zero values below hide the divider, indicator, underline and
        // tab background.
        tabStrip.setTextColor(0x99ffffff);
        tabStrip.setSelectTextColor(0xffffffff);
        tabStrip.setDividerColor(0);
        tabStrip.setIndicatorHeight(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setTabBackground(0);
        tabStrip.setSelectTextSize(16);
        tabStrip.setTextSize(14);
        tabStrip.setTabPaddingLeftRight(24);
        topTopicsLayout = (LinearLayout) headerView.findViewById(R.id.top_topics);
        // The header is added before setAdapter, which list views on older Android versions
        // require for header views.
        listView.getListView().addHeaderView(headerView);

        topicAdapter = new TopicAdapter(this);
        magazineAdapter = new MagazineAdapter(this);
        listView.setAdapter(topicAdapter);
        actionButton.setOnClickListener(new JoinCircleClickListener(this));
        headerView.setOnClickListener(new HeaderClickListener(this));
    }


    /**
     * 切换评论输入栏显示状态
     */
    private void toggleInputView() {
        // Visibility and the list's touch interception change together: while the input bar is
        // shown, a tap on the list is intercepted and reaches onInterceptTouchClick, which calls
        // this method again to hide the bar.
        if (inputView.getVisibility() == View.VISIBLE) {
            inputView.clearFocus();
            inputView.hideInputPanel();
            inputView.setVisibility(View.GONE);
            listView.setInterceptTouchClick(false);
        } else {
            inputView.setVisibility(View.VISIBLE);
            inputView.showInputPanel();
            listView.setInterceptTouchClick(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored.
        if (null == intent) {
            return;
        }
        long id = CircleIdParser.toLong(intent.getStringExtra("circleid"));
        // A different circle opens in a new activity with the same intent and cleared flags, for
        // example current id 5 with incoming "7"; the same id, such as "5", leaves this screen
        // unchanged.
        if (id != circleId) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    private void refreshTitle() {
        // Does nothing until circleInfo is set; otherwise it sets the title and refetches the info
        // with initPage true.
        if (null == circleInfo)
            return;
        setTitle(circleInfo.getName());
        reloadCircleInfo();
    }

    private void reloadCircleInfo() {
        fetchCircleInfo(true);
    }

    private void fetchCircleInfo(boolean initPage) {
        // Dereferences circleInfo, so it must not be called before the circle has been loaded.
        CircleManager.getInstance().fetchCircleInfo(circleInfo.getId(), new CircleInfoCallback(this, initPage));
    }

    @Override
    protected void swipeRight() {
        // While the input view claims the gesture, the base activity's swipe-right handling is
        // skipped.
        if (inputView.isInterceptingSwipe()) {
            return;
        }

        super.swipeRight();
    }

    @Override
    protected void onPause() {
        super.onPause();
        inputView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().unregisterAccountStateListener(this);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open input panel; a second press leaves the screen.
        if (inputView.isPanelShowing()) {
            inputView.hideInputPanel();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Each start helper stores the id as a string under "circleid", the form onCreate and
     * onNewIntent parse back.
     */
    public static void startForResult(Activity activity, long circleId, int requestCode) {
        Intent intent = new Intent(activity, CircleHomeActivity.class);
        intent.putExtra("circleid", String.valueOf(circleId));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, long circleId) {
        Intent intent = new Intent(activity, CircleHomeActivity.class);
        intent.putExtra("circleid", String.valueOf(circleId));
        activity.startActivity(intent);
    }

    public static void start(Context context, long circleId) {
        Intent intent = new Intent(context, CircleHomeActivity.class);
        intent.putExtra("circleid", String.valueOf(circleId));
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, long circleId,
                                      int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CircleHomeActivity.class);
        intent.putExtra("circleid", String.valueOf(circleId));
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        shareCircle();
    }

    private void shareCircle() {
        if (null != circleInfo) {
            // Shares under the type "society" with the circle's name, summary, avatar and share
            // link; if nothing has loaded yet, a toast is shown instead.
            ShareHelper.share(this, circleInfo.getId(), "society", circleInfo.getName(),
                    circleInfo.getSummary(), circleInfo.getAvatarUrl(), circleInfo.getShareLink());
        } else {
            ToastUtil.show(getString(R.string.no_content_to_share));
        }
    }

    /**
     * Pages are requested 10 at a time; both branches read circleInfo, so it must be loaded before
     * this is called.
     */
    private void loadTopicsForTag(int pageIndex, CircleTag tag) {
        if (null == listView) {
            return;
        }
        if (tag.getTypeID() != MAGAZINE_TAG_TYPE_ID) {
            loadBoardTopics(pageIndex, tag);
        } else {
            loadEssenceTopics(pageIndex);
        }
    }

    private void loadBoardTopics(final int pageIndex, CircleTag tag) {
        CircleInfoLoader.loadBoardTopics(circleInfo.getId(), tag.getBoardID(), pageIndex, 10,
                new BoardTopicsCallback(this, pageIndex));
    }

    private void loadEssenceTopics(final int pageIndex) {
        TopicListApi.loadTopicList(circleInfo.getId(), pageIndex, 10, new EssenceTopicsCallback(this, pageIndex));
    }

    /**
     * 加载置顶帖子
     */
    private void loadTopTopics() {
        // Requests the pinned topics starting with page 1.
        TopicListApi.loadTopTopics(circleInfo.getId(), 1, new TopTopicsCallback(this));
    }

    /**
     * Returns true when any of the first tags.size() entries of list has the given board id; the
     * loop does not stop at the first match.
     */
    private boolean isTagInList(int id, List<CircleTag> list) {
        boolean flag = false;
        for (int i = 0; i < tags.size(); i++) {
            if (id == list.get(i).getBoardID()) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Other states, such as loading or success, ignore the click.
        if (LoadingStatus.STATUS_ERROR == status || LoadingStatus.STATUS_NO_DATA == status) {
            loadTopicsOf(circleId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RELOAD:
            // Results from the apply screen started in joinOrCheckIn arrive here with
            // REQUEST_CODE_RELOAD and trigger a refetch of circle info.
            case REQUEST_CODE_RELOAD << 1:
                fetchCircleInfo(true);
                break;
            case REQUEST_CODE_POST:
                // A cancelled post or a missing result intent leaves the list untouched.
                if (resultCode == RESULT_OK && null != data) {
                    try {
                        int boardId = data.getIntExtra("tag_id", 0);
                        TopicInfo topic = (TopicInfo) data.getSerializableExtra("topic_info");
                        topic.setCircleInfo(circleInfo);
                        // The new topic goes to the top only when it was posted to the selected
                        // tag's board; for example, tag_id 12 while tag board 12 is selected is
                        // inserted, while tag_id 12 while another board is selected is not.
                        if (null != currentTag && boardId == currentTag.getBoardID()) {
                            if (null != topic) {
                                listView.getDataList().add(0, topic);
                                listView.notifyDataSetChanged();
                            }
                        }
                        // Once a row exists the loading view switches to success; with zero rows
                        // it shows the no-data state.
                        if (null != loadingView) {
                            loadingView.setLoadingStatus(listView.getDataCount() > 0 ? LoadingStatus.STATUS_SUCCESS
                                    : LoadingStatus.STATUS_NO_DATA);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 10001 is the request code onItemClick passes to the topic detail screen; a RESULT_OK
            // from it reloads the whole circle through the pull-to-refresh path.
            case 10001:
                if (resultCode == RESULT_OK) {
                    onPullStartToRefresh(listView);
                }
                break;
            case 1101:
                // A cancelled photo returns right away; otherwise the path saved by CameraHelper
                // is checked, and an empty path shows a failure toast instead of adding an image.
                if (resultCode != RESULT_OK) {
                    return;
                }
                String imagePath = CameraHelper.getPhotoPath();
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtil.show(R.string.take_photo_fail);
                } else {
                    inputView.addImage(imagePath);
                }
                break;
            case 1102:
                // The returned list of image strings replaces the input view's images; without a
                // data intent nothing changes.
                if (data != null) {
                    ArrayList<String> uris = (ArrayList<String>) data.getExtras().getSerializable(
                            "bundle_fragment_search_circle_history");
                    inputView.setImageUrls(uris);
                }
                break;
            default:
                break;
        }
    }

    private void loadTopicsOf(long circleId) {
        // Fetches the circle info; the callback receives this activity and dataRequestView so it
        // can report the load result on the error view.
        CircleInfoLoader.loadCircleInfo(circleId,
                new TopicsOfCallback(this, this, dataRequestView));
    }

    private void bindCircleInfo(CircleInfo circleInfo) {
        bindCover(circleInfo);
        ImageLoader.displayImage(circleInfo.getAvatarUrl(), avatarView);
        titleView.setText(circleInfo.getName());
        // An empty board name becomes "", so the text reads "分类 " with nothing after it;
        // getCircleBoard() itself must not be null.
        String categoryStr = TextUtils.isEmpty(circleInfo.getCircleBoard().getName()) ? "" : circleInfo
                .getCircleBoard().getName();
        categoryView.setText(String.format("分类 %s", categoryStr));
        memberCountView.setText(String.format("成员 %d", circleInfo.getMemberCount()));
        // The button styles come from circleStatus, so bind the header again after the status
        // changes.
        updateJoinButtons(circleInfo);
    }

    private void bindCover(CircleInfo circleInfo) {
        // An empty cover URL falls back to the bundled default background instead of asking the
        // loader for an image.
        if (TextUtils.isEmpty(circleInfo.getCoverUrl())) {
            coverView.setImageResource(R.drawable.pic_default_bg);
        } else {
            ImageLoader.displayImage(circleInfo.getCoverUrl(), coverView);
        }
    }

    /**
     * Three states: while reviewing, both buttons are disabled. Once joined, posting is enabled
     * and, if check-in is on, the action button either shows the total days disabled or offers
     * "签到". When not joined, posting is disabled and the button reads "申请加入" or "加入社团" depending
     * on whether the circle needs review.
     */
    private void updateJoinButtons(CircleInfo circleInfo) {
        if (STATUS_REVIEWING == circleStatus.getStatus()) {
            actionButton.setBackgroundResource(R.drawable.bg_circle_reviewing);
            actionButton.setTextColor(getResources().getColor(R.color.txt_circle_reviewing));
            actionButton.setText("审核中...");
            actionButton.setEnabled(false);

            sendTopicButton.setBackgroundResource(R.drawable.bg_send_topic_disabled);
            sendTopicButton.setTextColor(getResources().getColor(R.color.transparent_white));
            sendTopicButton.setEnabled(false);
        } else if (STATUS_JOINED == circleStatus.getStatus()) {
            actionButton.setBackgroundResource(R.drawable.bg_circle_joined);
            actionButton.setTextColor(getResources().getColor(R.color.txt_circle_joined));
            actionButton.setText("已加入");

            sendTopicButton.setBackgroundResource(R.drawable.bg_join_circle);
            sendTopicButton.setTextColor(getResources().getColor(R.color.pure_white));
            sendTopicButton.setEnabled(true);

            if (circleInfo.isEnableCheckin()) {
                // For example, a member who has checked in with a total of 12 sees the
                // check_number text formatted with 12 on a disabled button.
                if (circleStatus.isCheckIn()) {
                    actionButton.setBackgroundResource(R.drawable.bg_circle_joined);
                    actionButton.setTextColor(getResources().getColor(R.color.txt_circle_joined));
                    actionButton.setText(getString(R.string.check_number,
                            circleStatus.getTotalCheckInNumber()));
                    actionButton.setEnabled(false);
                } else {
                    actionButton.setBackgroundResource(R.drawable.bg_join_circle);
                    actionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                    actionButton.setText("签到");
                    actionButton.setEnabled(true);
                }
            }
        } else {
            if (circleInfo.isNeedReview()) {
                actionButton.setBackgroundResource(R.drawable.bg_join_circle);
                actionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                actionButton.setText("申请加入");
                actionButton.setEnabled(true);

                sendTopicButton.setBackgroundResource(R.drawable.bg_send_topic_disabled);
                sendTopicButton.setTextColor(getResources().getColor(R.color.transparent_white));
                sendTopicButton.setEnabled(false);
            } else {
                actionButton.setBackgroundResource(R.drawable.bg_join_circle);
                actionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                actionButton.setText("加入社团");
                actionButton.setEnabled(true);

                sendTopicButton.setBackgroundResource(R.drawable.bg_send_topic_disabled);
                sendTopicButton.setTextColor(getResources().getColor(R.color.transparent_white));
                sendTopicButton.setEnabled(false);
            }
        }
    }

    private void joinOrCheckIn(CircleInfo circleInfo) {
        // checkLogin gates everything, so a logged-out user triggers no join or check-in request.
        if (AccountManager.getInstance().checkLogin(this)) {
            if (circleStatus.getStatus() == STATUS_NOT_JOINED) {
                // Circles that need review open the apply screen, whose result reloads the info
                // through REQUEST_CODE_RELOAD; other circles are joined directly with an empty
                // second argument and the account token.
                if (circleInfo.isNeedReview()) {
                    ApplyJoiningCircleActivity.startForResult(this, this.circleInfo.getId(), REQUEST_CODE_RELOAD);
                } else {
                    CircleMemberApi.joinCircle(circleInfo.getId(), "",
                            AccountManager.getInstance().getToken(),
                            new JoinCircleCallback(this, circleInfo));
                }
            } else if (circleInfo.isEnableCheckin()) {
                if (!circleInfo.isCheckIn()) {
                    EventTracker.getInstance().event(this, "society_detail_check").commit();
                    CircleInfoLoader.checkIn(circleInfo.getId(), new CheckInCallback(this, circleInfo));
                }
            }
        }
    }

    private void playCheckInFeedback() {
        // A failure while creating or starting the sound is printed, and the 500 ms vibration
        // still runs.
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.check_in);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500L);
    }

    private void showCheckInToast(CheckInResult result) {
        int current = result.getCheckInData().getCurrentIndex();
        String content = getString(R.string.check_in_index, current);
        SpannableStringBuilder styled = new SpannableStringBuilder(content);
        // The color span covers from index 3 up to length minus 3 of the formatted text, so the
        // text must be at least 6 characters long; for a 10-character text, indices 3 to 6 are
        // colored.
        styled.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                3, content.length() - 3,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The toast title shows the total check-in count, the body is the styled index text, and
        // 2000 is passed as the display length.
        CheckInToast.make(this,
                getString(R.string.check_in_days, result.getCheckInData().getTotalCheckInNumber()),
                styled, 2000).show();
    }

    /**
     * 渲染Tab
     */
    private void renderTagTabs(final List<CircleTag> tags) {
        // Tabs are rebuilt in list order, so tab position i maps to tags.get(i); the click
        // listener gets the same list.
        tabStrip.removeAllTabs();
        tabStrip.setOnTabClickListener(new TabClickListener(this, tags));
        for (CircleTag tag : tags) {
            tabStrip.addTab(tag.getTitle());
        }
        tabStrip.notifyDataSetChanged();
    }

    /**
     * 渲染置顶帖子
     */
    private void renderTopTopics(List<TopicInfo> topics) {
        // A null or empty list only clears the container; otherwise the old rows are removed
        // before new ones are added.
        if (!ListUtils.isEmpty(topics)) {
            int size = topics.size();
            topTopicsLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                View view = getLayoutInflater().inflate(R.layout.top_topic_item_layout, null, false);
                TextView title = (TextView) view.findViewById(R.id.top_topic_title);
                View line = view.findViewById(R.id.top_topic_bottom_line);
                TopicInfo topic = topics.get(i);
                title.setText(topic.getTitle());
                // Every row except the last shows its bottom divider; for 3 topics, rows 0 and 1
                // show it and row 2 hides it while keeping its space (INVISIBLE, not GONE).
                line.setVisibility(i == size - 1 ? View.INVISIBLE : View.VISIBLE);
                topTopicsLayout.addView(view);
                view.setOnClickListener(new TopTopicClickListener(this, topic));
            }
        } else {
            topTopicsLayout.removeAllViews();
        }
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        // Rebinds the header and refetches the join state for the logged-in account. Nothing
        // happens until circleInfo has been loaded.
        if (null == circleInfo) {
            return;
        }
        bindCircleInfo(circleInfo);
        fetchCircleInfo(true);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position includes header rows, so PositionUtils converts it to an adapter
        // index; a negative result means the header was tapped, and the topic branch ignores it.
        if (currentTag.getTypeID() != MAGAZINE_TAG_TYPE_ID) {
            position = PositionUtils.getAdapterPosition(listView.getListView().getHeaderViewsCount(), position, topicAdapter.getCount());
            if (position < 0) {
                return;
            }
            // 10001 here matches the case in onActivityResult that reloads the circle when the
            // detail screen returns RESULT_OK.
            TopicDetailActivity.startForResult(this, topicAdapter.getItem(position).getId(), 10001, true, "society_main_detail");
        } else {
            position = PositionUtils.getAdapterPosition(listView.getListView().getHeaderViewsCount(), position, magazineAdapter.getCount());
            MagazineMenuActivity.start(this, magazineAdapter.getItem(position).getCardID());
        }
    }

    /**
     * 下拉请求圈子详情和主题列表.
     */
    @Override
    public void onPullStartToRefresh(SwipeRefreshPageListView listView) {
        loadTopicsOf(circleId);
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshPageListView listView) {
        // Loads the list view's current page for the tag under the selected tab; with no tags
        // loaded nothing is requested.
        if (!ListUtils.isEmpty(tags)) {
            loadTopicsForTag(this.listView.getCurrentPage(), tags.get(tabStrip.getCurrentPosition()));
        }
    }

    /**
     * 输入框焦点改变.
     */
    @Override
    public void onInputFocusChanged(boolean isFocused) {

    }

    /**
     * 输入框文本改变.
     */
    @Override
    public void onTextInputChanged(String content) {

    }

    @Override
    public void onInputDone(InputContent inputContent) {
        // Closes the progress shown by onUploadMediaStart before the content is checked.
        ProgressManager.getInstance().dismiss();
        // Empty input only shows a toast; non-empty input from a logged-out user goes to login
        // instead of being sent.
        if(null != inputContent && !inputContent.isEmpty()) {
            if(!AccountManager.getInstance().isLoggedIn()) {
                InputValidator.startLogin(this);
                return;
            }
            // Replies need a selected topic that carries circle info; circles needing review check
            // the join state first, and all others send directly.
            if(null != selectedTopic && selectedTopic.getCircleInfo() != null) {
                if(selectedTopic.getCircleInfo().isNeedReview()) {
                    sendByStatus(circleStatus, inputContent);
                } else {
                    sendTopic(selectedTopic, inputContent);
                }
            } else {
                Logger.error("topic or circle is null");
            }
        } else {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendByStatus(CircleStatus status, InputContent inputContent) {
        // Not joined opens the join dialog, joined sends the reply, and reviewing shows a wait
        // toast and resets the input; any other status value does nothing.
        switch (status.getStatus()) {
            case STATUS_NOT_JOINED:
                showJoinDialog();
                break;
            case STATUS_JOINED:
                sendTopic(selectedTopic, inputContent);
                break;
            case STATUS_REVIEWING:
                ToastUtil.show(R.string.verifing_please_wait);
                inputView.reset();
                break;
        }
    }

    private void showJoinDialog() {
        if (null == joinDialog) {
            joinDialog = new ConfirmDialog(this);
        }
        joinDialog.setTitle(R.string.join_in_circle_first);
        // Apply and cancel buttons are set only when the topic's circle needs review; the input is
        // reset before the dialog is shown.
        if (selectedTopic.getCircleInfo().isNeedReview()) {
            joinDialog.setPositiveButton(R.string.apply_in, new ApplyClickListener(this));
            joinDialog.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        }
        inputView.reset();
        joinDialog.show();
    }

    private void sendTopic(TopicInfo topic, InputContent inputContent) {
        // Sends the text, image URLs, audio URL, duration and extra of the input as a reply to
        // topic.getId(), with 0 for the first and third ids and the account token.
        CircleInfoLoader.sendReply(0L, topic.getId(), 0L, inputContent.getText(),
                inputContent.getImageUrls(), inputContent.getAudioUrl(), inputContent.getAudioDuration(),
                AccountManager.getInstance().getToken(),
                inputContent.getExtra(), new SendTopicCallback(this, this, topic, inputContent));
    }

    @Override
    public void onUploadMediaStart() {
        // Shows a blocking progress that onUploadMediaFail or onInputDone dismisses.
        ProgressManager.getInstance().show(this, false);
    }

    @Override
    public void onUploadMediaFail(String msg) {
        ProgressManager.getInstance().dismiss();
    }

    @Override
    public void onSendCancel() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onInterceptTouchClick() {
        // Reached only while list touch interception is on, that is while the input bar is
        // visible, so this hides the bar.
        toggleInputView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_topic_button:
                onSendTopicClick();
                break;
        }
    }

    private void onSendTopicClick() {
        // The event is recorded before the login check, so it counts taps from logged-out users as
        // well.
        EventTracker.getInstance().event(this, "society_detail_post").commit();
        if (AccountManager.getInstance().checkLogin(this)) {
            // Members open the new-post screen, whose result is handled under REQUEST_CODE_POST;
            // pending members get a toast; everyone else gets a new confirm dialog whose button
            // text depends on whether the circle needs review.
            if (STATUS_JOINED == circleStatus.getStatus()) {
                CircleCreateNewPostActivity.startForResult(this, circleInfo.getId(), REQUEST_CODE_POST);
            } else if (STATUS_REVIEWING == circleStatus.getStatus()) {
                ToastUtil.show(getString(R.string.circle_is_review));
            } else {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessage(getString(R.string.dialog_join_circle_can_post));
                dialog.setPositiveButton(getString(circleInfo.isNeedReview() ? R.string.apply_join_in : R.string.dialog_join_circle),
                        new ApplyDialogClickListener(this, dialog));
                dialog.show();
            }
        }
    }

    public class TopicAdapter extends BaseListAdapter<TopicInfo> {

        public TopicAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {
            // The card view is stored in the row's tag so bindItemView can reach it without
            // another lookup.
            View view = inflater.inflate(R.layout.circle_plaza_item_layout, null, false);
            view.setTag(view.findViewById(R.id.circle_card_view));
            return view;
        }

        @Override
        protected void bindItemView(View view, TopicInfo topic, int position, ViewGroup parent) {
            final CircleCardView cardView = (CircleCardView) view.getTag();
            // For the user's own topics the avatar comes from the current account instead of the
            // poster data.
            if (TopicHelper.isOwnTopic(topic)) {
                cardView.setAvatar(AccountManager.getInstance().getUserInfo().getAvatar());
            } else {
                cardView.setAvatar(topic.getPoster().getAvatarUrl());
            }
            cardView.setName(topic.getPoster().getName());
            cardView.setTime(topic.getLastReplyTime());
            cardView.setTitle(topic.getTitle());
            cardView.getLikeView().setCompoundDrawablesWithIntrinsicBounds(
                    topic.isLike() ? R.drawable.icon_like_active : R.drawable.icon_like_999, 0, 0, 0);
            cardView.getLikeView().setOnClickListener(new LikeClickListener(this, topic));

            cardView.getCommentGroupView().setOnClickListener(new CommentGroupClickListener(this, topic));
            cardView.getCommentCountView().setOnClickListener(new CommentCountClickListener(this, topic));
            // A fresh, non-playing audio model is built on every bind from the topic's audio path,
            // with a scheme that opens the topic detail.
            ContentExtAudio ext = ContentExtAudio.from(topic.getAudioPath());
            AudioItemModel audio = new AudioItemModel();
            audio.setPlaying(false);
            audio.setUrl(ext.getAudioUrl());
            audio.setDuration(ext.getTimeInSeconds());
            audio.setScheme(SchemeActivity.getTopicDetailScheme(topic.getId()));
            audio.setTitle(topic.getTitle());
            cardView.setAudio(audio);
            bindContent(topic, cardView);
            cardView.setImages(topic.getThumbImages(), topic.getImages());
            cardView.setSource("");
            cardView.setLikeCount(String.valueOf(topic.getLikeCount()));
            cardView.setReplyCount(topic.getReplyCount());
            cardView.setComments(topic.getCommentInfos());
        }

        private void bindContent(TopicInfo topic, CircleCardView cardView) {
            // HTML is reduced to plain text first; over 100 characters it is cut to 100, followed
            // by the ellipsis string and the read-original label, and only the label is colored
            // green and sized to 14 converted through DensityUtils.
            String content = Html.fromHtml(topic.getContent()).toString();
            SpannableString spannable;
            if (content.length() > 100) {
                String readOriginal = getString(R.string.read_original_post);
                String ellipsized = content.substring(0, 100)
                        + getString(R.string.ellipsize) + readOriginal;
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.default_text_green_color));
                spannable = new SpannableString(ellipsized);
                // For example, a 150-character text becomes 100 characters plus the ellipsis plus
                // the label, and both spans cover the last label-length characters.
                if (spannable.length() >= readOriginal.length()) {
                    spannable.setSpan(colorSpan, spannable.length() - readOriginal.length(),
                            spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(DensityUtils.toPx(CircleHomeActivity.this, 14.0F));
                    spannable.setSpan(absoluteSizeSpan1, spannable.length() - readOriginal.length(),
                            spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Short content is parsed as HTML a second time from its already-plain text.
                spannable = new SpannableString(Html.fromHtml(content));
            }
            cardView.setContent(spannable);
        }

        private void toggleLike(final TopicInfo topic) {
            // Without a network only a toast is shown and no event or request is sent.
            if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.no_network);
                return;
            }
            // The event name is chosen from the like state before the request, so an unliked topic
            // records "society_topic_dislike" and then sends a like.
            EventTracker.getInstance()
                    .event(CircleHomeActivity.this, topic.isLike() ? "society_topic_like" : "society_topic_dislike")
                    .commit();
            if (!topic.isLike()) {
                CircleMemberApi.like(topic.getId(), "circleTopic",
                        AccountManager.getInstance().getToken(), new LikeTopicCallback(this, CircleHomeActivity.this, topic));
            } else {
                CircleMemberApi.unlike(topic.getId(), "circleTopic",
                        AccountManager.getInstance().getToken(), new UnlikeTopicCallback(this, CircleHomeActivity.this, topic));
            }
        }
    }

    public class MagazineAdapter extends BaseListAdapter<MagazineItem> {

        public MagazineAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {
            // Inflating with the parent but without attaching lets the row keep the layout
            // parameters defined in its XML.
            View view = inflater.inflate(R.layout.circle_magazine_item_layout, parent, false);
            view.setTag(new MagazineViewHolder(view));
            return view;
        }

        @Override
        protected void bindItemView(View view, MagazineItem item, int position, ViewGroup parent) {
            MagazineViewHolder holder = (MagazineViewHolder) view.getTag();
            holder.titleView.setText(item.getMagName());
            // The format string receives the total count first and the subscriber count second.
            holder.countView.setText(String.format(getString(R.string.magazine_sub_count_format),
                    item.getTotalCount(), item.getSubscribesCount()));
        }

        /**
         * Caches the two text views found once in createItemView, so bindItemView does not look
         * them up again.
         */
        class MagazineViewHolder {
            private TextView titleView;
            private TextView countView;

            public MagazineViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.magazine_name);
                countView = (TextView) view.findViewById(R.id.magazine_total_count);
            }
        }
    }
}
