/*
 * Shows one task as collapsible sections of subtasks under a parallax header, and lets the user
 * subscribe, give up, share, edit a plan or open a subtask. Loading runs in two steps:
 * loadTaskData fetches the task, and its success handler then fetches the sections, reading only
 * from cache when the task itself came from cache. The task, the section list and the remembered
 * child position are shared state. They are updated both by those request callbacks and by events
 * from the subscriber, login, task event and JS bridge registries, which the activity joins in
 * onCreate and leaves in onDestroy. Header fading, the title text and the list position are all
 * derived from task and scrollY.
 */
package com.quavivik.normandy.app.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.android.common.apiframework.BaseAPI;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.loading.LoadingView;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.app.task.cet46.TaskReportEmptyActivity;
import com.quavivik.normandy.base.BaseActivity;
import com.quavivik.normandy.common.server.Subscriber;
import com.quavivik.normandy.data.apimodel.plan.PlanChange;
import com.quavivik.normandy.data.apimodel.task.SubTask;
import com.quavivik.normandy.data.apimodel.task.Task;
import com.quavivik.normandy.data.apimodel.task.TaskResult;
import com.quavivik.normandy.data.apimodel.task.TaskSection;
import com.quavivik.normandy.data.apimodel.task.TaskSectionsResult;
import com.quavivik.normandy.util.task.TaskIntentHelper;
import com.quavivik.normandy.view.SwipeRefreshTouchExpandableListView;
import com.quavivik.normandy.view.TaskMenuHeaderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import support.ActionTracker;
import support.BottomBarHelper;
import support.ConfirmDialog;
import support.DensityUtil2;
import support.ExerciseManager;
import support.HeaderScrollHelper;
import support.HeaderViewScrollListener;
import support.JSBridgeManager;
import support.JsBridge;
import support.ListUtils;
import support.LoadingDialogManager;
import support.LoadingViewClickListener;
import support.LoginStateManager;
import support.MenuVisibilityListener;
import support.MoreMenu;
import support.PlanHelper;
import support.PlanManager;
import support.PlanResultListener;
import support.PlanStateManager;
import support.RequestCallback;
import support.ShareHelper;
import support.SubTaskListener;
import support.SubscribeListener;
import support.TaskCommentApi;
import support.TaskCommentConverter;
import support.TaskEventCenter;
import support.ToastUtils;
import support.TouchHelper;
import support.ViewAnimUtils;

public class TaskMenuActivity extends BaseActivity implements View.OnClickListener,
        LoadingViewClickListener,
        SwipeRefreshAdapterViewBase.PullRefreshListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, SubscribeListener, SubTaskListener, MenuVisibilityListener, PlanResultListener, PlanHelper.Listener, PlanManager.Listener {

    /**
     * Nav bar height in pixels; the navigate bar starts to fade in only once the status bar height
     * plus the scroll offset passes 3.5 times this value.
     */
    private float headerNavHeight;
    private Task task;
    /**
     * Filled in place by the sections request and never reassigned, because this same list object
     * is handed to the adapter in initViews.
     */
    private List<TaskSection> taskSections = new ArrayList<>();
    /**
     * Taken from the serialized task when the intent carries one, otherwise from the "taskid"
     * extra; it stays null when neither is present.
     */
    private String taskId;
    private BottomBarHelper bottomBarHelper;

    @Bind(R.id.task_menu_tools_bar_sub)
    protected View mSubToolsView;

    @Bind(R.id.task_menu_tools_bar_parent)
    protected View mBottomBarView;

    @Bind(R.id.task_menu_tools_bar_unsub)
    protected View mUnSubToolsView;

    @Bind(R.id.com_menu_list_nav_normal)
    public View mNormalNavigateBar;

    @Bind(R.id.task_start_bt)
    protected Button mStartTaskBt;

    @Bind(R.id.task_menu_loading_view)
    public LoadingView mLoadingView;

    @Bind(R.id.task_menu_header)
    protected TaskMenuHeaderView mHeaderView;

    @Bind(R.id.task_menu_listView)
    protected SwipeRefreshTouchExpandableListView mSwipeRefreshExpandableListView;

    @Bind(R.id.normal_bar_title)
    public TextView mNormalNavigateBarTitle;

    protected DataRequestView mDataRequestView;

    protected TaskMenuAdapter mAdapter;

    protected View mEmptyHeaderView, mUpdateHeader;

    protected TextView mUpdateTitle;

    protected ExpandableListView mExpandableListView;

    /**
     * Group and child of the last enabled child that was clicked; onNextCETSubTask advances from
     * here and onStudyAgainSubTask reads it.
     */
    private int selectedGroupPosition;

    private int selectedChildPosition;

    private View footerView;


    /**
     * -1 means the header has not been switched yet; otherwise the value is 1 for subscribed and 0
     * for not, so the header switch only runs again when that state changes.
     */
    private int lastSubscribedState = -1;
    /**
     * Height in pixels of the spacer header at the top of the list; the scroll and touch handling
     * compare scrollY against it.
     */
    private float emptyHeaderHeight;
    /**
     * Last offset reported by the header scroll listener, read by the touch intercept callback.
     */
    private int scrollY = 0;

    private PlanHelper planHelper;

    private PlanManager planManager;

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    /**
     * ButterKnife.bind fills the view fields everything after it uses, and readIntent runs before
     * PlanHelper because PlanHelper takes taskId. initViews must run before registerListeners,
     * which uses mDataRequestView, and bindBackButton comes last because it draws the header and
     * starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_menu);
        ButterKnife.bind(this);
        readIntent();
        planHelper = new PlanHelper(this, taskId, this);
        planManager = new PlanManager();
        initViews();
        registerListeners();
        initMoreMenu();
        bindBackButton();
        JSBridgeManager.getInstance().setPreload(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The id comes from the "taskid" extra and falls back to the id of the serialized task.
        String newTaskId = intent.getStringExtra("taskid");
        Task newTask = (Task) intent.getSerializableExtra("menu_task_obj");
        if (newTaskId == null && newTask != null) {
            newTaskId = newTask.getID();
        }
        // Only a different task, with ids compared ignoring case, is acted on: the intent is
        // started again with its flags reset to 0, and this instance keeps its current task. A
        // null or matching id does nothing.
        if (newTaskId != null && !newTaskId.equalsIgnoreCase(taskId)) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    @Override
    protected void onPauseBI() {
        // Every page-track event carries the task id under the "taskid" key.
        HashMap<String, String> trackValues = new HashMap<>();
        trackValues.put("taskid", taskId);
        ActionTracker.getInstance().trackPage(this, trackValues);
    }

    /**
     * Draws whatever the intent supplied, which is the unsubscribed header while task is still
     * null, and then starts the INIT load, which shows the loading state only while no sections
     * are present.
     */
    private void bindBackButton() {
        updateTaskViews(true);
        loadTaskData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    private void initMoreMenu() {
        moreMenu = new MoreMenu(this);
        moreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the item order of the string arrays chosen for bar_more in
                // onClick: 0 shows the task digest, 1 asks to give up or remove the task, and 2
                // shares it.
                switch (position) {
                    case 0:
                        if (task == null) {
                            return;
                        }
                        ActionTracker.getInstance().trackEvent(TaskMenuActivity.this, "tasklist_task_info").commit();
                        final ConfirmDialog dialog = new ConfirmDialog(TaskMenuActivity.this);
                        dialog.setContent(task.getDigest());
                        dialog.hideTitle();
                        dialog.setPositiveButton(R.string.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    case 1:
                        final ConfirmDialog confirmDialog = new ConfirmDialog(TaskMenuActivity.this);
                        // The title reads as removal for a finished task and as giving up
                        // otherwise; confirming unsubscribes, and the loading dialog shown here is
                        // dismissed in onUnsubscribe.
                        confirmDialog.setTitle(getString(TaskCommentConverter.isFinished(task) ? R.string.task_men_remove_title : R.string.task_men_giveup_title));
                        confirmDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                ActionTracker.getInstance().trackEvent(TaskMenuActivity.this, "tasklist_task_delete").commit();
                                LoadingDialogManager.getInstance().show(TaskMenuActivity.this);
                                Subscriber.getInstance().unsubscribe(TaskMenuActivity.this, task, "");
                            }
                        });
                        confirmDialog.show();
                        break;
                    case 2:
                        if (task == null) {
                            return;
                        }
                        ShareHelper.share(TaskMenuActivity.this, task.getID(), "subtask", TaskCommentConverter.getShareTitle(TaskMenuActivity.this, task), task.getDigest(), task.getImageUrl(), TaskCommentConverter.getShareEnabled(task));
                        break;
                }
            }
        });
    }

    private MoreMenu moreMenu;

    private void initViews() {
        bottomBarHelper = new BottomBarHelper(mBottomBarView);
        ViewAnimUtils.setAlpha(mNormalNavigateBar, 0);
        // An empty listener makes the nav bar clickable, so taps on it are consumed there instead
        // of reaching the list below, even while its alpha is 0.
        mNormalNavigateBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The quick-return view is anchored at the bottom right with a bottom margin of 65dp
        // converted to pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = DensityUtil2.dip2px(this, 65);
        mSwipeRefreshExpandableListView.setQuickReturnViewLayoutParams(params);
        mSwipeRefreshExpandableListView.setRefreshable(false);
        mSwipeRefreshExpandableListView.setIsAutoHideLoadmoreView(true);
        mExpandableListView = (ExpandableListView) mSwipeRefreshExpandableListView.getListView();
        mDataRequestView = (DataRequestView) this.findViewById(R.id.data_request_view);
        // Stays in the loading state until a sections response decides between success, no data
        // and error.
        mLoadingView.updateStatus(LoadingStatus.STATUS_LOADING);
        // A transparent drawable hides both the default group arrow and the press highlight.
        mExpandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.transparent));
        mExpandableListView.setSelector(getResources().getDrawable(R.drawable.transparent));
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.view_task_menu_footer, mExpandableListView, false);
        mExpandableListView.addFooterView(footerView);
        // The adapter may receive a null task here; loadTaskData sets the task again once it
        // arrives.
        mAdapter = new TaskMenuAdapter(this, taskSections, null);
        mAdapter.setTask(task);
        mExpandableListView.setAdapter(mAdapter);
        initHeader();
        mLoadingView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                // Retry from the error state reloads only the sections, from cache and network,
                // or the whole task when it has not loaded yet.
                if (task == null) {
                    loadTaskData(SwipeRefreshPageListView.LoadDataType.REFRESH);
                    return;
                }
                loadTaskSections(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
            }
        });
    }

    private void initHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView.setPlanOnClickListener(this);
        mHeaderView.setSummaryOnClickListener(this);
        mHeaderView.setReportOnClickListener(this);
        // A non-clickable spacer header sits at the top of the list, and its height,
        // emptyHeaderHeight, is the threshold the touch and scroll handling below works from.
        mEmptyHeaderView = inflater.inflate(R.layout.view_task_menu_header_empty, mSwipeRefreshExpandableListView.getListView(), false);
        mEmptyHeaderView.setClickable(false);
        ((SwipeRefreshTouchExpandableListView.TouchExpandableListView) mSwipeRefreshExpandableListView.getListView()).addHeaderView(mEmptyHeaderView);
        mSwipeRefreshExpandableListView.refreshComplete(false);
        emptyHeaderHeight = getResources().getDimension(R.dimen.menu_header_empty_view_height);
        ((SwipeRefreshTouchExpandableListView.TouchExpandableListView) mSwipeRefreshExpandableListView.getListView()).setTouchExpandableListViewCallback(new SwipeRefreshTouchExpandableListView.TouchInterceptCallback() {
            @Override
            public boolean onInterceptTouch(MotionEvent event) {
                // Only down events are judged. Once scrollY reaches the spacer height the answer
                // is false; before that it is whether the touch lands inside the spacer.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (scrollY >= emptyHeaderHeight) {
                        return false;
                    }
                    return TouchHelper.isTouchInView(event.getX(), event.getY(), mEmptyHeaderView);
                }
                return false;
            }
        });

        mUpdateHeader = inflater.inflate(R.layout.activity_news_list_header_lastest, mSwipeRefreshExpandableListView.getListView(), false);
        mUpdateTitle = ButterKnife.findById(mUpdateHeader, R.id.activity_news_list_header_lastest_title);

        initScrollListener();
    }

    private void initScrollListener() {
        HeaderScrollHelper headerHelper = HeaderScrollHelper.getInstance();
        headerNavHeight = getResources().getDimension(R.dimen.menu_header_nav_height);
        HeaderViewScrollListener scrollListener = new HeaderViewScrollListener() {
            @Override
            public void onScroll(int offset, int maxOffset, boolean isHandleAction) {
                scrollY = offset;
                // The fade spans 10 pixels past the threshold. For example, with a status bar of
                // 50, headerNavHeight 40 and offset 95, the value is (145 - 140) / 10 = 0.5.
                float normal = Math.min(1, ((DensityUtil2.getStatusBarHeight(TaskMenuActivity.this) + offset) - headerNavHeight * 3.5f) / 10.0f);
                // Clamped to 0..1, because Math.min only caps the top and the value goes negative
                // before the threshold.
                ViewAnimUtils.setAlpha(mNormalNavigateBar, normal > 1 ? 1 : normal < 0 ? 0 : normal);
                // Within the spacer height the header moves up at a quarter of the scroll
                // distance, so offset 200 gives translationY -50. The mask value casts 1 - alpha
                // to int, so it is 1 only while the bar is fully transparent and 0 otherwise.
                if (scrollY <= emptyHeaderHeight) {
                    mHeaderView.setMaskAlpha((int) (1 - mNormalNavigateBar.getAlpha()));
                    ViewAnimUtils.setTranslationY(mHeaderView, -offset * 0.25f);
                }
                if (task == null) {
                    return;
                }
                // Past 1.5 spacer heights a subscribed task shows its progress instead of its
                // name. For example, complete 3, total 10, dailyComplete 7 and dailyCount 5 give
                // "进度3/10 计划5/5", with the daily figure capped by Math.min.
                if ((scrollY - emptyHeaderHeight * 1.5) > 0 && task.isSubscribed()) {
                    boolean hasPlan = TaskCommentConverter.hasPlan(task);
                    String result;
                    if (hasPlan) {
                        result = String.format("进度%s 计划%s", task.getComplete() + "/" + task.getTotal(), Math.min(task.getPlan().getDailyComplete(), task.getPlan().getDailyCount()) + "/" + task.getPlan().getDailyCount());
                    } else {
                        result = String.format("进度%s ", task.getComplete() + "/" + task.getTotal());
                    }
                    Spannable spannableComplete = new SpannableString(result);
                    {
                        if (hasPlan) {
                            // The spans start at 2 to skip the two-character prefix. For "进度3/10
                            // 计划5/5" pos is 7, so 2..7 colors "3/10 " and 9..12 colors "5/5",
                            // skipping the two characters of 计划.
                            int pos = result.indexOf("计划");
                            spannableComplete.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableComplete.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), pos + 2, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableComplete.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    mNormalNavigateBarTitle.setText(spannableComplete);
                } else {
                    mNormalNavigateBarTitle.setText(task.getTitle());
                }
            }
        };
        // HeaderScrollHelper is a shared instance, and the trigger height is set after bind as
        // 220dp converted to pixels.
        headerHelper.bind(mSwipeRefreshExpandableListView, mHeaderView, scrollListener, null);
        headerHelper.triggerHeight = DensityUtil2.dip2px(this, 220);
    }

    private void updateHeaderState(boolean isSubscribed, boolean isAnimEnable) {
        mHeaderView.switchSubscribeState(isSubscribed, isAnimEnable);
    }

    /**
     * False while no task is loaded or when its report URL is null or empty.
     */
    private boolean hasReportUrl() {
        if (task == null) {
            return false;
        }
        return !TextUtils.isEmpty(task.getReportUrl());
    }

    /**
     * Each of the four singleton registrations here is undone in onDestroy; the data request
     * view's retry click lands in the empty onLoadingViewClicked of this class.
     */
    private void registerListeners() {
        mDataRequestView.setOnLoadingViewClickListener(this);
        mSwipeRefreshExpandableListView.setOnRefreshListener(this);
        mStartTaskBt.setOnClickListener(this);
        Subscriber.getInstance().addListener(this);
        LoginStateManager.getInstance().addListener(this);
        TaskEventCenter.getInstance().addListener((MenuVisibilityListener) this);
        JsBridge.getInstance().register(this);
    }

    /**
     * A serialized task wins over the plain id, and taskId then mirrors that task's id.
     */
    private void readIntent() {
        Intent intent = getIntent();
        this.task = (Task) intent.getSerializableExtra("menu_task_obj");
        if (task == null) {
            taskId = intent.getStringExtra("taskid");
        } else {
            taskId = task.getID();
        }
    }

    /**
     * With no task only the header's unsubscribed state is applied; otherwise the blur image, the
     * tool bars, the report button, the header data and the title all follow the task.
     */
    private void updateTaskViews(boolean isAnimEnable) {
        if (task == null) {
            updateHeaderState(false, isAnimEnable);
            return;
        }
        mHeaderView.setHeaderBlurView(task);
        boolean subscribed = task.isSubscribed();
        int state = subscribed ? 1 : 0;
        // The first call always switches the header; later calls switch it only when the
        // subscribed state flips, so the animation does not replay on every refresh.
        if (lastSubscribedState == -1 || state != lastSubscribedState) {
            updateHeaderState(task.isSubscribed(), isAnimEnable);
            lastSubscribedState = state;
        }
        // Exactly one of the two tool bars is visible, matching the subscribed state.
        mSubToolsView.setVisibility(task.isSubscribed() ? View.VISIBLE : View.GONE);
        mUnSubToolsView.setVisibility(task.isSubscribed() ? View.GONE : View.VISIBLE);
        // The report button needs both a report URL and a subscription.
        mHeaderView.mHeaderViewReportView.setVisibility(hasReportUrl() && task.isSubscribed() ? View.VISIBLE : View.GONE);
        mHeaderView.setupData(task);
        updateTitle();
    }

    /**
     * Reached only through updateTaskViews after its null check, so task is set here.
     */
    private void updateTitle() {
        mNormalNavigateBarTitle.setText(task.getTitle());
    }

    /**
     * Handles the four ids wired by the generated binder plus the plan, summary and report clicks
     * the header forwards through the listeners set in initHeader; any other id falls through with
     * no effect.
     */
    @OnClick({R.id.back_sub, R.id.back_unsub, R.id.task_start_bt, R.id.bar_more})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_unsub:
            case R.id.back_sub:
                onBackPressed();
                break;
            case R.id.task_men_header_report_button:
                if (task == null) {
                    return;
                }
                // With no completed subtasks or no report URL the empty-report screen opens;
                // otherwise the report URL loads in the web view with the JS bridge attached.
                if (task.getComplete() == 0 || TextUtils.isEmpty(task.getReportUrl())) {
                    Intent intent = new Intent(this, TaskReportEmptyActivity.class);
                    startActivity(intent);
                } else {
                    JSWebViewActivity.start(this, task.getReportUrl(), JsBridge.getInstance(), false);
                }
                break;
            case R.id.task_start_bt:
                // Subscribes only when AccountHelper.requireLogin returns true; the result arrives
                // in onSubscribe, which dismisses this loading dialog.
                if (AccountHelper.requireLogin(this, true)) {
                    LoadingDialogManager.getInstance().show(this);
                    Subscriber.getInstance().subscribe(this, task, "");
                }
                break;
            case R.id.bar_more:
                // A finished task with an editable plan gets the completed item list; every other
                // case gets the regular one, and the item positions are handled in initMoreMenu.
                this.moreMenu.setItems(Arrays.asList(getResources().getStringArray(TaskCommentConverter.isFinished(task) && TaskCommentConverter.isPlanEditable(task) ? R.array.menu_list_more_completed : R.array.menu_list_more)));
                this.moreMenu.showAsDropDown(view);
                break;
            case R.id.task_menu_header_sub_plan_view:
                if (task == null) {
                    return;
                }
                // With an editable plan, a finished task is shared with a completion title and an
                // unfinished one opens plan settings, with tracking. With a plan that cannot be
                // edited, a finished task only shows an edit tip and an unfinished one opens plan
                // settings, without tracking.
                if (TaskCommentConverter.isPlanEditable(task)) {
                    if (TaskCommentConverter.isFinished(task)) {
                        ShareHelper.share(this, task.getID(), "subtask", getString(R.string.task_complete_dialog_share, task.getTitle()), task.getDigest(), task.getImageUrl(), TaskCommentConverter.getShareEnabled(task));
                    } else {
                        ActionTracker.getInstance().trackEvent(this, "task_add_plan").commit();
                        planHelper.openPlanSetting(this, task);
                    }
                } else {
                    if (TaskCommentConverter.isFinished(task)) {
                        ToastUtils.showToast(R.string.task_menu_edit_tips);
                    } else {
                        planHelper.openPlanSetting(this, task);
                    }
                }
                break;
            case R.id.task_menu_header_unsub_summary:
                if (task == null) {
                    return;
                }
                ActionTracker.getInstance().trackEvent(this, "tasklist_task_info").commit();
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setContent(task.getDigest());
                dialog.hideTitle();
                dialog.setPositiveButton(R.string.close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A locked child is consumed without opening. After the login check it tells the user to
        // subscribe first, or, when already subscribed, that the item is still locked.
        boolean childEnabled = mAdapter.isChildEnabled(groupPosition, childPosition);
        if (!childEnabled) {
            if (AccountHelper.requireLogin(this, true)) {
                if (!task.isSubscribed()) {
                    ToastUtils.showToast(R.string.please_subcribe);
                } else {
                    ToastUtils.showToast(R.string.task_menu_lock_click_tips);
                }
            }
            return true;
        }
        // Remembered before opening so the CET next and restart callbacks can find the subtask
        // that was started.
        selectedGroupPosition = groupPosition;
        selectedChildPosition = childPosition;
        // The click counts as handled only when TaskIntentHelper actually opened something.
        if (startSubTask((SubTask) ((TaskSection) parent.getExpandableListAdapter().getGroup(groupPosition)).getSubtasks().get(childPosition))) {
            return true;
        }
        return false;
    }

    /**
     * Attaches the current section list to the task before handing both to TaskIntentHelper, and
     * returns openSubTask's result.
     */
    private boolean startSubTask(SubTask subTask) {
        task.setTaskSections(taskSections);
        return TaskIntentHelper.openSubTask(this, task, subTask, TaskIntentHelper.IntentSource.MENU);
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves group expand and collapse to the list's default handling.
        return false;
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus currentStatus) {

    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        refreshData();
    }

    private void refreshData() {
        loadTaskData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    /**
     * The callback may deliver a cached result and a network result, and each success reloads the
     * header and then the sections.
     */
    private void loadTaskData(final SwipeRefreshPageListView.LoadDataType loadType) {
        TaskCommentApi.requestTask(taskId, new RequestCallback<TaskResult>() {
            @Override
            public void onRequestSuccess(TaskResult data, int dataType, boolean isCache) {
                handleTaskSuccess(data, dataType, isCache);
            }

            public void handleTaskSuccess(TaskResult data, int dataType, boolean isCache) {
                // A response that arrives after the activity started finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                task = data.getData();
                // task is replaced before validation, so an invalid result still overwrites the
                // field even though nothing is redrawn.
                if (!TaskCommentConverter.checkTaskValid(TaskMenuActivity.this, task, true)) {
                    return;
                }
                mAdapter.setTask(task);
                mAdapter.notifyDataSetChanged();
                updateTaskViews(true);
                // Sections are requested from cache only when this task came from cache, and from
                // cache and network otherwise.
                loadTaskSections(loadType, isCache);
                // Plan editing is enabled only for a plan with a positive daily count.
                planHelper.setPlanEnabled(task.getPlan() != null && task.getPlan().getDailyCount() > 0);
                planHelper.setEditDone(task.getEditStatus() == Task.TaskEditStatus.DONE);
                // The plan text view is bound only for subscribed tasks.
                if (planManager != null && task.isSubscribed()) {
                    planManager.bindPlanView(TaskMenuActivity.this, mHeaderView.mHeaderViewSubPlanTextView, task, TaskMenuActivity.this);
                }
            }

            @Override
            public boolean onRequestFail(TaskResult data, int dataType) {
                super.onRequestFail(data, dataType);
                return handleTaskFailure(data, dataType);
            }

            public boolean handleTaskFailure(TaskResult data, int dataType) {
                // The error state appears only while the list is empty, so a failed refresh leaves
                // already loaded sections on screen.
                if (ListUtils.isEmpty(taskSections)) {
                    mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                }
                return true;
            }
        });
    }

    private void loadTaskSections(final SwipeRefreshPageListView.LoadDataType loadType, final boolean isCache) {
        // The start button is shown only while the task is unsubscribed.
        mStartTaskBt.setVisibility(task.isSubscribed() ? View.GONE : View.VISIBLE);
        TaskCommentApi.requestTaskSections(task.getID(), new RequestCallback<TaskSectionsResult>() {

            @Override
            public void onRequestSuccess(TaskSectionsResult data, int dataType, boolean isCache) {
                handleSectionsSuccess(data, dataType, isCache);
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // A loading spinner shows only for the first load on an empty list, so refreshes
                // never blank the visible sections.
                if ((loadType == SwipeRefreshPageListView.LoadDataType.INIT) && (ListUtils.isEmpty(taskSections))) {
                    mLoadingView.updateStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            public void handleSectionsSuccess(TaskSectionsResult data, int type, boolean isCache) {
                super.onRequestSuccess(data, type);
                if (isFinishing()) {
                    return;
                }
                // 如果重复数据跳出，不做处理
                if (isCache && !ListUtils.isEmpty(taskSections)) {
                    return;
                }
                // The list is refilled in place, and the adapter is notified afterwards.
                taskSections.clear();
                taskSections.addAll(data.getDatas());
                mAdapter.setTask(task);
                mAdapter.notifyDataSetChanged();
                if (ListUtils.isEmpty(taskSections)) {
                    mLoadingView.updateStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    mLoadingView.updateStatus(LoadingStatus.STATUS_SUCCESS);
                    // The fallback expands group 0 whenever showCurrentTaskPosition reports that
                    // it did not position the list.
                    if (!showCurrentTaskPosition()) {
                        mExpandableListView.expandGroup(0);
                    }
                }
            }

            @Override
            public boolean onRequestFail(TaskSectionsResult data, int dataType) {
                // Same rule as the task failure: the error state appears only while no sections
                // are shown.
                if (ListUtils.isEmpty(taskSections)) {
                    mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                }
                return super.onRequestFail(data, dataType);
            }
        }, isCache ? BaseAPI.RequestType.CACHE_ONLY : BaseAPI.RequestType.CACHE_AND_NET);
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {

    }

    @Override
    public void onSubscribe(Task t, boolean success) {
        LoadingDialogManager.getInstance().dismiss();
        // The loading dialog closes for any result, but only an event for this task, with ids
        // compared ignoring case, changes the screen.
        if (task == null || !t.getID().equalsIgnoreCase(task.getID())) {
            return;
        }
        if (success && !isFinishing()) {
            // The plan view is bound with the task held before replacement, and task becomes t
            // just after.
            planManager.bindPlanView(TaskMenuActivity.this, mHeaderView.mHeaderViewSubPlanTextView, task, TaskMenuActivity.this);
            mStartTaskBt.setVisibility(View.GONE);
            task = t;
            updateTaskViews(false);
            mAdapter.notifyDataSetChanged();
            // Sections are reloaded from cache and network so that lock states follow the new
            // subscription.
            loadTaskSections(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
            // A plan created by this subscription opens plan settings with the success title.
            if (TaskCommentConverter.isPlanJustCreated(t)) {
                planHelper.openPlanSettingWithTitle(this, task, getString(R.string.task_plan_dialog_title_make_succeed));
            }
        }
    }

    @Override
    public void onUnsubscribe(Task t, boolean success) {
        // When finishing it returns before dismissing the loading dialog.
        if (isFinishing()) {
            return;
        }
        // Plan editing is disabled for any unsubscribe event, including failed ones and ones for
        // other tasks.
        planHelper.setPlanEnabled(false);
        LoadingDialogManager.getInstance().dismiss();
        if (task == null || !t.getID().equalsIgnoreCase(task.getID())) {
            return;
        }
        if (success) {
            task = t;
            mStartTaskBt.setVisibility(View.VISIBLE);
            updateTaskViews(false);
            loadTaskSections(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
        }
        // The adapter is notified even when the unsubscribe failed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Subscriber.getInstance().removeListener(this);
        LoginStateManager.getInstance().removeListener(this);
        TaskEventCenter.getInstance().removeListener(this);
        JsBridge.getInstance().unregister(this);
    }

    @Override
    public void onSubTaskComplete(Task updatedTask, String taskId, String subTaskId) {
        // Events for other tasks are ignored; here the id comparison is case-sensitive.
        if (task == null || !task.getID().equals(taskId)) {
            return;
        }
        if (updatedTask != null) {
            task = updatedTask;
        }
        boolean needUpdate = false;
        // Marks only the first matching subtask that is not yet complete, so a repeated event for
        // the same subtask changes nothing and is not counted twice.
        OUT: for (TaskSection ts : taskSections) {
            for (SubTask st : ts.getSubtasks()) {
                if (subTaskId.equalsIgnoreCase(st.getId())) {
                    if (st.getStatus() != SubTask.SubTaskStatus.COMPLETE) {
                        // 更新subtask的状态
                        st.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                        needUpdate = true;
                        break OUT;
                    }
                }
            }
        }
        if (needUpdate) {
            // 更新完毕后刷新界面
            if (updatedTask == null) {
                // Without a task from the sender, the counts are bumped locally: complete is
                // capped at total, so 10 of 10 stays 10, while the daily plan count has no cap.
                task.setComplete(Math.min((task.getComplete() + 1), task.getTotal()));
                if (task.getPlan() != null) {
                    task.getPlan().setDailyComplete(task.getPlan().getDailyComplete() + 1);
                }
            }
            mAdapter.setTask(task);
            mAdapter.notifyDataSetChanged();
            updateTaskViews(false);
        }
    }

    @Override
    public void onSubTaskReading(String taskId, String subTaskId) {
        // The subtask being read is highlighted without any check of the task id.
        mAdapter.setCurrentSubTaskId(subTaskId);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLogin(UserInfo info) {
        // A login or logout reloads the whole task, because its subscription and lock states
        // depend on the account.
        refreshData();
    }

    @Override
    public void onLogout() {
        refreshData();
    }

    @Override
    public void onModifyAccount(UserInfo info) {

    }

    /**
     * Expands and scrolls to the section holding the current subtask and returns true when it did.
     * It returns false when a plan is active, when nothing is loaded, or when no current subtask
     * is found, and in that last case it expands group 0 itself.
     */
    public boolean showCurrentTaskPosition() {
        if (planManager.isPlanActive(task)) {
            return false;
        }
        if (ListUtils.isEmpty(taskSections) || task == null) {
            return false;
        }
        // Every group is collapsed first, so only the chosen section ends up open.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mExpandableListView.collapseGroup(i);
        }
        // An unsubscribed task opens its first section without animation, and the jump to the top
        // is posted 500ms later.
        if (!task.isSubscribed()) {
            mExpandableListView.expandGroup(0, false);
            mExpandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExpandableListView.setSelection(0);
                }
            }, 500);
            return true;
        }
        // Only the first section with a current subtask is examined; if its id matches none of
        // that section's subtasks, the break falls through to the group 0 fallback.
        for (int i = 0; i < taskSections.size(); i++) {
            TaskSection ts = taskSections.get(i);
            if (ts.getCurrentSubTask() != null) {
                mExpandableListView.collapseGroup(i);
                for (int j = 0; j < ts.getSubtasks().size(); j++) {
                    if (ts.getCurrentSubTask().getId().equalsIgnoreCase(ts.getSubtasks().get(j).getId())) {
                        mExpandableListView.expandGroup(i);
                        // Near the top it simply scrolls to 0; otherwise it selects a child in the
                        // group before, two children earlier. For example, i 2 and j 4 select
                        // child 2 of group 1.
                        if (i + j >= 3) {
                            mExpandableListView.setSelectedChild(Math.max(0, i - 1), Math.max(0, j - 2), false);
                        } else {
                            mExpandableListView.setSelection(0);
                        }
                        return true;
                    }
                }
                break;
            }
        }
        mExpandableListView.expandGroup(0);
        return false;
    }

    @Override
    public void onAccompleteCETSubTask(String taskId, String subTaskId) {
        // A completed CET subtask reloads the whole task, and shared plan state is refreshed when
        // the task has a plan.
        refreshData();
        if (TaskCommentConverter.hasPlan(task)) {
            PlanStateManager.getInstance().refresh();
        }
    }

    @Override
    public void onNextCETSubTask(String taskId, String subTaskId) {
        // Stops when the next position would run past the size of the section's sub list; with 5
        // entries and child 4 selected, 5 <= 5 returns.
        if (taskSections.get(selectedGroupPosition).getSubList().size() <= selectedChildPosition + 1) {
            return; // last task of the section
        }
        // The remembered child advances, so repeated calls walk through the section one subtask at
        // a time.
        selectedChildPosition++;
        SubTask subTask = taskSections.get(selectedGroupPosition).getSubtasks().get(selectedChildPosition);
        startSubTask(subTask);
        ActionTracker.getInstance().trackEvent(this, "task_exercise_result_goon").addParam("subtaskid", subTask.getId()).commit();
        // The exercise refresh runs 200ms after the next subtask is opened, posted through
        // mDataRequestView.
        mDataRequestView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExerciseManager.getInstance().refresh();
            }
        }, 200);
    }

    @Override
    public void onStudyAgainSubTask(String taskId, String subTaskId) {
        // Only tracks the restart, using the remembered subtask; nothing is reopened here.
        SubTask subTask = taskSections.get(selectedGroupPosition).getSubtasks().get(selectedChildPosition);
        ActionTracker.getInstance().trackEvent(this, "task_exercise_result_restart").addParam("subtaskid", subTask.getId()).commit();
    }

    @Override
    public void planResultCallback(PlanChange planChange) {
        // Ignored without a task or a change, or while finishing; otherwise the new plan goes into
        // the task and both the header and the plan view are redrawn.
        if (task == null) {
            return;
        }
        if (planChange == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        task.setPlan(planChange.getPlan());
        mHeaderView.setupData(task);
        if (planManager != null) {
            planManager.refreshPlan(this, task);
        }
    }

    @Override
    public void onDismiss() {
        // Runs the current-position logic again after a dismiss.
        showCurrentTaskPosition();
    }
}
