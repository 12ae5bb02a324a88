/*
 * Shows the user's task list on the home screen, with header views for the profile, an audio item,
 * a login hint, a phone-bind hint and an empty state, and footer views below the rows drawn by a
 * HomeTaskAdapter over the shared taskList. Loads go through loadTasksByType, which calls TaskApi
 * and, through a ListLoadCallback, toggles the loading view, then updateListFooter and
 * updateLoginViews recompute which extras show. Account, subscription, subtask, event-bus and
 * broadcast callbacks all change or re-read taskList and the dismissed flags, then redraw the
 * adapter. Most methods touch lateinit views set in initViews, so they assume onViewCreated has
 * already run.
 */
package com.quavivik.normandy.app.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.account.app.BindPhoneActivity
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskListResult
import com.quavivik.hstask.lang.LanguageModel
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hsview.loading.DataRequestView
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.swiperefresh.DisableSwipeRefreshLayout
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.GuideActivity
import com.quavivik.normandy.app.main.MainActionbarView
import com.quavivik.normandy.app.main.MainActivity

import app.core.AccountManager3.INSTANCE as AccountHammer
import app.core.AccountObserver
import app.core.AppBroadcastActions
import app.core.AppConfig4 as AppConfig
import app.core.LegacyPreferences as AppContext
import app.core.AsyncTaskRunner
import app.core.BrowserManager
import app.core.CheckInController
import app.core.EventBus2 as EventBus
import app.core.EventNames
import app.core.EventTracker
import app.core.ViewActionDispatcher.HJDrawerListener
import app.core.HSEventBusListener
import app.core.HomeTaskAdapter
import common.HomeTipsController
import app.core.SubTaskListener as ITaskManagerListener
import common.ListDialog
import common.ListLoadCallback
import app.core.ListUtils
import app.core.Logger
import app.core.LoginTextHelper
import com.quavivik.normandy.app.me.MeHelper
import app.core.MessageBadgeManager
import common.PageHelper
import app.core.SubscriberListener
import app.core.TaskApi
import app.core.TaskEventDispatcher
import app.core.TaskNavigator
import app.core.TimeUtils
import common.TopTaskManager
import app.core.ViewActionDispatcher

import java.util.ArrayList
import java.util.HashMap

class HomeFragment : HSBaseFragment(), AccountObserver, MeHelper.UserInfoUpdateCallback,
        View.OnClickListener, HJDrawerListener, SwipeRefreshAdapterViewBase.OnRefreshListener2, SubscriberListener, ITaskManagerListener, HSEventBusListener {
    private lateinit var homeAudioItemView: View
    private lateinit var actionBarView: MainActionbarView
    private lateinit var headerView: HomeHeaderView
    private lateinit var listView: SwipeRefreshPageListView<*>
    private lateinit var dataRequestView: DataRequestView
    /**
     * Set when the user closes the login hint; updateLoginViews then keeps the hint hidden for as
     * long as this fragment instance lives.
     */
    private var loginHintDismissed: Boolean = false
    /**
     * Set when the user closes the phone-bind hint; updateLoginViews skips its mobile check and
     * keeps the hint hidden from then on.
     */
    private var loginBindDismissed: Boolean = false
    /**
     * Backing list handed to HomeTaskAdapter; after any add, remove or clear here,
     * notifyDataSetChanged must run, directly or through updateListFooter, for the rows to redraw.
     */
    private val taskList = ArrayList<Task>()
    private lateinit var eventHandler: HomeTipsController

    /**
     * Fixed to LanguageModel.NULL and only read as the default argument of gotoCardStore.
     */
    private val currentLanguage = LanguageModel.NULL
    private lateinit var receiver: MyBroadcastReceiver
    private lateinit var footerTreeView: View
    private lateinit var emptyView: View
    private lateinit var emptyWrapperView: View
    private lateinit var loginHint: View
    private lateinit var loginHintWrapper: View
    private lateinit var loginHintText: View
    private lateinit var loginHintDeleteView: View
    /**
     * The day the view was created, in yyyy-MM-dd form; onResume compares it with today, so coming
     * back on a later calendar day triggers a reload.
     */
    private lateinit var currentDay: String
    private lateinit var addCardsView: View
    private lateinit var addCardsWrap: View
    private lateinit var loginBindView: View
    private lateinit var loginBindWrapper: View
    private lateinit var loginBindText: TextView
    private lateinit var loginBindDelete: View
    private lateinit var adapter: HomeTaskAdapter
    private lateinit var rootView: RelativeLayout
    /**
     * Lets checkGoToGuide act only on the first complete load result after this fragment is
     * created.
     */
    private var isFirstResult: Boolean = true

    private lateinit var noCardsWrapper: View
    private lateinit var homeAudioView: HomeAudioView

    private lateinit var pageHelper: PageHelper

    fun onLoadData() {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Inflates the home layout without attaching it; the fragment machinery adds it to the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupListView, which adds the header and footer views inflated here to
        // the list.
        initViews(view)
        setupListView()
        refreshLoginState()
        // Only a logged-out user triggers a load here; for a logged-in user, loads come from the
        // login and sync broadcasts, pull-to-refresh or onResume.
        loadIfNeeded()
        if (CheckInController.isNeedShowAward) {
            CheckInController.showCheckInAwardToast(context!!)
        }
        currentDay = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")
        eventHandler = HomeTipsController()
        // Registered here and removed in onDestroyView, so event-bus messages reach onReceiveMsg
        // only while the view exists.
        EventBus.register(EventNames.getChangeEvent(), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These listeners are registered before any view exists and stay registered until
        // onDestroy.
        registerListeners()
        registerBroadcast()
        // homeNeedRefresh lives in the companion and is shared by all instances, so a request made
        // before this instance existed is dropped here instead of causing an extra reload on first
        // resume.
        setHomeNeedRefresh(false)
    }

    override fun onResume() {
        super.onResume()
        // The lateinit views are only set once a view has been created, so nothing below runs
        // without one.
        if (view == null) {
            return
        }
        val currDay = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")
        // A pending notifyRefreshOnResume request wins, and its flag is cleared first so it fires
        // once; otherwise a changed day, such as a fragment created before midnight and resumed
        // after it, forces a reload from offset 0.
        if (isHomeNeedRefresh()) {
            setHomeNeedRefresh(false)
            loadTasksByType(SwipeRefreshPageListView.LoadDataType.REFRESH)
        } else if (currDay != currentDay) {
            loadTasksByType(SwipeRefreshPageListView.LoadDataType.REFRESH)
        }
        adapter.loadHistoryAsync()
        headerView.refreshPlanCircle()
    }


    /**
     * The five registrations made here are each undone in onDestroy.
     */
    private fun registerListeners() {
        AccountHammer.register(this)
        MeHelper.getInstance().register(this)
        ViewActionDispatcher.getInstance().register(this)
        Subscriber.getInstance().addListener(this)
        TaskEventDispatcher.getInstance().register(this)
    }

    override fun onDestroyView() {
        // Pairs with the register call in onViewCreated; the other listeners outlive the view
        // until onDestroy.
        super.onDestroyView()
        EventBus.unregister(EventNames.getChangeEvent(), this)
    }

    /**
     * Looks up the layout's own views, then inflates each header and footer against
     * listView.listView without attaching it, so setupListView can add them to the list in order.
     */
    private fun initViews(view: View) {
        rootView = view.findViewById<RelativeLayout>(R.id.home_root_view)!!
        listView = view.findViewById<SwipeRefreshPageListView<*>>(R.id.listview)!!
        actionBarView = view.findViewById<MainActionbarView>(R.id.home_action_bar)!!

        actionBarView.setViewType(MainActionbarView.ViewType.HOME)
        actionBarView.setTitle(LoginTextHelper.getLoginText(context))

        headerView = HomeHeaderView(activity)

        footerTreeView = LayoutInflater.from(activity).inflate(R.layout.home_footer_tree, listView.listView, false)
        emptyView = LayoutInflater.from(activity).inflate(R.layout.main_footer_space, listView.listView, false)
        emptyWrapperView = emptyView.findViewById<View>(R.id.footer_space_wrapper)!!
        loginHint = LayoutInflater.from(activity).inflate(R.layout.main_listview_header_login, listView.listView, false)
        loginHintWrapper = loginHint.findViewById<View>(R.id.main_list_header_login)!!
        loginHintText = loginHint.findViewById<View>(R.id.main_list_header_login_text)!!
        loginHintDeleteView = loginHint.findViewById<View>(R.id.main_list_header_login_delete)!!
        loginBindView = LayoutInflater.from(activity).inflate(R.layout.main_listview_header_bind, listView.listView, false)
        loginBindWrapper = loginBindView.findViewById<View>(R.id.main_list_header_bind)!!
        loginBindText = loginBindView.findViewById<TextView>(R.id.main_list_header_bind_text)!!
        loginBindDelete = loginBindView.findViewById<View>(R.id.main_list_header_bind_delete)!!
        // The bind hint starts hidden; updateLoginViews later decides whether to show it.
        loginBindWrapper.visibility = View.GONE
        // The hint string is parsed as HTML, so any markup in it renders as styled text.
        loginBindText.text = Html.fromHtml(getString(R.string.main_bind_phone_hint))
        dataRequestView = view.findViewById<DataRequestView>(R.id.data_request_view)!!
        // The add-card footer layout depends on whether the discovery tab is enabled; both layouts
        // must contain main_list_add_cards, which is looked up next.
        if (AppConfig.isEnabled(AppConfigKey.KEY_TAB_DISCOVERY)) {
            addCardsView = LayoutInflater.from(activity).inflate(R.layout.main_listview_footer_add_card, listView.listView, false)
        } else {
            addCardsView = LayoutInflater.from(activity).inflate(R.layout.main_listview_footer_add_card_nodiscovery, listView.listView, false)
        }

        addCardsWrap = addCardsView.findViewById<View>(R.id.main_list_add_cards)!!

        homeAudioItemView = LayoutInflater.from(activity).inflate(R.layout.view_home_audio_item, listView.listView, false)
        homeAudioView = homeAudioItemView.findViewById<HomeAudioView>(R.id.home_audio_view)!!
        homeAudioView.refresh()
        // Each of these clicks lands in onClick, which switches on the view id.
        loginHintText.setOnClickListener(this)
        loginHintDeleteView.setOnClickListener(this)
        loginHint.findViewById<View>(R.id.main_list_header_login_after)!!.setOnClickListener(this)
        addCardsWrap.setOnClickListener(this)
        loginBindText.setOnClickListener(this)
        loginBindDelete.setOnClickListener(this)
        listView.setOnRefreshListener(this)
        listView.setQuickReturnViewMode(DisableSwipeRefreshLayout.QuickReturnViewMode.HIDE)

        actionBarView.visibility = View.INVISIBLE
    }

    /**
     * Turns off refresh, load-more, the scrollbar and dividers, then attaches the inflated views.
     * addHeaderView order sets the on-screen order: profile header, audio item, login hint, bind
     * hint, empty state; the footers follow as add-cards, spacer, tree.
     */
    private fun setupListView() {
        pageHelper = PageHelper()
        pageHelper.setPageSize(10)
        addCardsWrap.visibility = View.GONE
        emptyWrapperView.visibility = View.GONE
        listView.setRefreshable(false)
        listView.setLoadmoreable(false)
        listView.listView.isVerticalScrollBarEnabled = false
        listView.setDivider(null)
        listView.setDividerHeight(0)
        listView.listView.setFooterDividersEnabled(false)
        // A transparent selector removes the pressed highlight from rows.
        listView.listView.selector = resources.getDrawable(R.color.transparent)
        listView.listView.overscrollFooter = null

        listView.listView.clipToPadding = false
        listView.listView.addHeaderView(headerView, null, false)
        listView.listView.addHeaderView(homeAudioItemView, null, false)
        listView.listView.addHeaderView(loginHint, null, false)
        listView.listView.addHeaderView(loginBindView, null, false)
        val emptyNoCardsView = LayoutInflater.from(activity).inflate(R.layout.view_home_empty, null, false)
        noCardsWrapper = emptyNoCardsView.findViewById<View>(R.id.home_empty_root_view)!!
        noCardsWrapper.findViewById<View>(R.id.add_task_layout)!!.setOnClickListener(this)

        listView.listView.addHeaderView(emptyNoCardsView, null, false)
        // Added as selectable, unlike every other header and footer here.
        listView.listView.addFooterView(addCardsView, null, true)
        listView.listView.addFooterView(emptyView, null, false)

        listView.listView.addFooterView(footerTreeView, null, false)
        adapter = HomeTaskAdapter(activity!!, taskList)
        // Row taps and long presses from the adapter are forwarded to onItemClick and
        // onItemLongClick.
        adapter.mOnItemClickListener = { i, data -> onItemClick(i, data) }
        adapter.mOnLongClickListener = { pos, data -> onItemLongClick(pos, data) }
        listView.setAdapter(adapter)
        headerView.mAvatarParentView.setOnClickListener(this)
        headerView.mHomeUsernameView.setOnClickListener(this)
        updateLoginViews()
        // Mirrors the footer choice in initViews: without the discovery tab, the empty state shows
        // no add-task entry.
        if (!AppConfig.isEnabled(AppConfigKey.KEY_TAB_DISCOVERY)) {
            noCardsWrapper.findViewById<View>(R.id.add_task_layout)!!.visibility = View.GONE
        }
    }

    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy;
     * MyBroadcastReceiver branches on each of the four actions.
     */
    private fun registerBroadcast() {
        receiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppBroadcastActions.ACTION_LOGIN)
        intentFilter.addAction(AppBroadcastActions.ACTION_LOGOUT)
        intentFilter.addAction("android.intent.action.INIT_SYNC_COMPLETE")
        intentFilter.addAction("android.intent.action.TO_GUEST_COMPLETE")
        activity!!.registerReceiver(receiver, intentFilter)
    }

    /**
     * Shared by all account and user-info callbacks; returns early once the fragment has no
     * activity.
     */
    private fun refreshLoginState() {
        if (activity == null) {
            return
        }
        actionBarView.setTitle(LoginTextHelper.getLoginText(context))
        headerView.refreshUserInfo()
        updateLoginViews()
    }

    private fun loadIfNeeded() {
        if (!AccountHammer.isLoggedIn()) {
            loadTasksByType(SwipeRefreshPageListView.LoadDataType.REFRESH)
        }
    }

    /**
     * Recomputes the add-cards footer, empty state, login hints and spacer from taskList.size,
     * then redraws the adapter. Callers use it after any change to taskList. Load-more is switched
     * off again on every call.
     */
    private fun updateListFooter() {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        listView.setLoadmoreable(false)

        // With tasks, the add-cards footer shows and the empty state hides; with none, it is the
        // reverse.
        if (taskList.size > 0) {
            addCardsWrap.visibility = View.VISIBLE
            addCardsView.visibility = View.VISIBLE
            noCardsWrapper.visibility = View.GONE
        } else {
            addCardsWrap.visibility = View.GONE
            addCardsView.visibility = View.GONE
            noCardsWrapper.visibility = View.VISIBLE
        }
        updateLoginViews()
        // Only 2 to 4 tasks get the spacer. With 3 tasks, its height is home_space_height minus 2
        // item heights; with 1 task or 5 and more, it stays hidden.
        if (taskList.size == 0) {
            emptyWrapperView.visibility = View.GONE
        } else if (taskList.size > 1 && taskList.size < 5) {
            // Pad the list so a few cards still fill the screen height
            val delta = resources.getDimensionPixelSize(R.dimen.home_space_height) - resources.getDimensionPixelSize(R.dimen.home_item_height) * (taskList.size - 1)
            setEmptyWrapperHeight(delta)
            emptyWrapperView.visibility = View.VISIBLE
        } else {
            emptyWrapperView.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()

    }

    /**
     * The cast needs emptyWrapperView to sit inside a LinearLayout in main_footer_space; setting
     * layoutParams again makes the view lay itself out with the new height.
     */
    private fun setEmptyWrapperHeight(height: Int) {
        val lp = emptyWrapperView.layoutParams as LinearLayout.LayoutParams
        lp.height = height
        emptyWrapperView.layoutParams = lp
    }


    /**
     * The request view is made visible, but it switches to the loading status only when the list
     * holds no data, so a refresh over existing rows does not show the spinner state.
     */
    private fun showLoadingStatus() {
        addCardsWrap.visibility = View.GONE
        noCardsWrapper.visibility = View.GONE
        dataRequestView.visibility = View.VISIBLE
        if (ListUtils.isEmpty(listView.getDataList())) {
            dataRequestView.setStatus(LoadingStatus.STATUS_LOADING)
        }
    }

    /**
     * Resets the status to success before hiding, so the next showLoadingStatus starts from a
     * known state.
     */
    private fun hideLoadingStatus() {
        dataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS)
        dataRequestView.visibility = View.GONE
    }

    /**
     * The login hint shows only when isLoginIn(false) is false, taskList is non-empty and the hint
     * wasn't dismissed. The bind hint shows only for a logged-in user whose mobile is empty and
     * who hasn't dismissed it.
     */
    private fun updateLoginViews() {
        val isLoginedByType = AccountHammer.isLoginIn(false)
        loginHintWrapper.visibility = if (isLoginedByType || loginHintDismissed || taskList.size <= 0) View.GONE else View.VISIBLE

        // Visibility is read before the update, so phone_bind_show is reported only on a
        // hidden-to-visible change, not on every call.
        val visibleState = if (loginBindWrapper.visibility == View.VISIBLE) true else false

        if (!loginBindDismissed) {
            val isLogin = AccountHammer.isLoginIn(false)
            val isMobileEmpty = isLogin && TextUtils.isEmpty(AccountHammer.getUserInfo().mobile)
            loginBindWrapper.visibility = if (isMobileEmpty) View.VISIBLE else View.GONE
        } else {
            loginBindWrapper.visibility = View.GONE
        }
        if (loginBindWrapper.visibility == View.VISIBLE && !visibleState) {
            EventTracker.event(context, "phone_bind_show").report()
        }
    }

    /**
     * This and each account or user-info callback below re-read the login state to redraw the
     * title, header and hints.
     */
    override fun onLogin(userInfo: UserInfo) {
        Logger.i("onLogin")
        refreshLoginState()
    }

    override fun onLogout() {
        refreshLoginState()
    }

    override fun onModifyAccount(userInfo: UserInfo) {
        refreshLoginState()
    }

    override fun onUserAvatarUpdate() {
        refreshLoginState()
    }

    override fun onUserInfoUpdate() {
        refreshLoginState()
    }

    /**
     * Besides the tracked event, asks for a fresh unread count, then reloads from offset 0.
     */
    override fun onPullStartToRefresh(swipeRefreshAdapterViewBase: SwipeRefreshAdapterViewBase<*>) {
        EventTracker.event(activity, "main_refresh").param("source", "dropdown").report()
        MessageBadgeManager.getInstance().requestUnreadCount()
        loadTasksByType(SwipeRefreshPageListView.LoadDataType.REFRESH)
    }

    /**
     * Continues from listView's page offset instead of 0.
     */
    override fun onPullEndToRefresh(swipeRefreshAdapterViewBase: SwipeRefreshAdapterViewBase<*>) {
        Logger.d(TAG, "onLoadMore ... ")
        loadTasksByType(SwipeRefreshPageListView.LoadDataType.LOAD_MORE)
    }

    /**
     * Requests up to 150 tasks starting at pageOffset; LOAD_MORE continues from
     * listView.getPageOffset(), and every other type restarts at 0. The ListLoadCallback base gets
     * the activity, listView and type; the overrides add the loading view, footer, time and guide
     * handling. Always returns true.
     */
    private fun loadTasksByType(type: SwipeRefreshPageListView.LoadDataType): Boolean {
        val pageOffset = when (type) {
            SwipeRefreshPageListView.LoadDataType.LOAD_MORE -> listView.getPageOffset()
            else -> 0
        }
        TaskApi.getMyTasks(pageOffset, 150, "", object : ListLoadCallback<TaskListResult>(activity, listView, type) {
            override fun onStart() {
                super.onStart()
                // Only INIT and REFRESH show the loading view; LOAD_MORE leaves the current rows
                // on screen.
                if (type === SwipeRefreshPageListView.LoadDataType.INIT || type === SwipeRefreshPageListView.LoadDataType.REFRESH) {
                    showLoadingStatus()
                }
            }

            override fun onSuccess(result: TaskListResult, offset: Int, hasMore: Boolean) {
                super.onSuccess(result, offset, hasMore)
                // The response can arrive after the activity is finishing or gone; views are left
                // untouched then.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                hideLoadingStatus()
                updateListFooter()
                closeDataRequestLoading(result)
                // The guide check runs only on a response that reports no further pages.
                if (!hasMore) {
                    checkGoToGuide(result)
                }

            }

            // Hides loading and redraws the footers before the base class handles the error; its
            // return value is passed through unchanged.
            override fun onFailed(result: TaskListResult?, errCode: Int): Boolean {
                hideLoadingStatus()
                updateListFooter()
                return super.onFailed(result, errCode)
            }
        })
        return true
    }

    /**
     * Acts at most once per fragment instance. Opens GuideActivity only when that first result has
     * no tasks, key_guide_need_show is true or unset, and the guide config is enabled; it then
     * writes false to key_home_plan_upgrage_tips.
     */
    private fun checkGoToGuide(result: TaskListResult?) {
        if (!isFirstResult) {
            return
        }
        isFirstResult = false
        if (result != null && ListUtils.isEmpty(result.datas) && AppContext.getBoolean("key_guide_need_show", true) && AppConfig.isEnabled(AppConfigKey.KEY_GUIDE)) {
            GuideActivity.start(activity!!)
            AppContext.putBoolean("key_home_plan_upgrage_tips", false)
        }
    }

    /**
     * A null result returns at once. An empty result clears taskList, redraws the adapter and
     * resets listView's current offset. In both remaining cases, the same times map goes to
     * UpdateTaskListRunnable and is read by the second runnable, so the adapter receives that
     * exact map.
     */
    private fun closeDataRequestLoading(result: TaskListResult?) {
        result ?: return
        if (ListUtils.isEmpty(result.datas)) {
            taskList.clear()
            adapter.notifyDataSetChanged()
            listView.setCurrentOffset(listView.getOffset())
        }
        val times = HashMap<String, String>()

        // Collect the times in the background, then hand them to the adapter
        AsyncTaskRunner.execute(UpdateTaskListRunnable(result, times), Runnable {
            adapter.updateLastUpdateTimes(times)
        })
    }

    /**
     * Dispatches by view id. The login text and the login-after link both start login. Closing
     * either hint sets its dismissed flag so updateLoginViews keeps it hidden. Bind-phone uses
     * request code 101, which onActivityResult checks.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_list_header_login_text -> AccountHammer.login(activity)

            R.id.main_list_header_login_after -> AccountHammer.login(activity)

            R.id.main_list_header_login_delete -> {
                loginHintWrapper.visibility = View.GONE
                loginHintDismissed = true
            }
            R.id.main_list_add_cards, R.id.add_task_layout -> {
                EventTracker.event(activity, "main_add_task").report()
                gotoCardStore()
            }
            R.id.main_list_header_bind_text -> {
                EventTracker.event(activity, "phone_bind_click").report()
                BindPhoneActivity.startActivityForResult(activity, "", 101)
            }
            R.id.main_list_header_bind_delete -> {
                EventTracker.event(activity, "phone_bind_close").report()
                Logger.d(TAG, "main_list_header_login_delete click")
                loginBindWrapper.visibility = View.GONE
                loginBindDismissed = true
            }
            // The cast needs MainActivity as the host; any other activity throws here.
            R.id.home_avatar_parent -> {
                (activity as MainActivity).openLeftMenu()
                EventTracker.event(activity, "main_user") //打开抽屉
                        .param("source", getString(R.string.tab_title_subscribe))
                        .report()
            }
            R.id.home_username -> {
                AccountHammer.openUserCenter(activity, false, false)
            }
        }
    }

    /**
     * Like the avatar click, the cast needs the host to be MainActivity; this switches it to the
     * discover tab and reports main_add_task.
     */
    private fun gotoCardStore(cardScope: Int = currentLanguage?.id ?: -1) {
        (activity as MainActivity).swtchTab("discover")
        EventTracker.event(context, "main_add_task").report()
    }


    /**
     * Fades the avatar and side view as the drawer moves: slideOffset 0.25 gives alpha 0.75, and a
     * fully open drawer (1) gives 0.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        headerView.mAvatarParentView.alpha = 1 - slideOffset
        headerView.mSideView.alpha = 1 - slideOffset
    }


    /**
     * At full open, the side view is also made invisible, not just transparent; onDrawerClosed
     * restores both the alpha and the visibility.
     */
    override fun onDrawerOpened(drawerView: View) {
        headerView.mAvatarParentView.alpha = 0f
        headerView.mSideView.visibility = View.INVISIBLE
    }

    override fun onDrawerClosed(drawerView: View) {
        headerView.mAvatarParentView.alpha = 1f
        headerView.mSideView.visibility = View.VISIBLE
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    /**
     * Undoes registerListeners and registerBroadcast; activity!! needs the fragment to still be
     * attached to its activity here.
     */
    override fun onDestroy() {
        super.onDestroy()
        AccountHammer.unregister(this)
        Subscriber.getInstance().removeListener(this)
        MeHelper.getInstance().unregister(this)
        ViewActionDispatcher.getInstance().unregister(this)
        TaskEventDispatcher.getInstance().unregister(this)
        activity!!.unregisterReceiver(receiver)
    }

    /**
     * Ignored on failure. A task whose id is already present is skipped, so repeated subscribe
     * events do not add duplicate rows.
     */
    override fun onSubscribe(task: Task, success: Boolean) {
        if (!success) {
            return
        }
        // 订阅时将task添加到首位
        for (t in taskList) {
            if (t.id == task.id) {
                return
            }
        }
        taskList.add(0, task)
        listView.setCurrentOffset(listView.getOffset())
        updateListFooter()
    }

    /**
     * Ids are compared ignoring case, unlike onSubscribe's exact match. Only the first match is
     * removed, and the loop breaks at once, so taskList is never iterated after being modified.
     */
    override fun onUnsubscribe(task: Task, success: Boolean) {
        if (!success) {
            return
        }
        var found: Boolean
        for (t in taskList) {
            found = t.id.equals(task.id, true)
            if (found) {
                taskList.remove(t)
                break
            }
        }

        updateListFooter()
    }

    /**
     * Matches on getID(). A non-null task replaces the stored row; otherwise the stored row's
     * complete count goes up by one, for example from 3 to 4. Only the first match changes, and an
     * unknown taskID changes nothing but still redraws.
     */
    override fun onSubTaskComplete(task: Task?, taskID: String, subtaskID: String) {
        for (i in taskList.indices) {
            if (taskList[i].getID() == taskID) {
                if (task != null) {
                    taskList[i] = task
                } else {
                    taskList[i].complete = taskList[i].getComplete() + 1
                }
                break
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun onSubTaskReading(taskID: String, subtaskID: String) {

    }


    /**
     * Only a successful result for request 101 hides the bind hint and opens the bind-phone link.
     * loginBindDismissed is not set, so a later updateLoginViews shows the hint again if the
     * mobile number is still empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(TAG, "requestCode = $requestCode  resultCode = $resultCode")
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loginBindWrapper.visibility = View.GONE
            BrowserManager.getInstance().open(context, getString(R.string.main_bind_phone_link_url))
        }
    }


    /**
     * Opens the task, then passes it to adapter.updateTaskLastUpdateTime.
     */
    fun onItemClick(position: Int, task: Task) {
        EventTracker.event(activity, "main_task_click").report()
        TaskNavigator.openTask(activity!!, task)
        adapter.updateTaskLastUpdateTime(task)
    }

    /**
     * The dialog has one entry, so position 0 is the only choice; picking it pins the task through
     * TopTaskManager, reports top_mian and calls loadTopTasks.
     */
    fun onItemLongClick(pos: Int, data: Task) {
        val list = ArrayList<String>()
        list.add(getString(R.string.task_do_top))
        ListDialog.show(activity, list, AdapterView.OnItemClickListener { parent, view, position, id ->
            if (position == 0) {
                TopTaskManager.top(data.getID())
                EventTracker.event(activity, "top_mian")
                        .param("taskid", data.getID())
                        .report()
                loadTopTasks()
            }
        }, true)
    }

    /**
     * For the configured action, moves the task whose id is in the message to the top. index > 0
     * skips both a missing id (-1) and a task that is already first (0). For example, index 3 is
     * removed and reinserted at 0, then the list redraws and loadTopTasks runs.
     */
    override fun onReceiveMsg(topic: String, msgName: String, busMsg: Map<String, String>) {
        if (EventNames.getAction() == msgName) {
            val index = taskList.map { it.getID() }.indexOf(busMsg[EventNames.getTaskIdKey()])
            if (index > 0) {
                val task = taskList.removeAt(index)
                taskList.add(0, task)
                adapter.notifyDataSetChanged()
                loadTopTasks()
            }
        }
    }

    /**
     * Same offset 0 and count of 150 as a refresh, but the result is handled by TopTasksCallback
     * instead of ListLoadCallback.
     */
    private fun loadTopTasks() {
        TaskApi.getMyTasks(0, 150, "", TopTasksCallback())
    }

    /**
     * Actions are compared ignoring case. Login and sync-complete reload and refresh the login
     * views; logout refreshes the login views, empties taskList, clears CheckInController and
     * redraws the footers; guest-complete only reloads.
     */
    internal inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.d(TAG, "onReceive ...")
            if (AppBroadcastActions.ACTION_LOGIN.equals(intent.action, true)) {
                loadTasksByType(SwipeRefreshPageListView.LoadDataType.REFRESH)
                refreshLoginState()
            } else if (AppBroadcastActions.ACTION_LOGOUT.equals(intent.action, true)) {
                refreshLoginState()
                taskList.clear()
                adapter.notifyDataSetChanged()
                CheckInController.clear()
                updateListFooter()
            } else if ("android.intent.action.INIT_SYNC_COMPLETE".equals(intent.action, true)) {
                loadTasksByType(SwipeRefreshPageListView.LoadDataType.REFRESH)
                refreshLoginState()
            } else if ("android.intent.action.TO_GUEST_COMPLETE".equals(intent.action, true)) {
                loadTasksByType(SwipeRefreshPageListView.LoadDataType.REFRESH)

            }
        }
    }

    /**
     * homeNeedRefresh is shared by every HomeFragment instance in the process.
     * notifyRefreshOnResume sets it, the next onResume that has a view consumes it and reloads,
     * and onCreate clears it.
     */
    companion object {
        private val TAG = "HomeFragment"
        private var homeNeedRefresh = false
        private fun setHomeNeedRefresh(needRefresh: Boolean) {
            homeNeedRefresh = needRefresh
        }

        private fun isHomeNeedRefresh(): Boolean {
            return homeNeedRefresh
        }

        fun notifyRefreshOnResume() {
            HomeFragment.setHomeNeedRefresh(true)
        }
    }
}
