/*
 * Runs the circle home screen: a TabHost header and a swipeable pager with a my-circles page and a
 * hot-topic page, kept in step so that moving either control moves the other. A shared input view
 * at the bottom opens when a child page hands over an InputSession and TopicInfo through
 * onInputSessionReady. onInputDone then checks the content, the login state and, for circles that
 * need review, the cached membership status before sending the topic through CircleInfoLoader.
 * Account listeners are registered in onCreate and unregistered in onDestroy. The static accessors
 * give the separate callback classes, which are built with this fragment, access to its private
 * fields and to the input toggle.
 */
package com.quavivik.normandy.app.circle;

import com.quavivik.league.app.topic.MyCirclesFragment;

import com.quavivik.league.app.topic.MoreCircleActivity;

import com.quavivik.league.app.topic.CircleIntroductionActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.android.common.fragment.SimpleFragmentPagerAdapter;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.base.fragment.BaseUIFragment;
import com.quavivik.hsview.PagerSlidingTabStrip;
import com.quavivik.loginmodule.api.model.UserInfo;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.R;
import com.quavivik.league.app.me.CircleMsgActivity;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.normandy.app.circle.search.CircleSearchActivity;
import com.quavivik.normandy.view.InterceptTouchClickViewPage;

import java.util.ArrayList;

import app.core.AccountManager3;
import o.AccountObserver;
import o.CircleImage;
import o.CircleListManager;
import o.CircleManager;
import app.core.ConfirmDialog;
import app.core.EventTracker;
import o.InputContent;
import o.InputSession;
import o.InputValidator;
import o.PreferenceHelper;
import o.ProgressManager;
import o.TabContentFactory;
import app.core.ToastUtil;
import o.CircleInfoLoader;
import o.CircleListCallback;
import o.ApplyClickListener;
import o.CancelClickListener2;
import o.UploadCallback;
import o.SendCallback;

/**
 * 圈子入口Fragment
 */
public class CircleEntryFragment extends BaseUIFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, TabHost.OnTabChangeListener, CustomInputView.CustomInputListener,
        InterceptTouchClickViewPage.OnInterceptClickListener, AccountManager3.AccountStateListener,
        AccountObserver.AccountListener {

    private static final String TAG = "CircleEntryFragment";

    /**
     * Tab indexes. They match the order in which onCreateView adds the tabs and fills the
     * fragments array, because the tab index and the pager position are used as the same number.
     */
    public static final int TAB_MY_CIRCLE = 0;

    public static final int TAB_HOT_TOPIC = 1;

    /**
     * Request code used when MoreCircleActivity is opened. onActivityResult forwards its result to
     * both child pages.
     */
    private static final int REQUEST_MORE_CIRCLE = 3;

    /**
     * Titles are looked up by pager position, so this order must match the fragments array built
     * in onCreateView.
     */
    private static final int[] TITLE_RES_IDS = {R.string.circle_title_mycircle, R.string.circle_title_hot_topic};

    private TabHost tabHost;

    private ImageView messageFlag;

    private ImageView moreButton;

    private ImageView searchButton;

    private ImageView messageButton;

    private InterceptTouchClickViewPage contentPager;

    private MyCirclesFragment myCirclesFragment;

    private HotTopicFragment hotTopicFragment;

    private CustomInputView inputView;

    /**
     * Set by onInputSessionReady and read by the callback classes through getInputSession.
     */
    private InputSession inputSession;

    /**
     * The topic that the open input posts to. onInputDone and sendTopicInput rely on it being set
     * by onInputSessionReady before input is submitted.
     */
    private TopicInfo topicInfo;

    /**
     * Rebuilt each time onInputDone finds status 0, and exposed to the button listeners through
     * getJoinDialog.
     */
    private ConfirmDialog joinDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister calls in onDestroy. Without them the fragment would go on
        // receiving account events after it is destroyed.
        AccountManager3.getInstance().register(this);
        AccountObserver.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.circle_entry_fragment_layout, null, false);
        tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
        // A TabHost taken from an inflated layout needs setup() before addTab, or adding tabs
        // fails.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.my_circle_tab_layout, null, false);
        TextView titleView = (TextView) tabView.findViewById(R.id.tab_title);
        titleView.setText(getString(R.string.circle_title_mycircle));
        // The tag strings only label the tabs. onTabChanged ignores its string and reads the
        // current index instead, so the tabs must be added in pager order.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("my_circle").setIndicator(tabView)
                .setContent(new TabContentFactory(getActivity()));
        tabHost.addTab(tabSpec);
        tabView = LayoutInflater.from(getActivity()).inflate(R.layout.my_circle_tab_layout, null, false);
        titleView = (TextView) tabView.findViewById(R.id.tab_title);
        titleView.setText(getString(R.string.circle_title_hot_topic));
        tabSpec = tabHost.newTabSpec("hot_topic").setIndicator(tabView)
                .setContent(new TabContentFactory(getActivity()));
        tabHost.addTab(tabSpec);
        moreButton = (ImageView) v.findViewById(R.id.action_more);
        searchButton = (ImageView) v.findViewById(R.id.action_search);
        messageButton = (ImageView) v.findViewById(R.id.message);
        messageFlag = (ImageView) v.findViewById(R.id.message_flag);
        // The flag starts hidden, and onLogout hides it again.
        messageFlag.setVisibility(View.GONE);
        contentPager = (InterceptTouchClickViewPage) v.findViewById(R.id.main_content_pager);
        myCirclesFragment = new MyCirclesFragment();
        hotTopicFragment = new HotTopicFragment();
        Fragment[] fragments = {myCirclesFragment, hotTopicFragment};
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        contentPager.setAdapter(adapter);
        // With a limit equal to the page count (2), both child pages stay created when off screen
        // instead of being torn down while the user switches tabs.
        contentPager.setOffscreenPageLimit(fragments.length);
        contentPager.setOnPageChangeListener(this);
        inputView = (CustomInputView) v.findViewById(R.id.circle_home_input);
        inputView.setRecordImageTextMode();
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        contentPager.setInterceptTouchClickListener(this);
        inputView.setCustomInputViewListener(this);
        // Preselect the hot topic tab when not logged in and my circles was never entered that way
        if (!AccountManager3.getInstance().isLogin()
                && !PreferenceHelper.getBoolean("is_no_login_enter_circle", false)) {
            // setCurrentTab fires onTabChanged, which moves the pager to page 1 as well. This
            // works here because contentPager has already been assigned at this point.
            tabHost.setCurrentTab(TAB_HOT_TOPIC);
        }
        return v;
    }

    @Override
    protected void onReload() {
        // A reload refreshes the circle list in the same way onResume does.
        refreshCircles();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public boolean isInputVisible() {
        // Returns false when onCreateView has not yet run.
        if (null == inputView) {
            return false;
        }
        return View.VISIBLE == inputView.getVisibility();
    }

    public void setInputVisible(boolean visible) {
        // Unlike the neighbouring setters, this has no null check, so it may only be called after
        // onCreateView.
        inputView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInputHint(String hint) {
        if (inputView != null) {
            ((EditText) inputView.findViewById(R.id.content)).setHint(hint);
        }
    }

    public void setInputImageUrls(ArrayList<CircleImage> urls) {
        if (inputView != null) {
            inputView.setImageUrls(urls);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCircles();
    }

    private void refreshCircles() {
        // Each refresh passes a new callback that holds this fragment.
        CircleListManager.getInstance().refresh(new CircleListCallback(this));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Blocking descendant focus while the tab changes keeps the tab widget from taking focus
        // during a swipe. The earlier setting is restored right after. setCurrentTab then calls
        // onTabChanged, which asks the pager for the page it is already on, so the two listeners
        // do not loop.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
        String eventTag = getTrackingName(position);
        // The first time a logged-out user reaches the my-circles page, the preference is stored.
        // From then on, onCreateView stops preselecting the hot-topic tab.
        if (!AccountManager3.getInstance().isLogin()
                && !PreferenceHelper.getBoolean("is_no_login_enter_circle", false)
                && TAB_MY_CIRCLE == position) {
            PreferenceHelper.putBoolean("is_no_login_enter_circle", true);
        }
        // Positions other than 0 and 1 map to an empty tag and are not tracked.
        if (!TextUtils.isEmpty(eventTag)) {
            EventTracker.getInstance().track(getActivity(), eventTag).send();
        }
    }


    private String getTrackingName(int position) {
        String eventTag = "";
        switch (position) {
            case TAB_MY_CIRCLE:
                eventTag = "society_main_mysociety";
                break;
            case TAB_HOT_TOPIC:
                eventTag = "society_main_hottopic";
                break;
        }
        return eventTag;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both child pages, whatever the request code is.
        if (myCirclesFragment != null) {
            myCirclesFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (hotTopicFragment != null) {
            hotTopicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // For the message button, the inbox opens and the event is tracked only when checkLogin
        // returns true. Control then runs into the default break.
        switch (view.getId()) {
            case R.id.action_search:
                CircleSearchActivity.start(getActivity());
                break;
            case R.id.action_more:
                MoreCircleActivity.startForResult(getActivity(), REQUEST_MORE_CIRCLE,
                        "society_main_discover");
                break;
            case R.id.message:
                if (AccountManager3.getInstance().checkLogin(getActivity())) {
                    CircleMsgActivity.start(getActivity());
                    EventTracker.getInstance().track(getActivity(), "society_main_message").send();
                }
            default:
                break;
        }
    }

    @Override
    public void onLogin(UserInfo userInfo) {
    }

    @Override
    public void onLogout() {
        // Clears both unread indicators on logout. The cast expects the host activity to be
        // MainActivity.
        messageFlag.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setGroupMessageVisible(false);
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager3.getInstance().unregister(this);
        AccountObserver.getInstance().unregister(this);
    }

    @Override
    public void onTabChanged(String s) {
        // The index comes from the tab host, not from the tag string s, so the pager follows the
        // tab order.
        int index = tabHost.getCurrentTab();
        if (contentPager != null) {
            contentPager.setCurrentItem(index);
        }
        // A tab switch closes an open input with the same steps as the closing branch of
        // toggleInputView, and shows the main tab bar again.
        if (inputView != null && View.VISIBLE == inputView.getVisibility()) {
            ((MainActivity) getActivity()).setTabVisible(true);
            inputView.clearFocus();
            inputView.hideAllPanels();
            inputView.setVisibility(View.GONE);
            contentPager.setInterceptTouchClick(false);
        }
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onTextInputChanged(String s) {
    }

    @Override
    public void onInputDone(InputContent content) {
        // Null or empty content shows a toast and nothing is sent.
        if (null == content || content.isEmpty()) {
            Toast.makeText(getActivity(), R.string.input_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // 未登录
        if (!AccountManager3.getInstance().isLogin()) {
            // A logged-out user gets the login check instead of a send.
            InputValidator.validateLogin(getActivity());
            return;
        }
        // For circles that need review, the status is looked up by circle id in the cached map,
        // and a missing entry defaults to status 0. Example: an id absent from the map gives 0,
        // which opens the join dialog. Status 1 sends the topic, status 2 shows a wait toast, and
        // any other value does nothing.
        if (topicInfo.getCircleInfo().isNeedReview()) {
            LongSparseArray<CircleStatus> statuses = CircleManager.getInstance().getStatuses();
            CircleStatus status = new CircleStatus();
            status.setStatus(0);
            status = statuses.get(topicInfo.getCircleInfo().getId(), status);
            switch (status.getStatus()) {
                case 0:
                    ProgressManager.getInstance().dismiss();
                    joinDialog = new ConfirmDialog(getActivity());
                    if (topicInfo != null && topicInfo.getCircleInfo() != null) {
                        joinDialog.setTitle(R.string.join_in_circle_first);
                        if (topicInfo.getCircleInfo().isNeedReview()) {
                            joinDialog.setPositiveButton(R.string.apply_in,
                                    new ApplyClickListener(this));
                            joinDialog.setNegativeButton(R.string.cancel,
                                    new CancelClickListener2(this));
                        }
                        // Resets the input's sending state so it can be used again while the
                        // dialog is shown.
                        inputView.resetSending();
                        joinDialog.show();
                    }
                    break;
                case 1:
                    sendTopicInput(topicInfo, content);
                    break;
                case 2:
                    ProgressManager.getInstance().dismiss();
                    ToastUtil.show(R.string.verifing_please_wait);
                    inputView.resetSending();
                    break;
                default:
                    break;
            }
        } else {
            // Circles that need no review send straight away.
            sendTopicInput(topicInfo, content);
        }
    }

    @Override
    public void onUploadMediaStart() {
        // Shows progress and attaches an UploadCallback bound to this fragment. onUploadMediaFail
        // dismisses the progress.
        ProgressManager.getInstance().show(getActivity(), false);
        ProgressManager.getInstance().setUploadCallback(new UploadCallback(this));
    }

    @Override
    public void onUploadMediaFail(String reason) {
        ProgressManager.getInstance().dismiss();
    }

    @Override
    public void onSendCancel() {
        ToastUtil.show(R.string.cancel_send);
    }

    @Override
    public void onDelete() {
    }

    private void sendTopicInput(TopicInfo topic, InputContent content) {
        // Sends with the topic's id, the current user id and the content fields. SendCallback
        // receives the topic and the content.
        CircleInfoLoader.sendTopic(0L, topic.getId(), 0L, content.getContent(),
                content.getImagePaths(), content.getType(), content.getVoiceUrl(),
                AccountManager3.getInstance().getUserId(), content.getExtra(),
                new SendCallback(this, getActivity(), topic, content));
    }

    private void toggleInputView() {
        ((MainActivity) getActivity()).setTabVisible(View.VISIBLE == inputView.getVisibility());
        if (View.VISIBLE == inputView.getVisibility()) {
            inputView.clearFocus();
            inputView.hideAllPanels();
            inputView.setVisibility(View.GONE);
            contentPager.setInterceptTouchClick(false);
        } else {
            inputView.setVisibility(View.VISIBLE);
            inputView.showTextInput();
            contentPager.setInterceptTouchClick(true);
        }
    }

    public CustomInputView getCustomInputView() {
        return inputView;
    }

    @Override
    public void onInputSessionReady(InputSession session, TopicInfo topic) {
        inputSession = session;
        topicInfo = topic;
        toggleInputView();
    }

    @Override
    public void onInputClosed() {
        this.toggleInputView();
    }

    // Accessors used by the callback classes
    public static InputSession getInputSession(CircleEntryFragment fragment) {
        // These static methods only read fields or forward calls, and they act on the instance
        // passed in.
        return fragment.inputSession;
    }

    public static ImageView getMessageFlag(CircleEntryFragment fragment) {
        return fragment.messageFlag;
    }

    public static TopicInfo getTopicInfo(CircleEntryFragment fragment) {
        return fragment.topicInfo;
    }

    public static ConfirmDialog getJoinDialog(CircleEntryFragment fragment) {
        return fragment.joinDialog;
    }

    public static CustomInputView getInputView(CircleEntryFragment fragment) {
        return fragment.inputView;
    }

    public static void toggleInput(CircleEntryFragment fragment) {
        fragment.toggleInputView();
    }

    /**
     * 顶部Tab Adapter
     */
    class TabPagerAdapter extends SimpleFragmentPagerAdapter implements PagerSlidingTabStrip.if_ {

        public TabPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm, fragments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position indexes TITLE_RES_IDS, so only positions 0 and 1 are valid.
            return getString(TITLE_RES_IDS[position]);
        }

        @Override
        public int ˊ(int index) {
            // Returns 0 for every index.
            return 0;
        }
    }
}
