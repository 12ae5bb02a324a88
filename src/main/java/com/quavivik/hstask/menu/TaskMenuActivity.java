/*
 * Shows one task's detail screen: a collapsing header, a tool bar that switches between
 * unsubscribed and subscribed modes, and an expandable list of sections whose children are
 * subtasks. Loading runs in two stages: the task is fetched by the id from the launching intent,
 * and when it arrives its sections are fetched and the list is scrolled to the subtask in
 * progress. The task object and the section list are shared state that scroll callbacks, clicks
 * and the subscription, subtask and account listeners read or replace, after which the adapter and
 * header are refreshed. Listeners registered during onCreate are removed in onDestroy. Subscribe
 * and unsubscribe results come back later through onSubscribe and onUnsubscribe, which close the
 * loading dialog opened before each call.
 */
package com.quavivik.hstask.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.api.model.TaskSection;
import com.quavivik.hstask.api.model.TaskSectionsResult;
import com.quavivik.hstask.helper.SubtaskIntentSource;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstask.view.TaskUpdateBanner;
import com.quavivik.hsview.Direction;
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.core.SubtaskDetailIntentExtraData;
import app.core.TaskApi;
import app.core.TaskUtils;
import app.core.SubtaskHammer;
import app.core.LessonCardLatestController;
import app.core.TaskMenuAdapter;
import app.core.SubTaskListener;
import app.core.TaskEventDispatcher;
import app.core.SubscriptionListener;
import app.core.ListUtils;
import app.core.DensityUtils;
import app.core.ViewTransforms;
import app.core.ScrollPositionCalc;
import app.core.LoadingDialogManager;
import app.core.PopupFactory;
import app.core.CommonDialog;
import app.core.LoadingViewClickListener;
import app.core.LanguageSelectorHost;
import app.core.AccountListener;
import app.core.UserSession;
import app.core.AppConfig4;
import app.core.ShareFacade;
import app.core.EventTracker2;
import app.core.ResultCallback4;
import app.core.ScrollTracker;
import app.core.OnValueChangedListener;
import app.core.ToastUtils3;

/**
 * 任务详情页
 **/
public class TaskMenuActivity extends HSBaseActivity implements View.OnClickListener, LoadingViewClickListener,
        SwipeRefreshAdapterViewBase.OnPullRefreshListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, SubscriptionListener, SubTaskListener, AccountListener {

    /**
     * 任务ID
     **/
    private String mCurrentTaskID;
    /**
     * 当前任务对象
     **/
    private Task mCurrentTask;
    /**
     * Loading
     **/
    public LoadingView mLoadingView;
    /**
     * Loading
     **/
    protected DataRequestView mDataRequestView;
    /**
     * 标题栏view
     **/
    public View mNormalNavigateBar;
    /**
     * 标题
     **/
    public TextView mNormalNavigateBarTitle;
    /**
     * 最后更新了现实隐藏View
     */
    protected TextView mUpdateTitle;
    protected View mUpdateHeader;
    /**
     * 用于展示不同章节下的具体课节数据
     **/
    protected ExpandableListView mExpandableListView;
    /**
     * 吸顶view
     **/
    protected SwipeRefreshTouchExpandableListView mSwipeRefreshExpandableListView;
    /**
     * 区域内容数据资源
     **/
    private List<TaskSection> mTaskSectionList = new ArrayList<TaskSection>();
    /**
     * 头部 view
     **/
    protected TaskMenuHeaderView mHeaderView;
    /**
     * Placeholder inflated into the list as its header so the rows start below it; the touch
     * callback tests down events against its bounds.
     */
    protected View mEmptyHeaderView;
    /**
     * 任务内容适配器
     **/
    protected TaskMenuAdapter mAdapter;
    /**
     * 开始学习btn
     **/
    protected Button mStartTaskBt;
    /**
     * 工具bar未订阅状态
     **/
    protected View mUnSubToolsView;
    /**
     * 工具bar已订阅状态
     **/
    protected View mSubToolsView;
    /**
     * 全局弹框
     **/
    private LanguageSelectorHost mGeneralTextPopup;
    /**
     * 菜单分享按钮
     **/
    protected View mShareButton;
    /**
     * 任务新内容提示Banner
     */
    protected TaskUpdateBanner mTaskUpdateBanner;

    /**
     * 缓存用户上一次订阅状态
     **/
    private int lastSubState = -1;
    /**
     * listview 头部view高度
     **/
    private float mHeaderViewHeight;
    /**
     * 顶部头部栏高度
     **/
    private float mNavHeight;
    /**
     * 列表滚动距离
     **/
    private int mScrollY = 0;

    /**
     * 跳转到任务详情
     *
     * @param context
     * @param taskId
     */
    public static void start(Context context, String taskId) {
        // The task id travels as the "taskid" extra, which getIntentData and onNewIntent read
        // back.
        Intent intent = new Intent(context, TaskMenuActivity.class);
        intent.putExtra("taskid", taskId);
        context.startActivity(intent);
    }

    /**
     * Answers false to the base class's action-bar query; the layout supplies its own navigation
     * bar and tool bars instead.
     */
    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_menu);

        // The id must be read before anything loads, and initViews must precede setListeners and
        // initData because both use the views it looks up; initViews hands the adapter a
        // still-null task that requestTaskInfo replaces later.
        getIntentData();
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update banner is hidden every time the screen returns to the foreground; only the
        // callback set in showUpdateTips feeds it new content afterwards.
        mTaskUpdateBanner.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A launch for the same id, compared ignoring case, is ignored so the loaded screen stays
        // as it is; a different id starts a fresh activity.
        if (!intent.getStringExtra("taskid").equalsIgnoreCase(mCurrentTaskID)) {
            // Flags are reset to 0 so none of the incoming intent's flags carry over to the new
            // launch.
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    /**
     * Reports a page view tagged with the intent's task id, which is set even if the task never
     * finished loading.
     */
    @Override
    protected void onPauseBI() {
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("taskid", mCurrentTaskID);
        EventTracker2.getInstance().trackPageView(this, pageMap);
    }

    private void initData() {
        // With no task yet, this only switches the header to its unsubscribed state with
        // animation; the real data arrives through requestTaskInfo's success path.
        setupHeaderData(true);
        requestTaskInfo(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    /**
     * Builds the overflow popup once and reuses it. onClick sets its items before each show, and
     * the positions handled here must match the order of those string arrays: 0 opens the digest,
     * 1 asks to remove or give up the task, 2 shares.
     */
    private LanguageSelectorHost getPopup() {
        if (mGeneralTextPopup != null) {
            return mGeneralTextPopup;
        }
        mGeneralTextPopup = PopupFactory.INSTANCE.createPopup(this, Direction.DOWN);
        mGeneralTextPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    //任务简介
                    case 0:
                        // Clicks made before the task has loaded are ignored.
                        if (mCurrentTask == null) {
                            return;
                        }
                        EventTracker2.getInstance()
                                .trackClick(TaskMenuActivity.this, "tasklist_task_info")
                                .commit();
                        final CommonDialog dialog = new CommonDialog(TaskMenuActivity.this);
                        dialog.setFirstDescriptionText(mCurrentTask.getDigest());
                        dialog.hideLeftButton();
                        dialog.setRightButtonRes(R.string.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    //删除
                    case 1:
                        final CommonDialog dialog2 = new CommonDialog(TaskMenuActivity.this);
                        // The title wording depends on whether the task is already complete.
                        dialog2.setTitleText(getString(TaskUtils.isTaskComplete(mCurrentTask) ? R.string.task_men_remove_title
                                : R.string.task_men_giveup_title));

                        dialog2.setLeftButtonRes(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog2.dismiss();
                            }
                        });
                        dialog2.setRightButtonRes(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog2.dismiss();
                                EventTracker2.getInstance()
                                        .trackClick(TaskMenuActivity.this, "tasklist_task_delete")
                                        .commit();
                                // The loading dialog stays up until the subscription service calls
                                // onUnsubscribe, which dismisses it.
                                LoadingDialogManager.getInstance().show(TaskMenuActivity.this);
                                Subscriber.getInstance().unsubscribe(TaskMenuActivity.this, mCurrentTask, "");
                            }
                        });
                        dialog2.show();
                        break;
                    //分享
                    case 2:
                        if (mCurrentTask == null) {
                            return;
                        }
                        ShareFacade.INSTANCE.share(TaskMenuActivity.this, mCurrentTask.getID(), "task",
                                TaskUtils.getShareText(TaskMenuActivity.this, mCurrentTask),
                                mCurrentTask.getDigest(),
                                mCurrentTask.getImageUrl(),
                                TaskUtils.buildShareUrl(mCurrentTask));

                        break;
                    default:
                        break;
                }

            }
        });
        return mGeneralTextPopup;
    }

    /**
     * 初始化页面View
     */
    private void initViews() {

        // mHeaderView sits outside the list in the layout and is faded and shifted by the scroll
        // listener instead of scrolling with the rows.
        mLoadingView = (LoadingView) findViewById(R.id.task_menu_loading_view);
        mNormalNavigateBar = findViewById(R.id.com_menu_list_nav_normal);
        mNormalNavigateBarTitle = (TextView) findViewById(R.id.normal_bar_title);
        mSwipeRefreshExpandableListView = (SwipeRefreshTouchExpandableListView) findViewById(R.id.task_menu_listView);
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mHeaderView = (TaskMenuHeaderView) findViewById(R.id.task_menu_header);
        mStartTaskBt = (Button) findViewById(R.id.task_start_bt);
        mUnSubToolsView = findViewById(R.id.task_menu_tools_bar_unsub);
        mSubToolsView = findViewById(R.id.task_menu_tools_bar_sub);
        mShareButton = findViewById(R.id.bar_more);
        mTaskUpdateBanner = (TaskUpdateBanner) findViewById(R.id.task_menu_banner);
        // Any close action hides the banner; a tap on its title view additionally opens the
        // subtask the banner describes, using the section id it stored, through the same path as a
        // list click.
        mTaskUpdateBanner.setCloseClick(new Function1() {
            @Override
            public Object invoke(Object clickedView) {
                mTaskUpdateBanner.setVisibility(View.GONE);
                if (((View) clickedView).getId() == R.id.view_hjbanner_title) {
                    handleChildClick(
                            mTaskUpdateBanner.getLastUpdatedSubTask(),
                            mTaskUpdateBanner.getLastUpdatedSelectionId());
                }
                return null;
            }
        });

        // The nav bar starts fully transparent and fades in only once the scroll passes the
        // threshold computed in the scroll listener.
        ViewTransforms.setAlpha(mNormalNavigateBar, 0);
        // An empty click listener makes the bar consume taps, so touches on it do not reach views
        // beneath it, even while its alpha is 0.
        mNormalNavigateBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Posted to the view's queue so it runs after the current setup pass; the params pin the
        // quick-return view to the bottom-right corner, 65 dp above the bottom edge.
        mSwipeRefreshExpandableListView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                layoutParams.bottomMargin = DensityUtils.dp2px(TaskMenuActivity.this, 65);
                mSwipeRefreshExpandableListView.setQuickReturnViewLayoutParams(layoutParams);
            }
        });
        // Pull-to-refresh is turned off for this list; the other reload paths are the loading view
        // retry, account changes and subscription results.
        mSwipeRefreshExpandableListView.setRefreshable(false);
        mSwipeRefreshExpandableListView.setIsAutoHideLoadmoreView(true);
        // All expand, collapse and selection calls elsewhere go through this inner
        // ExpandableListView, not the refresh wrapper.
        mExpandableListView = mSwipeRefreshExpandableListView.getRefreshableView();
        mLoadingView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        mExpandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.transparent));
        mExpandableListView.setSelector(getResources().getDrawable(R.drawable.transparent));

        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);
        // The adapter gets the same list instance that requestSectionData later clears and refills
        // in place; the section field is only ever mutated, never reassigned. The task is still
        // null at this point.
        mAdapter = new TaskMenuAdapter(this, mTaskSectionList, null);
        mAdapter.setTask(mCurrentTask);

        mExpandableListView.setAdapter(mAdapter);

        initHeaderView();

        mLoadingView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus loadingStatus) {
                // A tap on the loading view retries only the section request; if the task itself
                // never loaded, requestSectionData just shows the error state again.
                requestSectionData(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
            }
        });

        mStartTaskBt.setOnClickListener(this);
        findViewById(R.id.back_unsub).setOnClickListener(this);
        findViewById(R.id.back_sub).setOnClickListener(this);
        findViewById(R.id.task_start_bt).setOnClickListener(this);
        findViewById(R.id.bar_more).setOnClickListener(this);
    }

    /**
     * 初始化ListView
     */
    private void initHeaderView() {
        LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView.setSummaryOnClickListener(this);
        mHeaderView.setReportOnClickListener(this);

        mEmptyHeaderView = lif.inflate(R.layout.view_task_menu_header_empty,
                mSwipeRefreshExpandableListView.getRefreshableView(), false);
        mEmptyHeaderView.setClickable(false);

        ((SwipeRefreshTouchExpandableListView.TouchListView) mSwipeRefreshExpandableListView.getRefreshableView())
                .addHeaderView(mEmptyHeaderView);
        mSwipeRefreshExpandableListView.setHeaderEnabled(false);
        // Touch interception, header parallax and the title switch in the scroll listener all
        // compare the scroll value against this height.
        mHeaderViewHeight = getResources().getDimension(R.dimen.menu_header_empty_view_height);
        ((SwipeRefreshTouchExpandableListView.TouchListView) mSwipeRefreshExpandableListView.getRefreshableView()).
                setTouchExpandableListViewCallback(new SwipeRefreshTouchExpandableListView.TouchCallback() {
                    @Override
                    public boolean onTouchIntercept(MotionEvent ev) {
                        // Only a down event is examined: it returns true while the list has
                        // scrolled less than the header height and the finger lands inside the
                        // placeholder. mScrollY is the value last stored by the scroll listener,
                        // so both callbacks share it.
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mScrollY >= mHeaderViewHeight) {
                                return false;
                            }

                            return ScrollPositionCalc.isPointInView(ev.getX(), ev.getY(), mEmptyHeaderView);
                        }
                        return false;
                    }
                });


        mUpdateHeader = lif.inflate(R.layout.activity_news_list_header_lastest,
                mSwipeRefreshExpandableListView.getRefreshableView(), false);
        mUpdateTitle = (TextView) mUpdateHeader
                .findViewById(R.id.activity_news_list_header_lastest_title);
        // Must run after mHeaderView is set up, because the scroll listener drives its alpha and
        // translation.
        initListViewScrollListener();
    }


    /**
     * 监听列表滚动事件
     */
    private void initListViewScrollListener() {
        ScrollTracker tracker = ScrollTracker.create();
        mNavHeight = getResources().getDimension(R.dimen.menu_header_nav_height);
        // Each scroll change reports a value that is stored in mScrollY for the touch callback and
        // then drives the nav bar fade, the header parallax and the title text.
        tracker.bindSwipeRefresh(this.mSwipeRefreshExpandableListView,
                mHeaderView, new OnValueChangedListener() {

                    @Override
                    public void onScrollChanged(final int newValue, int maxValue,
                                                boolean isAutoScroll) {
                        mScrollY = newValue;
                        //Nav Bar alpha
                        float alpha = Math.min(1,
                                (DensityUtils.getStatusBarHeight(TaskMenuActivity.this) + newValue - 3.5f
                                        * mNavHeight) / 10);
                        // Alpha is the overshoot past 3.5 nav heights, reduced by the status bar,
                        // over 10 pixels, clamped to 0..1: with status bar 24 and nav height 48
                        // the threshold is 168, so newValue 144 gives 0, 149 gives 0.5 and 154
                        // gives 1.
                        alpha = alpha > 1 ? 1 : (alpha < 0 ? 0 : alpha);
                        ViewTransforms.setAlpha(mNormalNavigateBar, alpha);

                        // While the header is still within its height it fades by scroll and moves
                        // up at a quarter of the scroll speed, e.g. a scroll of 200 shifts it up
                        // 50; beyond that height it keeps its last values.
                        if (mScrollY <= mHeaderViewHeight) {
                            mHeaderView.updateAlphaByScroll(mScrollY);
                            ViewTransforms.setTranslationY(mHeaderView, -newValue * 0.25f);
                        }

                        // The title logic needs task data, so before the task loads only the fade
                        // and parallax run.
                        if (mCurrentTask == null) {
                            return;
                        }
                        // Beyond 1.5 header heights a subscribed task shows its progress instead
                        // of its title; otherwise the title is restored.
                        if (mScrollY - mHeaderViewHeight * 1.5 > 0 && mCurrentTask.isSubscribed()) {
                            String text = String.format("进度%s ", mCurrentTask.getComplete() + "/" + mCurrentTask.getTotal());
                            Spannable spanText = new SpannableString(text);
                            // The colour span starts at index 2, just after the two-character
                            // label, so for complete 3 and total 10 the whole "3/10 " part,
                            // trailing space included, is coloured.
                            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2,
                                    text.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mNormalNavigateBarTitle.setText(spanText);
                        } else {
                            mNormalNavigateBarTitle.setText(mCurrentTask.getTitle());
                        }
                    }
                }, null);

        // Set on the tracker after binding as 220 dp converted to pixels, independent of
        // mHeaderViewHeight.
        tracker.headerHeight = DensityUtils.dp2px(this, 220);
    }

    private void updateHeaderViewStatus(boolean subscribed, boolean shouldAnimator) {
        mHeaderView.switchHeaderState(subscribed, shouldAnimator);
    }

    private void setListeners() {
        this.mDataRequestView.setOnLoadingViewClickListener(this);
        this.mSwipeRefreshExpandableListView.setOnRefreshListener(this);
        mStartTaskBt.setOnClickListener(this);
        // These three registrations are paired with the removals in onDestroy.
        Subscriber.getInstance().addListener(this);
        TaskEventDispatcher.getInstance().addListener(this);
        UserSession.getInstance().addListener((AccountListener) this);
    }

    /**
     * 获取任务ID
     */
    private void getIntentData() {
        // Read once in onCreate; onNewIntent compares incoming ids against it but never updates
        // it.
        mCurrentTaskID = getIntent().getStringExtra("taskid");
    }

    /**
     * 设置HeaderView的数据
     */
    private void setupHeaderData(boolean shouldAnimator) {

        // Before the task loads only the header's unsubscribed state is applied; tool bars and
        // title are left as they are.
        if (mCurrentTask == null) {
            updateHeaderViewStatus(false, shouldAnimator);
            return;
        }
        mHeaderView.setHeaderBlurView(mCurrentTask);
        int subState = mCurrentTask.isSubscribed() ? 1 : 0;
        // lastSubState starts at -1, so the first loaded task always sets the header state;
        // afterwards the header switches only when subscription flips, e.g. 0 to 1 after
        // subscribing, so repeated refreshes do not replay the switch animation.
        if (lastSubState == -1 || subState != lastSubState) {
            updateHeaderViewStatus(mCurrentTask.isSubscribed(), shouldAnimator);
            lastSubState = subState;
        }
        // Exactly one of the two tool bars is visible, chosen by subscription.
        mSubToolsView.setVisibility(mCurrentTask.isSubscribed() ? View.VISIBLE : View.GONE);
        mUnSubToolsView.setVisibility(mCurrentTask.isSubscribed() ? View.GONE : View.VISIBLE);
        // setNavigateBarData reads the title without its own null check and relies on the one
        // above.
        mHeaderView.setupData(mCurrentTask);
        setNavigateBarData();


    }

    /**
     * 设置标题栏数据
     */
    private void setNavigateBarData() {
        mNormalNavigateBarTitle.setText(mCurrentTask.getTitle());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.task_start_bt) {

            // The loading dialog is closed in onSubscribe when the subscription service reports
            // back.
            LoadingDialogManager.getInstance().show(this);
            Subscriber.getInstance().subscribe(this, mCurrentTask, "");
        } else if (id == R.id.back_unsub || id == R.id.back_sub) {
            finish();
        } else if (id == R.id.bar_more) {
            // Tasks that are both complete and done get a different menu list; the popup's click
            // positions refer to whichever array is chosen here.
            List<String> arrayList = new ArrayList(Arrays.asList(getResources().getStringArray(TaskUtils.isTaskComplete(mCurrentTask) && TaskUtils.isTaskDone(mCurrentTask)
                    ? R.array.menu_list_more_completed
                    : R.array.menu_list_more)));
            // With sharing disabled the last entry is dropped, so the share item has to stay last
            // in both arrays.
            if (!AppConfig4.INSTANCE.isEnabled(AppConfigKey.KEY_SHARE)) {
                arrayList.remove(arrayList.size() - 1);
            }

            // getPopup is called twice but returns the same cached popup, so the items are set on
            // the instance that is shown.
            getPopup().setItems(arrayList);

            getPopup().show(v);
        } else if (id == R.id.task_menu_header_unsub_summary) {
            if (mCurrentTask == null) {
                return;
            }

            //简介弹框
            EventTracker2.getInstance()
                    .trackClick(this, "tasklist_task_info")
                    .commit();
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setFirstDescriptionText(mCurrentTask.getDigest());
            dialog.hideLeftButton();
            dialog.setRightButtonRes(R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                long id) {
        // Locked subtasks never open: the toast tells an unsubscribed user to subscribe and a
        // subscribed user that the item is still locked, and returning true consumes the click.
        boolean isUnlock = mAdapter.isChildUnlocked(groupPosition, childPosition);

        if (!isUnlock) {
            if (!mCurrentTask.isSubscribed()) {
                ToastUtils3.showToast(R.string.please_subcribe);
            } else {
                ToastUtils3.showToast(R.string.task_menu_lock_click_tips);
            }
            return true;
        } else {
            mGroupPosition = groupPosition;
            mChildPosition = childPosition;

            // The adapter's group object is the section, and the child index picks the subtask
            // directly from that section's list.
            ExpandableListAdapter adapter = parent.getExpandableListAdapter();
            TaskSection section = (TaskSection) adapter.getGroup(groupPosition);
            // Returns true when the detail screen was started; otherwise false lets the list apply
            // its default child handling.
            if (handleChildClick(section.getSubtasks().get(childPosition), section.getID())) {
                return true;
            }
        }
        return false;
    }

    private boolean handleChildClick(SubTask subTask, String sectionId) {
        // The displayed section list is attached to the task before launching so the detail screen
        // receives the sections as shown; both the list click and the banner title click come
        // through here.
        mCurrentTask.setTaskSections(mTaskSectionList);
        // The extra data records the section id and marks the menu as the source; the boolean from
        // startSubTaskDetail is returned unchanged.
        boolean jumpRes = SubtaskHammer.instance.startSubTaskDetail(this, mCurrentTask, subTask,
                SubtaskDetailIntentExtraData.Companion.getBuilder()
                        .setGroupId(sectionId)
                        .setIntentSource(SubtaskIntentSource.MENU)
                        .build()
        );

        return jumpRes;
    }

    /**
     * Last unlocked group and child tapped, written by onChildClick.
     */
    private int mGroupPosition;
    private int mChildPosition;


    /**
     * Returning false leaves group expand and collapse to the ExpandableListView's default
     * handling.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * The loading view has its own retry listener set in initViews; this DataRequestView callback
     * does nothing.
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {

    }


    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        refreshData();
    }

    /**
     * Reloads with REFRESH, so the section request's onStart does not reset the loading view as
     * the INIT path does.
     */
    private void refreshData() {
        requestTaskInfo(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    /**
     * 获取任务详情数据
     */
    private void requestTaskInfo(final SwipeRefreshPageListView.LoadDataType loadType) {
        // The data request view shows loading until the success or error handler changes it.
        mDataRequestView.setRequestStatus(LoadingStatus.STATUS_LOADING);
        TaskApi.COMPANION.getTask(mCurrentTaskID, new ResultCallback4() {
            @Override
            public void onSuccess(AbsRequestData dataResult, int statusCode, boolean cacheData) {
                handleTaskResult((TaskResult) dataResult, statusCode, cacheData);
            }

            @Override
            public boolean onError(@NonNull AbsRequestData dataResult, int statusCode) {
                return handleTaskError((TaskResult) dataResult, statusCode);
            }

            public void handleTaskResult(TaskResult result, int statusCode, boolean cacheData) {
                // Results arriving after finish are dropped before any view is touched.
                if (isFinishing()) return;
                mDataRequestView.setRequestStatus(LoadingStatus.STATUS_SUCCESS);
                mCurrentTask = result.getData();
                // The new task replaces the old one first; if its template is unsupported the
                // method stops here, leaving adapter, header and sections unchanged.
                if (!TaskUtils.checkTemplateSupported(TaskMenuActivity.this, mCurrentTask, true)) {
                    return;
                }

                mAdapter.setTask(mCurrentTask);
                mAdapter.notifyDataSetChanged();
                // The header update animates here, unlike the subscription paths, which pass
                // false.
                setupHeaderData(true);
                // cacheData is forwarded as isOnlyLoadLocal: a task served from cache leads to a
                // cache-only section request without update tips, a network result to a
                // cache-and-network request with tips.
                requestSectionData(loadType, cacheData);
            }

            public boolean handleTaskError(@NonNull TaskResult data, int statusCode) {
                // Runs the base error handling, then shows the server message only while no
                // sections are on screen, so a failed reload keeps existing content; the method
                // returns true.
                super.onError(data, statusCode);
                if (ListUtils.isEmpty(mTaskSectionList)) {
                    mDataRequestView.setRequestStatusWithMessage(LoadingStatus.STATUS_ERROR, data.getMessage());
                }
                return true;
            }


        });
    }

    /**
     * 请求目录数据
     *
     * @param loadType
     * @param isOnlyLoadLocal
     */
    private void requestSectionData(final SwipeRefreshPageListView.LoadDataType loadType,
                                    final boolean isOnlyLoadLocal) {
        // Without a task there is nothing to request; the error state appears only if the list is
        // also empty.
        if (mCurrentTask == null) {
            if (ListUtils.isEmpty(mTaskSectionList)) {
                mLoadingView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
            }
            return;
        }
        // The start button shows only for unsubscribed tasks.
        mStartTaskBt.setVisibility(mCurrentTask.isSubscribed() ? View.GONE : View.VISIBLE);
        TaskApi.COMPANION.getSections(mCurrentTask.getID(), new ResultCallback4() {
                    @Override
                    public void onSuccess(AbsRequestData dataResult, int statusCode, boolean cacheData) {
                        handleSectionsResult((TaskSectionsResult) dataResult, statusCode, cacheData);
                    }

                    @Override
                    public boolean onError(AbsRequestData dataResult, int statusCode) {
                        return handleSectionsError((TaskSectionsResult) dataResult, statusCode);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading state appears only on the first load with an empty list;
                        // refreshes keep the current rows visible.
                        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                            if (ListUtils.isEmpty(mTaskSectionList)) {
                                mLoadingView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
                            }
                        }
                    }

                    public void handleSectionsResult(TaskSectionsResult result, int statusCode,
                                                     boolean cacheData) {
                        // Base success handling runs even for results that are discarded below.
                        super.onSuccess(result, statusCode);
                        if (isFinishing()) return;
                        // A cached response is ignored once sections are shown, so cache never
                        // overwrites loaded rows; a non-empty list is replaced only by a
                        // non-cached result.
                        if (cacheData && !ListUtils.isEmpty(mTaskSectionList)) {
                            return;
                        }
                        // Cleared and refilled in place because the adapter was given this same
                        // list instance.
                        mTaskSectionList.clear();
                        mTaskSectionList.addAll(result.getDatas());
                        mAdapter.setTask(mCurrentTask);
                        mAdapter.notifyDataSetChanged();
                        // An empty response shows the no-data state and skips scrolling and update
                        // tips.
                        if (ListUtils.isEmpty(mTaskSectionList)) {
                            mLoadingView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                            return;
                        } else {
                            // The share button becomes visible only after a non-empty section
                            // load.
                            mShareButton.setVisibility(View.VISIBLE);
                            mLoadingView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                            // When no target position applies, the first section is expanded
                            // instead.
                            if (!showCurrentTaskPosition()) {
                                mExpandableListView.expandGroup(0);
                            }
                        }
                        // Cache-only loads stop before checking for update tips.
                        if (isOnlyLoadLocal) {
                            return;
                        }
                        showUpdateTips();
                    }

                    public boolean handleSectionsError(TaskSectionsResult result, int statusCode) {
                        // As with the task error, the error state replaces the list only when it
                        // is empty.
                        if (ListUtils.isEmpty(mTaskSectionList)) {
                            mLoadingView.setLoadingStatusWithMessage(LoadingStatus.STATUS_ERROR, result.getMessage());
                        }
                        return super.onError(result, statusCode);
                    }

                },
                isOnlyLoadLocal ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }


    /**
     * Holds the result of the latest update check, read back inside showUpdateTips's callback.
     */
    private LessonCardLatestController mLessonCardLatestController = new LessonCardLatestController();

    private void showUpdateTips() {
        // The check starts before the callback is set; the callback reads the controller's last
        // updated subtask and its time text and hands both to the banner.
        mLessonCardLatestController.checkTaskUpdateTips(mCurrentTask.getID());
        mLessonCardLatestController.setOnResultCallback(new Function0() {
            @Override
            public Object invoke() {
                return updateLastUpdatedBanner();
            }

            public Unit updateLastUpdatedBanner() {
                // Ignored once the activity is finishing.
                if (TaskMenuActivity.this.isFinishing()) return null;
                mTaskUpdateBanner.setLastUpdatedSubTask(mLessonCardLatestController.getLastUpdatedSubTask(), mLessonCardLatestController.getLastTimeStr());
                return null;
            }
        });


    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
// nothing
    }


    @Override
    public void onSubscribe(Task task, boolean isSuccess) {
        // Dismissed before the id check, so a result for any task closes the dialog.
        LoadingDialogManager.getInstance().dismiss();
        // Events before the task loads, or for a different task id compared ignoring case, are
        // ignored.
        if (mCurrentTask == null || !task.getID().equalsIgnoreCase(mCurrentTask.getID())) return;
        if (isSuccess && !isFinishing()) {
            mStartTaskBt.setVisibility(View.GONE);
            mCurrentTask = task;
            setupHeaderData(false);
            mAdapter.notifyDataSetChanged();
            // After a successful subscribe the header switches without animation and sections are
            // reloaded with a network request.
            requestSectionData(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
        }
    }

    @Override
    public void onUnsubscribe(Task task, boolean isSuccess) {
        if (isFinishing()) return;
        LoadingDialogManager.getInstance().dismiss();
        if (mCurrentTask == null || !task.getID().equalsIgnoreCase(mCurrentTask.getID())) return;
        if (isSuccess) {
            mCurrentTask = task;
            mStartTaskBt.setVisibility(View.VISIBLE);
            setupHeaderData(false);
            requestSectionData(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
        }
        // The adapter is refreshed even when unsubscribing failed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the three registrations made in setListeners.
        Subscriber.getInstance().removeListener(this);
        TaskEventDispatcher.getInstance().removeListener(this);
        UserSession.getInstance().removeListener(this);
    }

    @Override
    public void onSubTaskComplete(Task task, String tid, String cid) {
        // Only completion events whose tid equals the displayed task id exactly are handled.
        if (mCurrentTask == null || !mCurrentTask.getID().equals(tid)) return;

        // A task object supplied with the event replaces the current one and brings its own
        // progress count.
        if (task != null) {
            mCurrentTask = task;
        }

        boolean hasUpdate = false;
        // Searches sections in order for the subtask whose id equals cid ignoring case and stops
        // after the first one it changes; already complete subtasks are left alone, so a repeated
        // event changes nothing.
        for (TaskSection taskSection : mTaskSectionList) {
            if (taskSection.getSubtasks() == null) continue;

            for (SubTask subTask : taskSection.getSubtasks()) {
                if (cid.equalsIgnoreCase(subTask.getId())) {
                    if (subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE) {
                        subTask.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                        hasUpdate = true;
                        break;
                    }
                }
            }
            if (hasUpdate) {
                break;
            }
        }
        if (hasUpdate) {
            // Without a new task object the progress is bumped locally, capped at the total: 9 of
            // 10 becomes 10, while 10 of 10 stays 10.
            if (task == null) {
                mCurrentTask.setComplete(
                        Math.min(mCurrentTask.getComplete() + 1, mCurrentTask.getTotal()));
            }
            // Adapter and header are refreshed only when a status actually changed, with no header
            // animation.
            mAdapter.setTask(mCurrentTask);
            mAdapter.notifyDataSetChanged();
            setupHeaderData(false);
        }
    }

    @Override
    public void onSubTaskReading(String tid, String cid) {
        // Passes cid to the adapter as its selected id; the task id is not checked.
        mAdapter.setSelectedId(cid);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLogin(UserInfo user) {
        // Account changes reload the task and its sections through the REFRESH path.
        refreshData();
    }

    @Override
    public void onLogout() {
        refreshData();
    }

    @Override
    public void onModifyAccount(UserInfo user) {

    }


    /**
     * 显示当前任务的位置
     *
     * @return 是否需要滚动到指定位置
     */
    public boolean showCurrentTaskPosition() {
        // Returns false without touching the list when there is no data or no task.
        if (ListUtils.isEmpty(mTaskSectionList) || mCurrentTask == null) {
            return false;
        }
        // Every group is collapsed first so only the target section ends up expanded.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mExpandableListView.collapseGroup(i);
        }
        // For an unsubscribed task the first section opens without animation and the list jumps to
        // the top after a 500 ms delay; the method returns true.
        if (!mCurrentTask.isSubscribed()) {
            mExpandableListView.expandGroup(0, false);
            mExpandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExpandableListView.setSelection(0);
                }
            }, 500);
            return true;
        }
        for (int i = 0; i < mTaskSectionList.size(); i++) {
            TaskSection taskSection = mTaskSectionList.get(i);
            // Only the first section with a current subtask is examined; the break below ends the
            // search after it, whether or not that subtask is found in its list.
            if (taskSection.getCurrentSubTask() == null) continue;
            mExpandableListView.collapseGroup(i);
            for (int j = 0; j < taskSection.getSubtasks().size(); j++) {
                if (taskSection.getCurrentSubTask().getId().equalsIgnoreCase(taskSection.getSubtasks().get(j).getId())) {
                    mExpandableListView.expandGroup(i);
                    //中间章节保留两个，此处若越界，边界矫正即可
                    if ((i + j) >= 3) {
                        // With section i and row j the selection lands one section and two rows
                        // earlier, both clamped at 0: i=2, j=4 selects child 2 of group 1; i=0,
                        // j=3 selects child 1 of group 0; i=0, j=2 sums to 2 and scrolls to the
                        // top instead.
                        mExpandableListView.setSelectedChild(Math.max(0, i - 1), Math.max(0, j - 2), false);
                    } else {
                        mExpandableListView.setSelection(0);
                    }
                    return true;
                }
            }
            break;
        }
        // When no current subtask was located, group 0 is expanded and false is returned, and the
        // caller then expands group 0 as well.
        mExpandableListView.expandGroup(0);
        return false;
    }

}
