/*
 * Shows the menu screen for one task: it reads a task id from the launch intent, fetches the task,
 * and fills a header, a navigation bar, a tab indicator and a pager of one or two fragments.
 * Scroll reports from the pager's lists slide the top view up to a fixed floor and fade the
 * navigation bar in. onCreate registers this activity with the subscription, card-reading,
 * task-event, rating and account dispatchers, and onDestroy removes it from each. Their callbacks
 * change mCurrentTask in place and then push it to the bottom buttons, the header and the
 * fragments. The companion launchers write the intent extras that onCreate reads.
 */
package com.quavivik.hstask.lesson.menu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.TextView
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsibusiness.account.AccountObserver
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsrating.RatingChangeListener
import com.quavivik.hsrating.model.Rating
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.lesson.menu.view.IScrollTabHolder
import com.quavivik.hstask.lesson.menu.view.LessonMenuHeaderView
import com.quavivik.hstask.lesson.menu.view.TabIndicator
import app.core.CardReadingListener
import app.core.SubTaskListener
import com.quavivik.hstask.service.Subscriber
import app.core.SubscriptionListener
import com.quavivik.hsview.HJSwipeableViewPager
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import java.util.HashMap
import app.core.AccountManager3
import app.core.CardReadingDispatcher
import app.core.CardReadingLauncher
import app.core.DisplayUtils
import app.core.HSAPICallback
import com.quavivik.hstask.lesson.menu.LessonMenuTaskUpdateListener as ITaskUpdater
import app.core.LoadingDialogManager
import app.core.RatingChangeManager
import app.core.ScrollPositionCalc
import app.core.ShareFacade
import app.core.ShareReporter
import app.core.TaskApi
import app.core.TaskEventDispatcher
import app.core.TaskUtils
import app.core.UserConfig
import app.core.ViewFinder
import app.core.ViewTransforms

/**
 * One instance serves every listener interface, so onCreate registers this with each dispatcher
 * and onDestroy must unregister it from each of them.
 */
class LessonMenuActivity : HSBaseActivity(), IScrollTabHolder,
    View.OnClickListener, SubscriptionListener, SubTaskListener, CardReadingListener, RatingChangeListener,
    AccountObserver {

    private lateinit var viewPager: HJSwipeableViewPager
    private lateinit var headerView: LessonMenuHeaderView

    private lateinit var navigateBarTitle: TextView
    private lateinit var navigateBar: View
    private lateinit var topView: View

    private lateinit var requestView: LoadingView
    private lateinit var defaultBackView: View
    /**
     * Taken from the "taskid" extra. When it is null, fetchTaskInfo shows the error state and
     * makes no request. Subscribe callbacks match it ignoring case, but subtask and card callbacks
     * need an exact match.
     */
    private var mCurrentTaskID: String? = null
    /**
     * Stays null until the first non-cached fetch succeeds. Every callback returns early while it
     * is null.
     */
    private var mCurrentTask: Task? = null
    private var mTopViewHeight: Int = 0
    /**
     * Negative floor for topView's translationY. For example, a 300px top view, 56px nav and 48px
     * tab strip give -196, so the nav and tab strip stay on screen when the page is fully
     * scrolled.
     */
    private var mMinHeaderTranslation: Float = 0.toFloat()
    private var mSubToolsView: View? = null
    private var mUnSubToolsView: View? = null
    private var mStartTaskBt: Button? = null
    /**
     * When true and the task is subscribed, the start button reads as the card button and opens
     * card reading instead of subscribing.
     */
    private var mShowJumpBar: Boolean = false
    private var mShowRatingTab: Boolean = false
    private var pagerAdapter: LessonMenuPagerAdapter? = null
    private lateinit var tabIndicator: TabIndicator
    /**
     * Set after a successful subscribe. triggerShowCard passes it to the card launcher once and
     * then clears it.
     */
    private var mSubscribeStateChange = false
    private var mNavHeight: Float = 0.toFloat()


    override fun isWithActionBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_menu)
        mIsSupportSwipeBack = false
        setupView()

        mNavHeight = resources.getDimension(R.dimen.menu_header_nav_height)

        mTopViewHeight = resources.getDimensionPixelSize(R.dimen.lesson_menu_top_height)
        // Must follow the mNavHeight read above, because the floor subtracts the nav height from
        // the top view height.
        mMinHeaderTranslation =
                -(mTopViewHeight - mNavHeight - resources.getDimensionPixelSize(R.dimen.lesson_menu_tab_height))

        setupListener()

        // If the extra is missing, the jump bar defaults to shown and the rating tab to not
        // selected.
        mShowJumpBar = intent.getBooleanExtra("action_task_show_jump_bar", true)
        mShowRatingTab = intent.getBooleanExtra("action_task_rating", false)
        mCurrentTaskID = intent.getStringExtra("taskid")

        // Dispatcher events that arrive before the fetch returns are ignored, because mCurrentTask
        // is still null.
        fetchTaskInfo()

        Subscriber.getInstance().addListener(this)
        CardReadingDispatcher.getInstance().addListener(this)
        TaskEventDispatcher.getInstance().register(this)
        // 评分系统
        RatingChangeManager.addListener(this)
        AccountManager3.getInstance().register(this)
    }

    fun setupView() {
        requestView = ViewFinder.findView<LoadingView>(this, R.id.lesson_menu_request_view)
        defaultBackView = ViewFinder.findView<View>(this, R.id.lesson_menu_default_back_view)
        viewPager = ViewFinder.findView<HJSwipeableViewPager>(this, R.id.lesson_menu_pager)
        topView = ViewFinder.findView<View>(this, R.id.lesson_menu_top_view)
        headerView = ViewFinder.findView<LessonMenuHeaderView>(this, R.id.lesson_menu_header)
        tabIndicator = ViewFinder.findView<TabIndicator>(this, R.id.lesson_menu_tab_indicator)
        navigateBarTitle = ViewFinder.findView<TextView>(this, R.id.normal_bar_title)
        navigateBar = ViewFinder.findView<View>(this, R.id.lesson_menu_nav)
        // The navigation bar starts fully transparent, and only onScroll raises its alpha.
        ViewTransforms.setAlpha(navigateBar, 0f)
        mSubToolsView = ViewFinder.findView<View>(this, R.id.lesson_menu_tools_bar_sub)
        mUnSubToolsView = ViewFinder.findView<View>(this, R.id.lesson_menu_tools_bar_unsub)
        mStartTaskBt = ViewFinder.findView<Button>(this, R.id.task_start_bt)
        findViewById<View>(R.id.back)!!.setOnClickListener(this)
    }


    fun setupListener() {
        // A tab tap selects the pager page. The page change then reaches onPageSelected, which
        // redraws the tabs.
        tabIndicator.mTabListener = { index -> viewPager.currentItem = index }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // getItem returns the existing fragment from the adapter's list, not a new
                // instance.
                val fragment = pagerAdapter?.getItem(position)
                if(fragment is IScrollTabHolder) {
                    // Passes the header height still visible. For example, a height of 300 with a
                    // translation of -120 gives 180, so the newly shown page's list can line up
                    // with where the header currently sits.
                    fragment.adjustScroll(topView.height + ViewTransforms.getTranslationY(topView).toInt())
                }
                tabIndicator.setTabsDisplay(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        mStartTaskBt?.setOnClickListener(this)
        findViewById<View>(R.id.back_unsub)!!.setOnClickListener(this)
        findViewById<View>(R.id.back_sub)!!.setOnClickListener(this)
        findViewById<View>(R.id.bar_share)!!.setOnClickListener(this)
        // The share button is hidden entirely when the share config key is disabled.
        findViewById<View>(R.id.bar_share)!!.visibility = if (UserConfig.isEnabled(AppConfigKey.KEY_SHARE))
            View.VISIBLE else View.GONE

        // Tapping the loading view, for example after an error, runs the fetch again.
        requestView.setOnLoadingViewClickListener { fetchTaskInfo() }
    }

    fun fetchTaskInfo() {
        // The default back view is shown while loading so the user can still leave. A successful
        // response hides it again.
        requestView.status = LoadingStatus.STATUS_LOADING
        defaultBackView.visibility = View.VISIBLE
        if (mCurrentTaskID != null) {
            TaskApi.fetchTask(mCurrentTaskID!!, object : HSAPICallback<TaskResult>() {


                override fun onRequestSuccess(data: TaskResult,
                                       httpStatus: Int, fromCache: Boolean) {
                    super.onRequestSuccess(data, httpStatus, fromCache)

                    // Cached responses are dropped, so the screen stays in the loading state until
                    // the network result arrives.
                    if (fromCache) {
                        return
                    }

                    requestView.status = LoadingStatus.STATUS_SUCCESS
                    defaultBackView.visibility = View.GONE
                    mCurrentTask = data.data

                    ShareReporter.getInstance().event(this@LessonMenuActivity, "lessonmenu_state")
                            .put("taskid", mCurrentTaskID)
                            .put("state", if (mCurrentTask?.isSubscribed ?: false) "yes" else "no")
                            .send()

                    initViewData()
                }

                // An empty payload sets the error state here and returns false, so
                // onRequestSuccess's view setup only follows a response that carries a task.
                override fun onCheckData(data: TaskResult, httpStatus: Int): Boolean {
                    if (data.data != null) {
                        return true
                    } else {
                        requestView.status = LoadingStatus.STATUS_ERROR
                        return false
                    }
                }
            })
        } else {
            requestView.status = LoadingStatus.STATUS_ERROR
        }
    }

    fun initViewData() {
        // The adapter is built only on the first successful load. Later fetches, after login or
        // logout, take the else branch and refresh the existing fragments.
        if (pagerAdapter == null) {
            if (UserConfig.appConfig.isShowQuavivikElemnt) {
                pagerAdapter = LessonMenuPagerAdapter(listOf(
                        LessonMenuFragment.newInstance(mCurrentTask!!),
                        WrapperRatingFragment.newInstance(mCurrentTask!!)
                ), supportFragmentManager)
            } else {
                // 隐藏评价内容
                pagerAdapter = LessonMenuPagerAdapter(listOf(LessonMenuFragment.newInstance(mCurrentTask!!)),
                        supportFragmentManager)
                // With only one page, selecting index 1 below would be out of range, so the flag
                // is cleared here.
                mShowRatingTab = false
            }
            viewPager.adapter = pagerAdapter
            if (mShowRatingTab) {
                // Index 1 is the rating fragment, which exists only in the two-page layout.
                viewPager.currentItem = 1
            }
        } else {
            // 已有适配器时更新现有子Fragment的数据
            updateSubFragments()
        }
        navigateBarTitle.text = mCurrentTask?.title
        onUpdateSubState()
        headerView.setupData(mCurrentTask)
    }


    /**
     * Subscribed with the jump bar: the start button shows the card text and the unsubscribed
     * toolbar is visible. Subscribed without the jump bar: the button is gone and the subscribed
     * toolbar is visible. Not subscribed: the button reads as start and the unsubscribed toolbar
     * is visible.
     */
    fun onUpdateSubState() {
        val currentTask = mCurrentTask ?: return

        when {
            currentTask.isSubscribed && mShowJumpBar -> {
                mStartTaskBt?.visibility = View.VISIBLE
                mSubToolsView?.visibility = View.GONE
                mUnSubToolsView?.visibility = View.VISIBLE
                mStartTaskBt?.setText(R.string.lesson_menu_to_card_text)
            }
            else -> {
                mStartTaskBt?.setText(R.string.start_task)
                mStartTaskBt?.visibility = if (currentTask.isSubscribed) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                mSubToolsView?.visibility = if (currentTask.isSubscribed) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                mUnSubToolsView?.visibility = if (currentTask.isSubscribed) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.task_start_bt -> {
                if (mCurrentTask == null) {
                    return
                }

                // The loading dialog opened on the subscribe path is dismissed in onSubscribe or
                // onUnsubscribe.
                if (mShowJumpBar && mCurrentTask!!.isSubscribed) {
                    triggerShowCard()
                } else {
                    LoadingDialogManager.getInstance().show(this@LessonMenuActivity)
                    Subscriber.getInstance().subscribe(this@LessonMenuActivity, mCurrentTask, "")
                }
            }

            R.id.back_unsub, R.id.back_sub, R.id.back -> onBackPressed()

            R.id.bar_share -> {
                if (mCurrentTask == null) {
                    return
                }

                ShareFacade.INSTANCE.share(
                        this@LessonMenuActivity, mCurrentTask!!.id,
                        getString(R.string.share_category_task_menu),
                        TaskUtils.getShareText(this@LessonMenuActivity, mCurrentTask!!),
                        mCurrentTask!!.digest, mCurrentTask!!.imageUrl,
                        TaskUtils.buildShareUrl(mCurrentTask))
            }
        }
    }

    /**
     * Returns true only when card reading was launched, which needs a loaded and subscribed task.
     */
    private fun triggerShowCard(): Boolean {
        val currentTask = mCurrentTask ?: return false
        if (currentTask.isSubscribed) {
            CardReadingLauncher.startCardReading(this@LessonMenuActivity, mCurrentTask, mSubscribeStateChange)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            mSubscribeStateChange = false
            return true
        }
        return false
    }

    override fun adjustScroll(scrollHeight: Int) {
    }


    /**
     * Several fragments report scrolls, and only the page currently shown may move the header.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int, pagePosition: Int) {
        if (viewPager.currentItem != pagePosition) {
            return
        }
        val scrollY = ScrollPositionCalc.calculateScrollY(view, mTopViewHeight)
        // The translation follows the scroll until it hits the floor. For example, scrollY 100
        // gives -100, while scrollY 500 with a -196 floor gives -196.
        ViewTransforms.setTranslationY(topView, Math.max(-scrollY.toFloat(), mMinHeaderTranslation))
        // The fade happens over a 10px band. With a 24px status bar and a 56px nav, the threshold
        // is 196: scrollY 172 gives 0, scrollY 177 gives 0.5 and scrollY 182 gives 1.
        var ratio = Math.min(1.0f, (DisplayUtils.getStatusBarHeight(this) +
                scrollY - mNavHeight * 3.5f) / 10.0f)
        if (ratio >= 1) {
            ratio = 1f
        } else if (ratio <= 0) {
            ratio = 0f
        }
        ViewTransforms.setAlpha(navigateBar, ratio)
        // Header alpha is only updated while the scroll is within the top view's height.
        if (scrollY <= mTopViewHeight) {
            headerView.updateAlphaView(scrollY)
        }
    }

    override fun onSubscribe(task: Task?, success: Boolean) {
        // A result that arrives after the activity starts finishing is ignored, including the
        // dialog dismissal.
        if (this.isFinishing) {
            return
        }
        LoadingDialogManager.getInstance().dismiss()

        if (success && task != null && task.id.equals(mCurrentTaskID, ignoreCase = true)) {
            mCurrentTask = task
            mCurrentTask?.isSubscribed = true
            mShowJumpBar = true
            // Turns the button into the card button, marks the state change for the launcher, then
            // opens card reading right away.
            mSubscribeStateChange = true
            onUpdateSubState()
            triggerShowCard()
        }
    }

    override fun onUnsubscribe(task: Task?, success: Boolean) {
        if (this.isFinishing) {
            return
        }
        LoadingDialogManager.getInstance().dismiss()

        if (success && task != null && task.id.equals(mCurrentTaskID, ignoreCase = true)) {
            mCurrentTask = task
            mCurrentTask?.isSubscribed = false
            onUpdateSubState()
        }
    }

    /**
     * Applies a completed subtask to the shown task. An exact task id match is needed. A fresh
     * task object, when given, replaces the current one.
     */
    override fun onSubTaskComplete(task: Task?, taskID: String?, subtaskID: String?) {
        if (mCurrentTask == null) {
            return
        }

        if (mCurrentTask?.id != taskID) {
            return
        }

        if (task != null) {
            mCurrentTask = task
        }
        // other部分的数据作处理更新
        var changed = false
        // Page 0 holds LessonMenuFragment in both adapter layouts. The labelled break stops after
        // the first subtask that changes.
        val fragment = (pagerAdapter ?: return).fragments[0]
        if (fragment is LessonMenuFragment) {
            val sections = fragment.getTaskSectionList()
            if (sections != null) {
                loop@ for (taskSection in sections) {
                    val subtasks = taskSection.subtasks
                    if (subtasks == null) {
                        continue
                    }
                    for (subTask in subtasks) {
                        if (subtaskID.equals(subTask.id, ignoreCase = true)
                                && subTask.status != SubTask.SubTaskStatus.COMPLETE) {
                            subTask.setStatus(SubTask.SubTaskStatus.COMPLETE.value())
                            changed = true
                            break@loop
                        }
                    }
                }
            }
        }

        // Counts the progress by hand only when no fresh task came with the event and a subtask
        // actually changed. The count is capped at total: 9/10 becomes 10/10, and 10/10 stays.
        if (changed && task == null) {
            // 手动更新进度百分比
            val currentTask = mCurrentTask
            currentTask?.complete = Math.min(currentTask!!.complete + 1, currentTask.total)
        }
    }


    override fun onSubTaskReading(taskID: String?, subtaskID: String?) {

    }

    override fun onCardReading(taskID: String?, subtaskID: String?) {
        if (mCurrentTask == null) {
            return
        }

        if (mCurrentTask?.id != taskID) {
            return
        }

        // Records the subtask being read as a new SubTask that carries only its id.
        mCurrentTask?.currentSubtask = SubTask<Any>()
        mCurrentTask?.currentSubtask?.setId(subtaskID)
    }

    override fun onCreateRating(contentID: String, rating: Rating?) {}

    /**
     * add means a new rating, and otherwise changeRating is a change to an existing rating. For
     * example, 4 ratings totalling 16 plus a new 5 give 5 ratings, 21 and a star of 4.2. A change
     * of -1 then gives 20 and 4.0. Math.max avoids dividing by zero.
     */
    override fun onRatingChanged(taskId: String, changeRating: Float, add: Boolean) {
        if (mCurrentTask == null || !TextUtils.equals(taskId, mCurrentTask!!.id)) {
            return
        }
        // 在现有的评分基础上更新
        if (add) {
            mCurrentTask!!.ratingTimes = mCurrentTask!!.ratingTimes + 1L
            mCurrentTask!!.starCount = mCurrentTask!!.starCount + changeRating
            mCurrentTask!!.star = mCurrentTask!!.starCount / Math.max(1L, mCurrentTask!!.ratingTimes)
        } else {
            // An unchanged existing rating leaves the task as it is and skips the refresh.
            if (changeRating == 0f) {
                return
            }
            mCurrentTask!!.starCount = mCurrentTask!!.starCount + changeRating
            mCurrentTask!!.star = mCurrentTask!!.starCount / Math.max(1L, mCurrentTask!!.ratingTimes)
        }
        headerView.setupData(mCurrentTask)
        updateSubFragments()
    }

    /**
     * Only fragments that implement the task-update interface and are already added receive the
     * task.
     */
    fun updateSubFragments() {
        val adapter = pagerAdapter ?: return
        val fragments = adapter.fragments
        for (fragment in fragments) {
            if (fragment is ITaskUpdater && fragment.isAdded) {
                fragment.onTaskUpdate(mCurrentTask)
            }
        }
    }

    /**
     * Sends the pause report with the task id attached.
     */
    override fun onPauseBI() {
        val customData = HashMap<String, String?>()
        customData["taskid"] = mCurrentTaskID
        ShareReporter.getInstance().onPause(this, customData as Map<String, String>)
    }

    /**
     * Removes the same five registrations that onCreate made.
     */
    override fun onDestroy() {
        super.onDestroy()
        Subscriber.getInstance().removeListener(this)
        CardReadingDispatcher.getInstance().removeListener(this)
        TaskEventDispatcher.getInstance().unregister(this)
        // 评分系统
        RatingChangeManager.removeListener(this)
        AccountManager3.getInstance().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are forwarded only to fragments that are added, and only once the adapter
        // exists.
        val adapter = pagerAdapter ?: return

        val fragments = adapter.fragments
        for (fragment in fragments) {
            if (fragment.isAdded) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Reloads the task after an account change. initViewData then refreshes the existing fragments
     * and the subscription buttons.
     */
    override fun onLogout() {
        fetchTaskInfo()
    }

    override fun onLogin(userInfo: UserInfo?) {
        fetchTaskInfo()
    }

    override fun onModifyAccount(userInfo: UserInfo?) {

    }

    /**
     * Serves a fixed list, so getItem and fragments both refer to the same instances for the
     * activity's lifetime.
     */
    inner class LessonMenuPagerAdapter(var fragments: List<Fragment>, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment? {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * LessonMenu启动器
     */
    companion object {

        /**
         * Returns without launching when the task's template is not supported. Both flags default
         * to false.
         */
        fun startLessonMenu(activity: Activity, task: Task,
                            showRatingTab: Boolean = false, showJumpBar: Boolean = false) {
            if (!TaskUtils.checkTemplateSupported(activity, task, false)) {
                return
            }
            val intent = Intent(activity, LessonMenuActivity::class.java)
            intent.putExtra("taskid", task.id)
            intent.putExtra("action_task_show_jump_bar", showJumpBar)
            intent.putExtra("action_task_rating", showRatingTab)
            activity.startActivity(intent)
        }


        /**
         * Launches with the jump bar shown and no rating extra, which onCreate reads as false. No
         * template check is made here.
         */
        fun startLessonMenu(activity: Activity, taskID: String) {
            val intent = Intent(activity, LessonMenuActivity::class.java)
            intent.putExtra("taskid", taskID)
            intent.putExtra("action_task_show_jump_bar", true)
            activity.startActivity(intent)
        }

    }

}
