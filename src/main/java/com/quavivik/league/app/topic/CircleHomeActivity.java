/*
 * Shows one circle's home page: a list header with cover, name, category, member count, a join or
 * check-in button, a post button, a tag strip and pinned topics, above a paged list of either
 * topics or magazines. Loading runs as a chain that starts in onCreate and again on refresh.
 * requestCircleInfo fills mCircleInfo, showCircleInfo asks for membership status, the status reply
 * binds the header and calls requestTags, and the tag reply picks a tag and calls
 * requestCircleListData for page 0. The list callbacks read the shared mCurrentCircleTag and drop
 * replies that arrive for the other list type. Replies to a topic go through the CustomInputView
 * panel, opened from a card's comment count and sent in onInputDone, where membership decides
 * whether the reply is posted.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsview.PagerSlidingTabStrip;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.circle.CheckInResult;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleResult;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.CircleTag;
import com.quavivik.league.api.model.circle.CircleTagListResult;
import com.quavivik.league.api.model.circle.CircleTopicListResult;
import com.quavivik.league.api.model.circle.ContentExtAudio;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.api.model.magazine.MagazineItem;
import com.quavivik.league.api.model.magazine.MagazineItemListResult;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.view.CircleCardView;
import com.quavivik.league.view.input.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AccountObserver;
import app.core.AppConfig4;
import app.core.LegacyPreferences;
import app.core.AppContext;
import app.core.BaseListAdapter;
import app.core.CardIdParser;
import app.core.CheckInToast;
import app.core.CircleApi;
import app.core.CircleCallback;
import app.core.CirclePermissions;
import app.core.CircleResultCallback;
import app.core.CircleStatusApi;
import app.core.CommonDialog;
import app.core.DeepLinkBuilder;
import app.core.DisplayUtils;
import app.core.EventTracker;
import app.core.HSAPICallback;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.ListPositionUtils;
import app.core.ListUtils2;
import app.core.ListenerRegistry;
import app.core.LoadingDialogManager;
import app.core.LoadingViewClickListener;
import app.core.LogHelper;
import app.core.LoginCallback;
import app.core.LoginHelper;
import app.core.MagazineApi;
import app.core.NetworkUtils;
import app.core.PostDraft;
import app.core.ElementUtils;
import app.core.RegexUtils;
import app.core.ShareFacade;
import app.core.SocialApi;
import app.core.TempPhotoFiles;
import app.core.ToastHelper;
import app.core.UserSession;

/**
 * Implements the refresh, loading-view, item-click, account, input-panel, intercept-touch and
 * click listener interfaces, so this one instance receives the callbacks from its own views and
 * from the user session.
 */
public class CircleHomeActivity extends BaseActivity implements SwipeRefreshAdapterViewBase.OnPullRefreshListener,
        LoadingViewClickListener, AdapterView.OnItemClickListener, AccountObserver, CustomInputView.CustomInputViewListener,
        SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener, View.OnClickListener {
    /**
     * Serves as the type ID and board ID of the first built-in tab. In requestTags it is also the
     * list index where that tab is inserted, so it must stay 0 for that tab to come first.
     */
    private static final int ALL_TAG_ID = 0;
    /**
     * Type ID and board ID of the second built-in tab. Because -9 is not
     * SOCIETY_TAG_TYPE_MAGAZINE, selecting this tab loads topics, requested with board ID -9.
     */
    private static final int HQ_TAG_ID = -9;
    private static final int SOCIETY_TAG_TYPE_NORMAL = 0;
    private static final int SOCIETY_TAG_TYPE_ACTIVITY = 1;
    /**
     * A tag whose type ID equals this value puts the list in magazine mode: requestCircleListData
     * calls loadMagazineList and the list switches to MagazineAdapter. Every other type ID,
     * including 0, 1 and -9, loads topics.
     */
    private static final int SOCIETY_TAG_TYPE_MAGAZINE = 2;
    /**
     * Request codes checked in onActivityResult. Results from the apply and intro screens trigger
     * a status refetch; a result from the new-post screen returns a topic to insert.
     */
    private static final int REQUEST_CODE_APPLY = 1;
    private static final int REQUEST_CODE_INTRO = 2;
    private static final int REQUEST_CODE_NEW_POST = 3;

    /**
     * Shared static tags that requestTags puts at positions 0 and 1 of each tag list. The failure
     * path looks them up again with contains, so these same instances are reused rather than
     * rebuilt.
     */
    private static final CircleTag ALL_TAG_INFO = new CircleTag();
    private static final CircleTag HQ_TAG_INFO = new CircleTag();

    static {
        ALL_TAG_INFO.setTypeID(ALL_TAG_ID);
        ALL_TAG_INFO.setBoardID(ALL_TAG_ID);
        ALL_TAG_INFO.setTitle("全部");
        HQ_TAG_INFO.setTypeID(HQ_TAG_ID);
        HQ_TAG_INFO.setBoardID(HQ_TAG_ID);
        HQ_TAG_INFO.setTitle("精华");
    }

    private DataRequestView mDataRequestView;
    private SwipeRefreshPageListView mSwipeRefreshPageListView;
    private ImageView mCircleCover;
    private ImageView mCircleAvatar;
    private TextView mCircleTitle;
    private TextView mCircleType;
    private TextView mCircleMemberCount;
    private Button mCircleActionButton;
    private Button mSendTopicButton;
    private PagerSlidingTabStrip mTagStrip;
    private LinearLayout mTopTopicGroup;
    /**
     * The lists start as empty objects so that early callbacks do not hit null before the first
     * server reply. mCircleInfo stays null until a circle is loaded, and can become null later in
     * requestCircleInfo.
     */
    private CircleInfo mCircleInfo = null;
    /**
     * Replaced as a whole by requestTags. Its order matches the tabs in mTagStrip, which
     * onTabClick and onPullEndToRefresh rely on when they index this list with a tab position.
     */
    private List<CircleTag> mTagInfos = new ArrayList<>();
    /**
     * Pinned topics from the latest topic-list reply. They are drawn in the header only while the
     * current tag's type ID is ALL_TAG_ID.
     */
    private List<TopicInfo> mTopTopics = new ArrayList<>();
    /**
     * Both adapters are created in initView. On a page-0 reply the list switches between them,
     * depending on whether the current tag is a magazine tag.
     */
    private CircleHomeAdapter mCircleHomeAdapter;
    private MagazineAdapter mMagazineAdapter;
    /**
     * Parsed from the intent's string extra. onNewIntent compares new intents against it, and
     * refresh, retry and page tracking reuse it.
     */
    private long mCircleId;
    /**
     * Inflated header holding the cover, title, buttons, tag strip and pinned topics. It is added
     * as a ListView header, so list positions are shifted by it.
     */
    private View mHeader;
    private CustomInputView mInput;
    /**
     * Tag whose content the list shows. It starts at the first built-in tab, and is reset to the
     * first tab when a fresh tag list no longer contains its board ID.
     */
    private CircleTag mCurrentCircleTag = ALL_TAG_INFO;
    /**
     * Topic being replied to. It is set when the comment count on a card is tapped and read by
     * onInputDone and showAddCircleDialog.
     */
    private TopicInfo mCommentTopicInfo;
    private CommonDialog mDialog;
    /**
     * Membership status that drives the header buttons, posting and replying. It holds status
     * value 0 until a requestCircleStatus reply or a join replaces it.
     */
    private CircleStatus mCircleStatus = new CircleStatus(0);
    /**
     * Loading overlay for the list itself, separate from mDataRequestView, which covers the whole
     * page while the circle loads.
     */
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The share action icon is added only when the app config enables sharing; tapping it
        // reaches onActionClicked and then shareCircle.
        if (AppConfig4.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
            setActionIcon(R.drawable.icon_share_green);
        }
        setContentView(R.layout.circle_home_activity);
        // initView runs before any request is sent, so the request callbacks find their views
        // already assigned.
        initView();
        mCircleId = CardIdParser.parseCircleId(getIntent().getStringExtra("circleid"));
        // Starts the load chain: circle detail, then status, then tags, then the first page of the
        // current tag.
        requestCircleInfo(mCircleId);
        // Registers for login callbacks (onLogin); onDestroy unregisters.
        UserSession.INSTANCE.register(this);
    }

    /**
     * Wires views and listeners once. Header widgets are found on the inflated header rather than
     * the activity layout, because the header lives inside the list.
     */
    private void initView() {
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mDataRequestView.setOnLoadingViewClickListener(this);
        mSwipeRefreshPageListView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);
        mSwipeRefreshPageListView.setOnItemClickListener(this);
        mSwipeRefreshPageListView.setOnRefreshListener(this);
        mSwipeRefreshPageListView.setInterceptTouchClickListener(this);
        mInput = (CustomInputView) findViewById(R.id.circle_home_input);
        mInput.setRecordImageTextMode();
        mInput.setCustomInputViewListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        // Tapping the list overlay retries only page 0 of the current tag, without reloading
        // circle info or tags.
        mLoadingView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                requestCircleListData(0, mCurrentCircleTag);
            }
        });

        mHeader = getLayoutInflater().inflate(R.layout.circle_home_header, null, false);
        mCircleCover = (ImageView) mHeader.findViewById(R.id.circle_cover);
        mCircleAvatar = (ImageView) mHeader.findViewById(R.id.circle_avatar);
        mCircleTitle = (TextView) mHeader.findViewById(R.id.circle_title);
        mCircleType = (TextView) mHeader.findViewById(R.id.circle_category);
        mCircleMemberCount = (TextView) mHeader.findViewById(R.id.circle_member_count);
        mCircleActionButton = (Button) mHeader.findViewById(R.id.circle_action_button);
        mSendTopicButton = (Button) mHeader.findViewById(R.id.send_topic_button);
        mSendTopicButton.setOnClickListener(this);
        mTagStrip = (PagerSlidingTabStrip) mHeader.findViewById(R.id.circle_tab_group);
        // Unselected tabs are white with alpha 0x99, about 60% opacity, and the selected tab is
        // opaque white. Divider, indicator, underline and tab background are all set to 0, so only
        // text color and size mark the selection.
        mTagStrip.setTextColor(0x99ffffff);
        mTagStrip.setSelectTextColor(0xffffffff);
        mTagStrip.setDividerColor(0);
        mTagStrip.setIndicatorHeight(0);
        mTagStrip.setUnderlineHeight(0);
        mTagStrip.setTabBackground(0);
        mTagStrip.setSelectTextSize(16);
        mTagStrip.setTextSize(14);
        mTagStrip.setTabPaddingLeftRight(24);

        mTopTopicGroup = (LinearLayout) mHeader.findViewById(R.id.top_topics);
        ((ListView) mSwipeRefreshPageListView.getRefreshableView()).addHeaderView(mHeader);
        mCircleHomeAdapter = new CircleHomeAdapter(this);
        mMagazineAdapter = new MagazineAdapter(this);
        // The topic adapter is attached first. A magazine tag's page-0 reply swaps in
        // mMagazineAdapter, and a topic tag's page-0 reply swaps this one back.
        mSwipeRefreshPageListView.setAdapter(mCircleHomeAdapter);

        mCircleActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // joinCircleEvent chooses between join, apply and check-in from mCircleStatus and
                // this circle info.
                joinCircleEvent(mCircleInfo);
            }
        });
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the header before the circle has loaded are ignored.
                if (mCircleInfo == null) {
                    return;
                }
                // Opened for a result, so coming back with REQUEST_CODE_INTRO refetches the
                // membership status.
                CircleIntroductionActivity.startForResult(CircleHomeActivity.this, String.valueOf(mCircleInfo.getId()),
                        REQUEST_CODE_INTRO);
                EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_main_detail").send();
            }
        });
    }

    /**
     * Opening the panel switches it to text mode and makes the list intercept touch clicks. The
     * next tap on the list then arrives at onInterceptTouchClick and closes the panel. Closing
     * also clears focus and resets the input state.
     */
    private void toggleInputPanelVisibility() {
        if (mInput.getVisibility() == View.VISIBLE) {
            mInput.clearFocus();
            mInput.resetState();
            mInput.setVisibility(View.GONE);
            mSwipeRefreshPageListView.setInterceptTouchClick(false);
        } else {
            mInput.setVisibility(View.VISIBLE);
            mInput.switchToText();
            mSwipeRefreshPageListView.setInterceptTouchClick(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Only a different circle ID starts a page; an intent for the circle already shown is
        // ignored. Flags are cleared first, so the intent is sent as a plain start.
        if (CardIdParser.parseCircleId(intent.getStringExtra("circleid")) != mCircleId) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    /**
     * Sets the title, then fetches status. Header binding waits for the status reply so that the
     * buttons match membership.
     */
    private void showCircleInfo() {
        if (mCircleInfo == null) {
            return;
        }
        setTitle(mCircleInfo.getName());
        requestCircleStatus();
    }

    private void requestCircleStatus() {
        requestCircleStatus(true);
    }

    /**
     * When showLoadingView is false, a reply served from cache is dropped, so only a fresh server
     * status updates the page. The join success path and onLogin pass false. With true, cached and
     * fresh replies both apply.
     */
    private void requestCircleStatus(final boolean showLoadingView) {
        CircleStatusApi.getInstance().requestStatus(mCircleInfo.getId(), new CircleStatusApi.StatusCallback() {
            @Override
            public void onResult(CircleStatus status, boolean fromCache) {
                if (!showLoadingView && fromCache) {
                    return;
                }
                mCircleStatus = status;
                // A non-member of a circle whose league type is 2 sees a no-data screen with the
                // can't-access message. The header, tags and list are then not loaded.
                if (CircleStatus.STATUS_NO_ADD == mCircleStatus.getStatus() && mCircleInfo.getLeagueType() == 2) {
                    mDataRequestView.showLoadingStatus(LoadingStatus.STATUS_NO_DATA, getString(R.string.can_not_access_circle));
                } else {
                    // Every other status binds the header and buttons and starts the tag request,
                    // so each applied status reply also reloads the tags and page 0.
                    mDataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                    bindCircleHeader(mCircleInfo);
                    bindCircleStatus(mCircleInfo);
                    requestTags();
                }
            }
        });
    }

    @Override
    protected void swipeRight() {
        // The swipe-back gesture is ignored while the input panel shows media, so a swipe over
        // attached media does not close the page.
        if (!mInput.hasVisibleMedia()) {
            super.swipeRight();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice recording still running when the page leaves the foreground.
        mInput.stopRecording();
    }

    @Override
    protected void onPauseBI() {
        // Page tracking sends the circle ID formatted by CardIdParser under the same circleid key
        // used for the intent extra.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("circleid", CardIdParser.formatCircleId(mCircleId));
        EventTracker.INSTANCE.trackPage(this, extras);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSession.INSTANCE.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The first back press while attachments exist only resets the input; the next back press
        // leaves the page.
        if (mInput.hasAttachments()) {
            mInput.resetState();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Fills cover, avatar, name, category and member count, then the buttons. An empty board name
     * shows as nothing after the category prefix; getCircleBoard itself is dereferenced without a
     * null check.
     */
    private void bindCircleHeader(CircleInfo circleInfo) {
        setHeaderBlurBackground(circleInfo);
        ImageLoader5.INSTANCE.displayImage(circleInfo.getAvatarUrl(), mCircleAvatar, ImageOptions2.getAvatarOptions(), null);
        mCircleTitle.setText(circleInfo.getName());
        String type = TextUtils.isEmpty(circleInfo.getCircleBoard().getName()) ? "" : circleInfo.getCircleBoard().getName();

        mCircleType.setText(String.format("分类 %s", type));
        mCircleMemberCount.setText(String.format("成员 %d", circleInfo.getMemberCount()));
        bindCircleStatus(circleInfo);
    }

    /**
     * With no cover URL, the bundled default background is set, so no earlier cover is left
     * showing.
     */
    private void setHeaderBlurBackground(final CircleInfo circleInfo) {
        if (TextUtils.isEmpty(circleInfo.getCoverUrl())) {
            mCircleCover.setImageResource(R.drawable.pic_default_bg);
        } else {
            ImageLoader5.INSTANCE.displayImage(circleInfo.getCoverUrl(), mCircleCover, ImageOptions2.getDefault(), null);
        }
    }

    /**
     * Button states come from mCircleStatus; circleInfo only says whether review and check-in
     * apply. The same code runs after a status reply, after login and right after a direct join.
     */
    private void bindCircleStatus(final CircleInfo circleInfo) {
        // In review, both buttons are disabled and greyed, so neither joining again nor posting is
        // possible.
        if (CircleStatus.STATUS_IN_REVIEW == mCircleStatus.getStatus()) {
            mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_reviewing);
            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_reviewing));
            mCircleActionButton.setText("审核中...");
            mCircleActionButton.setEnabled(false);

            mSendTopicButton.setBackgroundResource(R.drawable.bg_send_topic_disabled);
            mSendTopicButton.setTextColor(getResources().getColor(R.color.transparent_white));
            mSendTopicButton.setEnabled(false);
        } else if (CircleStatus.STATUS_ADDED == mCircleStatus.getStatus()) {
            mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_joined);
            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_joined));
            mCircleActionButton.setText("已加入");

            mSendTopicButton.setBackgroundResource(R.drawable.bg_join_circle);
            mSendTopicButton.setTextColor(getResources().getColor(R.color.pure_white));
            mSendTopicButton.setEnabled(true);

            if (circleInfo.isEnableCheckin()) {
                if (mCircleStatus.isCheckIn()) {
                    mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_joined);
                    mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_joined));
                    mCircleActionButton.setText(getString(R.string.check_number,
                            mCircleStatus.getTotalCheckInNumber()));
                    mCircleActionButton.setEnabled(false);
                } else {
                    mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                    mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                    mCircleActionButton.setText("签到");
                    mCircleActionButton.setEnabled(true);
                }
            }
        } else {
            // Not joined: the label is apply or join depending on isNeedReview, and posting stays
            // disabled until membership changes.
            if (circleInfo.isNeedReview()) {
                mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                mCircleActionButton.setText("申请加入");
                mCircleActionButton.setEnabled(true);
            } else {
                mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                mCircleActionButton.setText("加入社团");
                mCircleActionButton.setEnabled(true);
            }
            mSendTopicButton.setBackgroundResource(R.drawable.bg_send_topic_disabled);
            mSendTopicButton.setTextColor(getResources().getColor(R.color.transparent_white));
            mSendTopicButton.setEnabled(false);
        }
    }

    /**
     * Requires login first. Non-members go to the apply screen for review circles or join directly
     * otherwise. Members of a check-in circle check in when circleInfo says they have not yet done
     * so. Every other case does nothing.
     */
    private void joinCircleEvent(final CircleInfo circleInfo) {
        if (!UserSession.INSTANCE.checkLogin(this, true, false)) {
            return;
        }

        if (mCircleStatus.getStatus() == CircleStatus.STATUS_NO_ADD) {
            if (circleInfo.isNeedReview()) {
                ApplyJoiningCircleActivity.startForResult(this, mCircleInfo.getId(), REQUEST_CODE_APPLY);
            } else {
                SocialApi.joinCircle(circleInfo.getId(), "", UserSession.INSTANCE.getUserToken(), new HSAPICallback<BooleanRequestData>() {
                    @Override
                    public void onRequestSuccess(BooleanRequestData results, int totalCount) {
                        // Status is set to in-review locally so the buttons change at once. It is
                        // then refetched with cached replies ignored, so the server's answer
                        // replaces the local guess.
                        mCircleStatus.setStatus(CircleStatus.STATUS_IN_REVIEW);
                        bindCircleStatus(mCircleInfo);
                        requestCircleStatus(false);
                        ListenerRegistry.getInstance().notifyResume();
                        EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_join_confirm")
                                .put("societyid", String.valueOf(circleInfo.getId()))
                                .put("type", "direct")
                                .put("result", "success")
                                .send();
                    }

                    @Override
                    public boolean onRequestFail(BooleanRequestData results, int errorCode) {
                        super.onRequestFail(results, errorCode);
                        // A failed direct join marks this activity's result as canceled for
                        // whoever started it for a result.
                        setResult(RESULT_CANCELED);
                        EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_join_confirm")
                                .put("societyid", String.valueOf(circleInfo.getId()))
                                .put("type", "direct")
                                .put("result", "fail")
                                .send();
                        return true;
                    }
                });
            }
        } else {
            if (circleInfo.isEnableCheckin() && !circleInfo.isCheckIn()) {
                CircleApi.checkIn(circleInfo.getId(), new HSAPICallback<CheckInResult>() {
                    @Override
                    public void onRequestSuccess(CheckInResult checkInResult, int totalCount) {
                        // A reply can arrive successfully yet carry a false check-in result; that
                        // case shows the failure toast and restores the check-in label.
                        if (checkInResult.getCheckInData().isResult()) {
                            CircleStatus circleStatus = new CircleStatus();
                            circleStatus.setCheckIn(true);
                            circleStatus.setCircleID(circleInfo.getId());
                            // Stores a checked-in status for this circle in CircleStatusApi, so
                            // later status reads for it see the check-in.
                            CircleStatusApi.getInstance().updateStatus(circleInfo.getId(), circleStatus);
                            mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_joined);
                            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_joined));
                            mCircleActionButton.setText(getString(R.string.check_number,
                                    checkInResult.getCheckInData().getTotalCheckInNumber()));
                            // Marks the info as checked in. Because the branch condition tests
                            // circleInfo.isCheckIn(), a second tap does not send another check-in.
                            circleInfo.setCheckIn(true);
                            mCircleActionButton.setEnabled(false);
                            showCheckInToast(checkInResult);
                            playCheckInAudio();
                            if (UserSession.INSTANCE.isLoggedIn()) {
                                CircleStatusApi.getInstance().requestStatus((long) 0, null);
                            }
                            EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_detail_check_result")
                                    .put("result", "success")
                                    .send();
                        } else {
                            ToastHelper.showToast(AppContext.getInstance().getContext(), getString(R.string.check_in_fail));
                            mCircleActionButton.setText(R.string.check_in);
                            EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_detail_check_result")
                                    .put("result", "fail")
                                    .send();
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean onRequestFail(CheckInResult checkInResult, int errorCode) {
                        EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_detail_check_result")
                                .put("result", "fail")
                                .put("return_code", String.valueOf(errorCode))
                                .send();
                        // The label goes back from the in-progress text to the check-in text so
                        // the user can try again.
                        mCircleActionButton.setText(R.string.check_in);
                        ToastHelper.showToastRes(AppContext.getInstance().getContext(), R.string.check_in_fail);
                        return super.onRequestFail(checkInResult, errorCode);
                    }

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        // Shows in-progress text and disables the button while the request runs,
                        // so repeated taps cannot send parallel check-ins; onRequestFinish enables
                        // it again.
                        mCircleActionButton.setText(R.string.check_in_ing);
                        mCircleActionButton.setEnabled(false);
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        mCircleActionButton.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * MediaPlayer.create returns null when the sound cannot be prepared; the exception that
     * follows is caught, so the 500 ms vibration still runs.
     */
    private void playCheckInAudio() {
        try {
            MediaPlayer mGameOverSound = MediaPlayer.create(this, R.raw.check_in);
            mGameOverSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * Builds the toast from two formatted strings: total check-in days and the current index. The
     * index text is colored with the theme color from character 3 up to its length minus 3; for a
     * 12-character text that covers positions 3 to 8. The text must be at least 6 characters long,
     * or setSpan rejects the range.
     */
    private void showCheckInToast(CheckInResult checkInResult) {
        int checkInIndex = checkInResult.getCheckInData().getCurrentIndex();
        String checkInDaysText = getString(R.string.check_in_days,
                checkInResult.getCheckInData().getTotalCheckInNumber());
        String checkInText = getString(R.string.check_in_index, checkInIndex);
        SpannableStringBuilder ssb = new SpannableStringBuilder(checkInText);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 3, checkInText
                .length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        Toast checkInToast = CheckInToast.makeCheckInToast(this, checkInDaysText, ssb, 2000);
        checkInToast.show();
    }

    /**
     * Rebuilds the tab strip from the tags in list order and installs the click listener that
     * switches the current tag.
     */
    private void bindTags(final List<CircleTag> tags) {
        mTagStrip.removeAllTabs();
        mTagStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // 过滤相同tag
                if (index < tags.size() && (mCurrentCircleTag == null || mCurrentCircleTag.getBoardID() != mTagInfos.get(index).getBoardID())) {
                    // Switching clears the pinned topics and the list, shows loading, disables
                    // load-more until the new page arrives, and requests page 0. Tapping the tab
                    // already shown, or an index beyond the list, does nothing.
                    mCurrentCircleTag = mTagInfos.get(index);
                    mTopTopicGroup.removeAllViews();
                    mCircleHomeAdapter.setItems(null);
                    mLoadingView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
                    mSwipeRefreshPageListView.setLoadmoreable(false);
                    requestCircleListData(0, mCurrentCircleTag);
                }
            }
        });
        // Titles are added in list order, so tab position i corresponds to mTagInfos index i.
        for (int i = 0; i < tags.size(); ++i) {
            CircleTag tagInfo = tags.get(i);
            mTagStrip.addTab(tagInfo.getTitle());
        }
        mTagStrip.notifyDataSetChanged();
    }

    /**
     * Rebuilds the pinned-topic rows in the header; an empty or null list only clears them. The
     * divider is hidden on the last row: with 3 topics, rows 0 and 1 show it and row 2 does not.
     */
    private void bindTopTopics(List<TopicInfo> topicInfos) {
        if (!ListUtils2.isEmpty(topicInfos)) {
            int size = topicInfos.size();
            mTopTopicGroup.removeAllViews();
            for (int i = 0; i < size; ++i) {
                View topTopicItem = getLayoutInflater().inflate(R.layout.top_topic_item_layout,
                        null, false);
                TextView title = (TextView) topTopicItem.findViewById(R.id.top_topic_title);
                final View bottomLine = topTopicItem.findViewById(R.id.top_topic_bottom_line);
                final TopicInfo topic = topicInfos.get(i);
                title.setText(topic.getTitle());
                bottomLine.setVisibility(i == size - 1 ? View.INVISIBLE : View.VISIBLE);
                mTopTopicGroup.addView(topTopicItem);
                topTopicItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row opens its own topic's detail page, passing society_detail_top
                        // as the source.
                        TopicDetailActivity.start(CircleHomeActivity.this,
                                topic.getId(), true, "society_detail_top");
                        EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_topic_replyall")
                                .put("source", " all_reply")
                                .send();
                    }
                });
            }
        } else {
            mTopTopicGroup.removeAllViews();
        }
    }

    /**
     * Each launcher puts the circle ID as a decimal string under circleid, the extra that onCreate
     * parses with CardIdParser.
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

    /**
     * This variant starts from the fragment, so the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void startForResult(Fragment fragment, long circleId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CircleHomeActivity.class);
        intent.putExtra("circleid", String.valueOf(circleId));
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        shareCircle();
    }

    /**
     * Shares the circle's ID, name, summary and share link under the society type. Without loaded
     * info it only shows a toast.
     */
    private void shareCircle() {
        if (mCircleInfo != null) {
            ShareFacade.INSTANCE.share(this, String.valueOf(mCircleInfo.getId()), "society",
                    mCircleInfo.getName(), mCircleInfo.getSummary(), "", mCircleInfo.getShareLink());
        } else {
            ToastHelper.showToast(AppContext.getInstance().getContext(), getString(R.string.no_content_to_share));
        }
    }

    /**
     * Routes a page request by tag type. Magazine tags (type 2) use loadMagazineList; all others
     * load topics for the tag's board ID. For example ALL_TAG_INFO has type 0, so it requests
     * topics for board 0. nextID 0 means the first page.
     */
    private void requestCircleListData(final int nextID, final CircleTag tagInfo) {
        if (mSwipeRefreshPageListView == null) {
            return;
        }
        if (tagInfo.getTypeID() != SOCIETY_TAG_TYPE_MAGAZINE) {
            loadNormalTopicList(nextID, tagInfo);
        } else {
            loadMagazineList(nextID);
        }
    }

    /**
     * Requests 10 topics starting at nextID for the tag's board. Both callbacks first check the
     * current tag, so a reply that arrives after the user has moved to a magazine tag does not
     * overwrite the magazine list.
     */
    private void loadNormalTopicList(final int nextID, final CircleTag tagInfo) {
        CircleApi.getCircleTopicList(mCircleInfo.getId(), tagInfo.getBoardID(), nextID,
                10, new HSAPICallback<CircleTopicListResult>() {
                    @Override
                    public void onRequestSuccess(CircleTopicListResult circleTopicListResult, int api, boolean isCacheData) {
                        super.onRequestSuccess(circleTopicListResult, api, isCacheData);
                        if (mCurrentCircleTag == null || mCurrentCircleTag.getTypeID() == SOCIETY_TAG_TYPE_MAGAZINE) {
                            return;
                        }
                        if (mDataRequestView != null) {
                            mDataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                        }
                        // Pinned topics are stored from every reply but drawn only for the type-0
                        // tab. Other tabs, such as the -9 tab, keep the empty rows left by the tab
                        // switch.
                        mTopTopics = circleTopicListResult.getTopTopics();
                        if (mCurrentCircleTag.getTypeID() == ALL_TAG_ID) {
                            bindTopTopics(mTopTopics);
                        }

                        // Page 0 reattaches the topic adapter, which a magazine load may have
                        // swapped out, and replaces the data while passing the total count. Later
                        // pages append to it.
                        if (nextID == 0) {
                            if (mCircleHomeAdapter == null) {
                                mCircleHomeAdapter = new CircleHomeAdapter(CircleHomeActivity.this);
                            }
                            mSwipeRefreshPageListView.setAdapter(mCircleHomeAdapter);
                            mSwipeRefreshPageListView.refreshData(circleTopicListResult.getTopics(), circleTopicListResult
                                    .getTopicTotalCount());
                        } else {
                            mSwipeRefreshPageListView.appendData(circleTopicListResult.getTopics());
                        }

                        // The overlay shows success when the list holds any rows after the update,
                        // and no data otherwise.
                        if (mLoadingView != null) {
                            mLoadingView.setLoadingStatus(mSwipeRefreshPageListView.getDataCount() > 0 ? LoadingStatus.STATUS_SUCCESS : LoadingStatus
                                    .STATUS_NO_DATA);
                        }
                    }

                    @Override
                    public boolean onRequestFail(CircleTopicListResult circleTopicListResult, int errorCode) {
                        super.onRequestFail(circleTopicListResult, errorCode);
                        if (mCurrentCircleTag == null || mCurrentCircleTag.getTypeID() == SOCIETY_TAG_TYPE_MAGAZINE) {
                            return true;
                        }
                        if (mDataRequestView != null) {
                            mDataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                        }
                        if (mSwipeRefreshPageListView != null) {
                            // Ends the refresh or load-more spinner, keeping load-more enabled
                            // only while the list is not on its last page.
                            mSwipeRefreshPageListView.onLoadFinished(!mSwipeRefreshPageListView.isLastPage(), false);
                        }
                        // A failed reply that still carries topics leaves the overlay as it is.
                        if (!ListUtils2.isEmpty(circleTopicListResult.getTopics())) {
                            return true;
                        }
                        // Only a failed first page changes the overlay: error when the list is
                        // empty, success when rows from before remain.
                        if (nextID == 0 && mLoadingView != null) {
                            mLoadingView.setLoadingStatus(mSwipeRefreshPageListView.getDataCount() > 0 ? LoadingStatus.STATUS_SUCCESS : LoadingStatus.STATUS_ERROR);
                        }
                        return true;
                    }
                });
    }

    /**
     * Magazine version of loadNormalTopicList, with the same page size of 10 and the same paging
     * and overlay rules. Its guards are inverted: they drop the reply once the current tag is no
     * longer a magazine tag.
     */
    private void loadMagazineList(final int nextID) {
        MagazineApi.getMagazineList(mCircleInfo.getId(), nextID, 10, new HSAPICallback<MagazineItemListResult>() {
            @Override
            public void onRequestSuccess(MagazineItemListResult magazineItemListResult, int api, boolean isCacheData) {
                super.onRequestSuccess(magazineItemListResult, api, isCacheData);
                if (mCurrentCircleTag == null || mCurrentCircleTag.getTypeID() != SOCIETY_TAG_TYPE_MAGAZINE) {
                    return;
                }
                if (nextID == 0) {
                    if (mMagazineAdapter == null) {
                        mMagazineAdapter = new MagazineAdapter(CircleHomeActivity.this);
                    }
                    // Page 0 switches the list to the magazine adapter before filling it.
                    mSwipeRefreshPageListView.setAdapter(mMagazineAdapter);
                    mSwipeRefreshPageListView.refreshData(magazineItemListResult.getDatas(), magazineItemListResult.getTotalCount());
                } else {
                    mSwipeRefreshPageListView.appendData(magazineItemListResult.getDatas());
                }

                if (mLoadingView != null) {
                    mLoadingView.setLoadingStatus(mSwipeRefreshPageListView.getDataCount() > 0 ? LoadingStatus.STATUS_SUCCESS : LoadingStatus
                            .STATUS_NO_DATA);
                }
            }

            @Override
            public boolean onRequestFail(MagazineItemListResult magazineItemListResult, int errorCode) {
                super.onRequestFail(magazineItemListResult, errorCode);
                if (mCurrentCircleTag == null || mCurrentCircleTag.getTypeID() != SOCIETY_TAG_TYPE_MAGAZINE) {
                    return true;
                }
                if (mDataRequestView != null) {
                    mDataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
                if (mSwipeRefreshPageListView != null) {
                    mSwipeRefreshPageListView.onLoadFinished(!mSwipeRefreshPageListView.isLastPage(), false);
                }
                if (!ListUtils2.isEmpty(magazineItemListResult.getDatas())) {
                    return true;
                }
                if (nextID == 0 && mLoadingView != null) {
                    mLoadingView.setLoadingStatus(mSwipeRefreshPageListView.getDataCount() > 0 ? LoadingStatus.STATUS_SUCCESS : LoadingStatus.STATUS_ERROR);
                }
                return true;
            }
        });
    }

    /**
     * Fetches the circle's tags, passing 1 or 0 from a stored boolean preference. Both callbacks
     * end by binding tabs and requesting page 0 of the current tag, so the list loads even when
     * the tag request fails.
     */
    private void requestTags() {
        MagazineApi.getCircleTagList(mCircleInfo.getId(),
                LegacyPreferences.getBoolean("key_come_form_normandy", false) ? 1 : 0,
                new HSAPICallback<CircleTagListResult>() {
                    @Override
                    public void onRequestSuccess(CircleTagListResult circleTagListResult, int api, boolean isCacheData) {
                        super.onRequestSuccess(circleTagListResult, api, isCacheData);
                        Log.e("tag", "onRequestSuccess: " + circleTagListResult);
                        if (mDataRequestView != null) {
                            mDataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                        }
                        if (mSwipeRefreshPageListView != null) {
                            mSwipeRefreshPageListView.onLoadFinished(!mSwipeRefreshPageListView.isLastPage(), false);
                        }
                        // The server list replaces the previous one, and the two built-in tags are
                        // inserted in front. A server list of [A, B] becomes [first built-in,
                        // second built-in, A, B], so tab 2 maps to A.
                        mTagInfos = circleTagListResult.getDatas();
                        if (mTagInfos == null) {
                            mTagInfos = new ArrayList<>();
                        }
                        mTagInfos.add(ALL_TAG_ID, ALL_TAG_INFO);
                        mTagInfos.add(1, HQ_TAG_INFO);
                        bindTags(mTagInfos);
                        // A previously selected tag stays selected after a refresh if some tag
                        // still has its board ID; the old object is kept, not the new list entry.
                        // Otherwise selection falls back to index 0.
                        if (!isHasCurrentTagID(mCurrentCircleTag.getBoardID(), mTagInfos)) {
                            mCurrentCircleTag = mTagInfos.get(0);
                        }
                        requestCircleListData(0, mCurrentCircleTag);
                    }

                    @Override
                    public boolean onRequestFail(CircleTagListResult circleTagListResult, int errorCode) {
                        super.onRequestFail(circleTagListResult, errorCode);
                        if (mDataRequestView != null) {
                            mDataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                        }
                        if (mSwipeRefreshPageListView != null) {
                            mSwipeRefreshPageListView.onLoadFinished(!mSwipeRefreshPageListView.isLastPage(), false);
                        }
                        // On failure the previous tag list is kept. If it is empty it becomes just
                        // the two built-in tags; otherwise each built-in tag is inserted at index
                        // 0 or 1 when contains does not find it.
                        if (ListUtils2.isEmpty(mTagInfos)) {
                            mTagInfos = new ArrayList<>();
                            mTagInfos.add(ALL_TAG_ID, ALL_TAG_INFO);
                            mTagInfos.add(1, HQ_TAG_INFO);
                        }
                        if (!mTagInfos.contains(ALL_TAG_INFO)) {
                            mTagInfos.add(ALL_TAG_ID, ALL_TAG_INFO);
                        }
                        if (!mTagInfos.contains(HQ_TAG_INFO)) {
                            mTagInfos.add(1, HQ_TAG_INFO);
                        }
                        bindTags(mTagInfos);
                        if (!isHasCurrentTagID(mCurrentCircleTag.getBoardID(), mTagInfos)) {
                            mCurrentCircleTag = mTagInfos.get(0);
                        }
                        requestCircleListData(0, mCurrentCircleTag);
                        return true;
                    }
                });
    }

    /**
     * Linear scan that returns true when any tag's board ID equals tagID. The loop bound comes
     * from mTagInfos while elements come from mTags; both callers pass mTagInfos, so the two
     * agree.
     */
    private boolean isHasCurrentTagID(int tagID, List<CircleTag> mTags) {
        boolean hasTag = false;
        for (int i = 0; i < mTagInfos.size(); i++) {
            if (tagID == mTags.get(i).getBoardID()) {
                hasTag = true;
            }
        }
        return hasTag;
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Page-level retry: only the error and no-data states reload from the circle detail
        // request; other states are ignored.
        if (LoadingStatus.STATUS_ERROR == status || LoadingStatus.STATUS_NO_DATA == status) {
            requestCircleInfo(mCircleId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the apply and intro screens refetch status with cached replies accepted,
        // whatever the result code.
        if (requestCode == REQUEST_CODE_APPLY || requestCode == REQUEST_CODE_INTRO) {
            requestCircleStatus(true);
        } else if (requestCode == REQUEST_CODE_NEW_POST) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    // A missing tag ID defaults to 0, the board ID of the first built-in tab, so
                    // such a topic is inserted when that tab is current.
                    int tagID = data.getIntExtra("tag_id", 0);
                    TopicInfo topicInfo = (TopicInfo) data.getSerializableExtra("topic_info");
                    topicInfo.setCircleInfo(mCircleInfo);
                    // The new topic is added at the top only when its tag matches the tab shown;
                    // otherwise it appears after the next load. Any exception raised while reading
                    // the extras is caught and printed.
                    if (mCurrentCircleTag != null && tagID == mCurrentCircleTag.getBoardID() && topicInfo != null) {
                        mSwipeRefreshPageListView.getDataList().add(0, topicInfo);
                        mSwipeRefreshPageListView.notifyDataSetChanged();
                    }
                    if (mLoadingView != null) {
                        mLoadingView.setLoadingStatus(mSwipeRefreshPageListView.getDataCount() > 0 ? LoadingStatus.STATUS_SUCCESS : LoadingStatus
                                .STATUS_NO_DATA);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL && resultCode == RESULT_OK) {
            // Returning OK from a topic detail page reloads everything from circle info, the same
            // as a pull-down refresh.
            onPullStartToRefresh(mSwipeRefreshPageListView);
        } else if (requestCode == 1101) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // For request code 1101 the image comes from the path held by TempPhotoFiles; an empty
            // path shows a failure toast instead of adding an image.
            String photoPath = TempPhotoFiles.getCurrentPath();
            if (TextUtils.isEmpty(photoPath)) {
                ToastHelper.showToastRes(AppContext.getInstance().getContext(), R.string.take_photo_fail);
            } else {
                mInput.addImage(photoPath);
            }
        } else if (requestCode == 1102 && data != null) {
            // For request code 1102 the result extras carry a serialized list of ImageItem under
            // this key, which replaces the input's images.
            ArrayList<ImageItem> objList = (ArrayList<ImageItem>) data.getExtras().getSerializable("bundle_fragment_search_circle_history");
            mInput.setImageUrls(objList);
        }
    }

    /**
     * Loads the circle detail. The callback shows the page loading view and failure state only
     * while no circle is loaded yet. A refresh over an existing page therefore keeps its content,
     * and on failure only ends the spinner.
     */
    private void requestCircleInfo(final long circleId) {
        CircleApi.getCircleDetail(circleId, new CircleResultCallback<CircleResult>(this, mDataRequestView) {
            @Override
            public boolean onFailure(CircleResult circleResult, int errorCode) {
                if (mSwipeRefreshPageListView.isRefreshing()) {
                    mSwipeRefreshPageListView.onLoadFinished(!mSwipeRefreshPageListView.isLastPage(), false);
                }
                if (mCircleInfo == null) {
                    super.onFailure(circleResult, errorCode);
                }
                return true;
            }

            @Override
            public void onRequestSuccess(CircleResult circleResult, int api, boolean isCacheData) {
                super.onRequestSuccess(circleResult, api, isCacheData);
                // A cached reply keeps the refresh indicator on while the fresh reply is awaited;
                // a fresh reply stops it. Each reply runs showCircleInfo, which starts the status,
                // tag and list requests again.
                if (isCacheData) {
                    mSwipeRefreshPageListView.setRefreshing(true);
                } else {
                    mSwipeRefreshPageListView.setRefreshing(false);
                }
                // The reply overwrites mCircleInfo; a reply without info sets it back to null and
                // shows the no-data state.
                mCircleInfo = circleResult.getCircleInfo();
                if (mCircleInfo == null) {
                    mDataRequestView.updateLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                    return;
                }
                showCircleInfo();
                mDataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
            }

            @Override
            public void onStart() {
                if (mCircleInfo == null) {
                    super.onStart();
                }
            }
        });
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        // The header is rebound with the current circle info, and the status is fetched again for
        // the logged-in user, so the buttons reflect that user's view.
        if (mCircleInfo == null) {
            return;
        }
        bindCircleHeader(mCircleInfo);
        requestCircleStatus(false);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Topic mode: the list position is mapped to an adapter index by removing the header rows.
        // A negative index opens nothing.
        if (mCurrentCircleTag.getTypeID() != SOCIETY_TAG_TYPE_MAGAZINE) {
            int index = ListPositionUtils.getRealPosition(((ListView) mSwipeRefreshPageListView.getRefreshableView()).getHeaderViewsCount(), position,
                    mCircleHomeAdapter.getCount());
            if (index >= 0) {
                TopicDetailActivity.startForResult(this, ((TopicInfo) mCircleHomeAdapter.getItem(index)).getId(),
                        TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL, true, "society_main_detail");
            }
        } else {
            // Magazine mode opens the item through an ACTION_VIEW deep link built from its card
            // ID. Any exception while mapping the position or building the link is caught and
            // printed.
            try {
                int k = ListPositionUtils.getRealPosition(((ListView) mSwipeRefreshPageListView.getRefreshableView()).getHeaderViewsCount(), position,
                        mMagazineAdapter.getCount());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(DeepLinkBuilder.buildTopicDetailUri(this, ((MagazineItem) mMagazineAdapter.getItem(k)).getCardID())));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase v) {
        // A pull-down restarts the whole chain from the circle detail request, not only the list.
        requestCircleInfo(mCircleId);
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase v) {
        // Load-more continues from the list's next page start for the selected tab; nothing loads
        // until tags exist.
        if (!ListUtils2.isEmpty(mTagInfos)) {
            // The value from mTagStrip.getCurrentPosition() is used as an index into mTagInfos. bindTags added the
            // titles to the strip in list order, so both must stay in the same order.
            requestCircleListData(mSwipeRefreshPageListView.getNextPageStart(), mTagInfos.get(mTagStrip.getCurrentPosition()));
        }
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onTextInputChanged(String text) {
    }

    @Override
    public void onInputDone(final PostDraft draft) {
        // Dismisses the upload dialog opened by onUploadMediaStart before any check, so every
        // return path leaves it closed.
        LoadingDialogManager.getInstance().dismiss();
        // An empty draft is rejected with a toast, and finishSend ends the sending state so the
        // input can send again.
        if (draft == null || draft.isEmpty()) {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            mInput.finishSend();
            return;
        }

        if (!UserSession.INSTANCE.checkLogin(this, false, false)) {
            return;
        }
        // A reply needs the tapped topic and its circle info. Circles that require review check
        // membership first; other circles post at once.
        if (mCommentTopicInfo == null || mCommentTopicInfo.getCircleInfo() == null) {
            LogHelper.warn("topic or circle is null");
            return;
        }
        if (mCommentTopicInfo.getCircleInfo().isNeedReview()) {
            handleByDifferentStatus(mCircleStatus, draft);
        } else {
            postComments(mCommentTopicInfo, draft);
        }
    }

    /**
     * Membership decides: non-members get the join dialog, members post, and pending members get a
     * wait toast. Any other status value does nothing.
     */
    private void handleByDifferentStatus(CircleStatus circleStatus, final PostDraft draft) {
        switch (circleStatus.getStatus()) {
            case CircleStatus.STATUS_NO_ADD:
                showAddCircleDialog();
                break;
            case CircleStatus.STATUS_ADDED:
                postComments(mCommentTopicInfo, draft);
                break;
            case CircleStatus.STATUS_IN_REVIEW:
                ToastHelper.showToastRes(AppContext.getInstance().getContext(), R.string.verifing_please_wait);
                mInput.finishSend();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses one dialog instance. Its buttons are set only when the topic's circle requires
     * review, which always holds when it is called from handleByDifferentStatus. finishSend runs
     * before the dialog shows, so the input can send again.
     */
    private void showAddCircleDialog() {
        if (mDialog == null) {
            mDialog = new CommonDialog(this);
        }
        mDialog.setTitle(R.string.join_in_circle_first);
        if (mCommentTopicInfo.getCircleInfo().isNeedReview()) {
            mDialog.setRightButtonRes(R.string.apply_in, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyJoiningCircleActivity.startForResult(CircleHomeActivity.this, mCommentTopicInfo.getCircleInfo().getId(), 0);
                    mDialog.dismiss();
                }
            });
            mDialog.setLeftButtonRes(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mInput.finishSend();
        mDialog.show();
    }

    /**
     * Posts the draft's text, voice path and duration, and image paths as a reply to the topic. On
     * success the panel is closed, the input cleared, the reply count raised by one and the new
     * comment shown first, all without reloading from the server.
     */
    private void postComments(final TopicInfo topicInfo, final PostDraft draft) {
        CircleApi.addComment(0, topicInfo.getId(), 0, draft.getInputText(), draft.getRecordVoicePath(), draft.getRecordDuration(), draft.getImageFilePaths(), UserSession.INSTANCE.getUserToken(),
                draft.isDirty(), new CircleCallback<CommentInfoResult>(this) {
                    @Override
                    public void onSuccess(CommentInfoResult commentInfoResult, int totalCount) {
                        Toast.makeText(CircleHomeActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        if (mInput.getVisibility() == View.VISIBLE) {
                            toggleInputPanelVisibility();
                        }
                        mInput.clearInput();
                        topicInfo.setReplyCount(topicInfo.getReplyCount() + 1);
                        insertComment(commentInfoResult);
                        mSwipeRefreshPageListView.notifyDataSetChanged();
                        EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_topic_reply_post_result")
                                .put("result", "success")
                                .put("element", ElementUtils.getElement(draft))
                                .put("type", "reply")
                                .send();
                        mInput.finishSend();
                    }

                    // Builds a new preview list: the cleaned new comment first, then every
                    // existing comment in order. The content is passed through two RegexUtils
                    // patterns, one for bracketed markers such as [!--word#12--] and one for line
                    // breaks. A comment whose content is empty afterwards is left out, but the
                    // existing comments are still copied.
                    private void insertComment(CommentInfoResult commentInfoResult) {
                        List<CommentInfo> commentInfos = topicInfo.getCommentInfos();
                        List<CommentInfo> commentsAfterInserted = new ArrayList<>();
                        CommentInfo commentInfo = commentInfoResult.getCommentInfo();
                        String contentWithoutMarkers = RegexUtils.replaceAll(commentInfoResult.getCommentInfo().getContent(), "\\[!--(\\w+)#\\d*--\\]");
                        String commentContent = RegexUtils.replaceAll(contentWithoutMarkers, "\\\n");
                        commentInfo.setContent(commentContent);
                        if (!TextUtils.isEmpty(commentContent)) {
                            commentsAfterInserted.add(commentInfo);
                        }
                        for (int i = 0; i < commentInfos.size(); i++) {
                            commentsAfterInserted.add(commentInfos.get(i));
                        }
                        topicInfo.setCommentInfos(commentsAfterInserted);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean onFailure(CommentInfoResult commentInfoResult, int errorCode) {
                        EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_topic_reply_post_result")
                                .put("result", "fail")
                                .put("element", ElementUtils.getElement(draft))
                                .put("type", "reply")
                                .put("return_code", String.valueOf(errorCode))
                                .send();
                        // finishSend also runs on failure, so the input leaves its sending state
                        // in both outcomes.
                        mInput.finishSend();
                        return super.onFailure(commentInfoResult, errorCode);
                    }
                });
    }

    @Override
    public void onUploadMediaStart() {
        // Shows the loading dialog while media uploads; onInputDone and onUploadMediaFail dismiss
        // it.
        LoadingDialogManager.getInstance().show(this, false);
    }

    @Override
    public void onUploadMediaFail(String message) {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onSendCancel() {
    }

    @Override
    public void onDelete() {
    }

    @Override
    public void onInterceptTouchClick() {
        // Called when the list intercepts a tap while the input panel is open; it closes the
        // panel.
        toggleInputPanelVisibility();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_topic_button) {
            goToSendTopic();
        }
    }

    /**
     * Records the tap, then requires login. Members open the new-post screen for
     * REQUEST_CODE_NEW_POST, pending members get a toast, and others get a dialog whose button
     * runs joinCircleEvent, labelled apply or join according to isNeedReview.
     */
    private void goToSendTopic() {
        EventTracker.INSTANCE.event(this, "society_detail_post").send();
        if (UserSession.INSTANCE.checkLogin(this, true, false)) {
            if (CircleStatus.STATUS_ADDED == mCircleStatus.getStatus()) {
                CircleCreateNewPostActivity.startForResult(this, mCircleInfo.getId(), REQUEST_CODE_NEW_POST);
            } else if (CircleStatus.STATUS_IN_REVIEW == mCircleStatus.getStatus()) {
                ToastHelper.showToast(AppContext.getInstance().getContext(), getString(R.string.circle_is_review));
            } else {
                final CommonDialog dialog = new CommonDialog(this);
                dialog.setTitleText(getString(R.string.dialog_join_circle_can_post));
                dialog.setRightButton(getString(mCircleInfo.isNeedReview() ? R.string.apply_join_in : R.string.dialog_join_circle), new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinCircleEvent(mCircleInfo);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Topic list adapter. Each row holds a CircleCardView, found once in inflateView and kept in
     * the row's tag for bindTopicItem.
     */
    class CircleHomeAdapter extends BaseListAdapter {

        public CircleHomeAdapter(Context context) {
            super(context);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.circle_plaza_item_layout, null, false);
            view.setTag(view.findViewById(R.id.circle_card_view));
            return view;
        }

        @Override
        protected void bindView(View view, Object item, int position, ViewGroup parent) {
            bindTopicItem(view, (TopicInfo) item, position, parent);
        }

        protected void bindTopicItem(View view, final TopicInfo topic, int position, ViewGroup parent) {
            CircleCardView cardView = (CircleCardView) view.getTag();
            // Topics posted by the signed-in user show the session user's avatar rather than the
            // poster avatar stored in the topic.
            if (CirclePermissions.isOwnTopic(topic)) {
                cardView.loadAvatar(UserSession.INSTANCE.getUserInfo().getAvatar());
            } else {
                cardView.loadAvatar(topic.getPoster().getAvatarUrl());
            }
            cardView.setNickname(topic.getPoster().getName());
            cardView.setTime(topic.getLastReplyTime());
            cardView.setTitle(topic.getTitle());
            // The like icon reflects topic.isLike(). A tap requires login and then toggles the
            // like.
            cardView.getFavCountView().setCompoundDrawablesWithIntrinsicBounds(topic.isLike() ? R.drawable
                    .icon_like_active : R.drawable.icon_like_999, 0, 0, 0);
            cardView.getFavCountView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserSession.INSTANCE.checkLogin(CircleHomeActivity.this, true, false)) {
                        return;
                    }
                    toggleLike(topic);
                }
            });
            // Tapping the comment area opens the topic detail for REQUEST_CODE_TOPIC_DETAIL; an OK
            // result from it reloads the page.
            cardView.getCommentGroup().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.startForResult(CircleHomeActivity.this, topic.getId(), TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL,
                            true, true, " all_reply");
                }
            });

            cardView.getCommentCountView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped topic is saved before the login check so onInputDone posts to it.
                    // When the config requires telephone binding for replies, the panel opens from
                    // the login callback whatever its error code; otherwise it opens at once.
                    mCommentTopicInfo = topic;
                    if (!UserSession.INSTANCE.checkLogin(CircleHomeActivity.this, true, false)) {
                        return;
                    }
                    EventTracker.INSTANCE.event(CircleHomeActivity.this, "society_topic_reply")
                            .put("source", "topic")
                            .put("type", "circle")
                            .send();
                    if (AppConfig4.INSTANCE.getConfig().getTelephoneBinding().isReplyTopic()) {
                        LoginHelper.INSTANCE.requireLogin(CircleHomeActivity.this, new LoginCallback() {
                            @Override
                            public void onLoginResult(int errorCode) {
                                toggleInputPanelVisibility();
                            }
                        });
                    } else {
                        toggleInputPanelVisibility();
                    }
                }
            });
            // Each card gets an audio model built from the topic's audio path: remote URL and
            // length in seconds, with the topic title and the topic detail deep link in the cover
            // field.
            ContentExtAudio contentExtAudio = ContentExtAudio.from(topic.getAudioPath());
            AudioItemModel audio = new AudioItemModel();
            audio.setLocal(false);
            audio.setUrl(contentExtAudio.getAudioUrl());
            audio.setDuration(contentExtAudio.getTimeInSeconds());
            audio.setCover(DeepLinkBuilder.buildTopicDetailUri(CircleHomeActivity.this, topic.getId()));
            audio.setTitle(topic.getTitle());
            cardView.setAudio(audio);

            bindTopicContent(topic, cardView);
            cardView.setPictures(topic.getThumbImages(), topic.getImages());
            cardView.setFrom("");
            cardView.setFavCountText(String.valueOf(topic.getLikeCount()));
            cardView.setCommentCountValue(topic.getReplyCount());
            cardView.setComments(topic.getCommentInfos());
        }

        private void bindTopicContent(TopicInfo topic, CircleCardView cardView) {
            // HTML is flattened to plain text before measuring, so the 100-character limit counts
            // visible characters, not markup.
            Spanned spanned = Html.fromHtml(topic.getContent());
            String content = spanned.toString();
            SpannableString contentSpannable;
            // Long content is cut and followed by a highlighted "read original post" suffix
            if (content.length() > 100) {
                // Example: with 150 visible characters, the first 100 are kept, followed by the
                // ellipsis string and then the suffix. The green color and 14 dp size cover only
                // the last suffix-length characters.
                String readOriginalPostStr = getString(R.string.read_original_post);
                String abbrSummaryWithReadProfile = content.substring(0, 100) + getString
                        (R.string.ellipsize) + readOriginalPostStr;
                ForegroundColorSpan c = new ForegroundColorSpan(getResources().getColor(R.color.default_text_green_color));
                contentSpannable = new SpannableString(abbrSummaryWithReadProfile);
                if (contentSpannable.length() >= readOriginalPostStr.length()) {
                    contentSpannable.setSpan(c, contentSpannable.length() - readOriginalPostStr.length(), contentSpannable.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.dpToPx(CircleHomeActivity.this, 14));
                    contentSpannable.setSpan(sizeSpan, contentSpannable.length() - readOriginalPostStr.length(), contentSpannable.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Short content is parsed as HTML a second time, from its already flattened text.
                contentSpannable = new SpannableString(Html.fromHtml(content));
            }
            cardView.setContent(contentSpannable);
        }

        /**
         * Needs a network; without one it only shows a toast. The tracked event name is chosen
         * from the like state before the request. The count and flag change locally only when the
         * server reply reports success, and then the list redraws.
         */
        private void toggleLike(final TopicInfo topic) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.showToastRes(AppContext.getInstance().getContext(), R.string.no_network);
                return;
            }
            EventTracker.INSTANCE.event(CircleHomeActivity.this, topic.isLike() ? "society_topic_like" : "society_topic_dislike").send();
            if (!topic.isLike()) {
                SocialApi.addLike(topic.getId(), "circleTopic", UserSession.INSTANCE.getUserToken(), new CircleCallback<BooleanRequestData>(CircleHomeActivity.this) {
                    @Override
                    public void onSuccess(BooleanRequestData booleanRequestData, int totalCount) {
                        if (booleanRequestData.isSuccess()) {
                            topic.setLikeCount(topic.getLikeCount() + 1);
                            topic.setLike(true);
                            notifyDataSetChanged();
                            Toast.makeText(CircleHomeActivity.this, getString(R.string.like_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                SocialApi.removeLike(topic.getId(), "circleTopic", UserSession.INSTANCE.getUserToken(), new CircleCallback<BooleanRequestData>(CircleHomeActivity.this) {
                    @Override
                    public void onSuccess(BooleanRequestData booleanRequestData, int totalCount) {
                        if (booleanRequestData.isSuccess()) {
                            topic.setLikeCount(topic.getLikeCount() - 1);
                            topic.setLike(false);
                            notifyDataSetChanged();
                            Toast.makeText(CircleHomeActivity.this, getString(R.string.cancel_like_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

    }


    /**
     * Magazine list adapter. Rows are inflated against the parent so its layout params apply, and
     * a view holder is kept in each row's tag.
     */
    class MagazineAdapter extends BaseListAdapter {

        public MagazineAdapter(Context context) {
            super(context);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.circle_magazine_item_layout, parent, false);
            view.setTag(new MagazineViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, Object item, int position, ViewGroup parent) {
            bindMagazineItem(view, (MagazineItem) item, position, parent);
        }

        protected void bindMagazineItem(View view, MagazineItem topic, int position, ViewGroup parent) {
            MagazineViewHolder viewHolder = (MagazineViewHolder) view.getTag();
            viewHolder.nameView.setText(topic.getMagName());
            // The format string receives the total count first and the subscriber count second.
            viewHolder.countView.setText(String.format(getString(R.string.magazine_sub_count_format), topic.getTotalCount(), topic
                    .getSubscribesCount()));
        }

        /**
         * Holds the two text views found once per row, so binding does not look them up again.
         */
        class MagazineViewHolder {

            private TextView nameView;
            private TextView countView;

            public MagazineViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.magazine_name);
                countView = (TextView) view.findViewById(R.id.magazine_total_count);
            }
        }
    }

}
