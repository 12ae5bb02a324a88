/*
 * Runs a plan screen with a month calendar pager above a list of today's plans, backed by a
 * loading view and an empty view. onCreate builds the views, sets the title, then requests today's
 * plan; a successful result is stored in mPlanToday and rendered by showPlanToday. Paging the
 * calendar changes mMonthOffset, which drives both the title and a per-month status request that
 * marks checkable days. The header's share action reads the same mPlanToday, either capturing a
 * PlanShareView to an image or opening PlanShareActivity.
 */
package com.quavivik.normandy.app.plan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import com.quavivik.android.uikit.loading.LoadingStatus
import com.quavivik.android.uikit.loading.LoadingView
import com.quavivik.android.uikit.loading.OnLoadingViewClickListener
import com.quavivik.normandy.R
import com.quavivik.normandy.base.BaseActivity
import com.quavivik.normandy.data.apimodel.plan.Plan
import com.quavivik.normandy.data.apimodel.plan.PlanMonthResult
import com.quavivik.normandy.data.apimodel.plan.PlanToday
import com.quavivik.normandy.data.apimodel.plan.PlanTodayResult
import com.quavivik.normandy.view.PlanShareView
import com.quavivik.normandy.view.PlanTodayHeaderView
import com.quavivik.normandy.view.calendar.DayItem
import com.quavivik.normandy.view.calendar.ExpandCalendarViewPager
import com.quavivik.normandy.view.calendar.OnDayClickListener
import common.CalendarUtils
import common.ColorHelper
import common.DensityUtil2
import common.HttpRequester
import common.ImageUtils
import common.LoadingDialogManager
import common.Logger2
import common.RequestCallback
import common.ShareUtils
import common.ViewFinder
import java.util.Calendar

/**
 * 计划页
 */
class PlanActivity : BaseActivity(), OnDayClickListener, OnLoadingViewClickListener {

    lateinit var mCalendarViewPager: ExpandCalendarViewPager
    lateinit var mExpandView: ImageView
    lateinit var mExpandLayout: View
    /**
     * Stays null until a today request succeeds with a non-null result, and share clicks are
     * ignored while it is null.
     */
    var mPlanToday: PlanToday? = null
    lateinit var mListView: ListView
    lateinit var mLoadingView: LoadingView
    lateinit var mEmptyView: View

    lateinit var mPlanAdapter: PlanAdapter
    lateinit var mPlanHeadView: PlanTodayHeaderView

    /**月份偏移*/
    var mMonthOffset = 0
    //收起or展开
    var mCalendarOpen = true

    val mMock = false
    //是否使用双页分享
    val mNeedAnotherPageWhenShare = false

    companion object {
        fun startPage(activity: Activity) {
            activity.startActivity(Intent(activity, PlanActivity::class.java))
        }
    }

    /**
     * Handed to PlanAdapter as the same instance, so it is mutated in place and the adapter is
     * notified rather than replaced.
     */
    val mList = ArrayList<Plan>()

    /**当前日历*/
    val mCurrentCalendar = Calendar.getInstance()

    /**
     * initViews must run before renderTitle and initData, because both use the lateinit views it
     * assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan)
        setSupportSwipeBack(false)
        initViews()
        renderTitle()
        initData()
    }

    private fun initData() = requestData(true)
    private fun requestData(isInit: Boolean) = requestPlanToday(isInit)

    private fun requestPlanToday(isInit: Boolean) {
        // Loading is shown before the request; a failure switches to the error state, and the
        // view's click listener then retries through onLoadingViewClicked.
        mLoadingView.updateStatus(LoadingStatus.STATUS_LOADING)
        HttpRequester.requestPlanToday(object : RequestCallback<PlanTodayResult>() {
            override fun onRequestFail(result: PlanTodayResult?, i: Int): Boolean {
                super.onRequestFail(result, i)
                mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR)
                return true
            }

            override fun onRequestSuccess(result: PlanTodayResult?, i: Int, isInit: Boolean) {
                // The isInit tested here is the callback's own parameter, not the argument passed
                // to requestPlanToday.
                if (isInit) return
                if (result == null) {
                    mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR)
                    return
                }
                mPlanToday = result.data
                showPlanToday()
            }
        })
    }

    private fun initViews() {
        getHJActionBar().titleView.visibility = View.GONE
        mCalendarViewPager = ViewFinder.find(this, R.id.plan_calendar_viewpager) as ExpandCalendarViewPager
        mExpandLayout = ViewFinder.find(this, R.id.plan_expand_layout)
        mExpandView = ViewFinder.find(this, R.id.plan_expand_view) as ImageView
        mCalendarViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i2: Int) {

            }

            override fun onPageSelected(i: Int) {
                // Maps the page index to a month offset so that the last page is the current
                // month; with 12 pages, page 11 gives 0 and page 9 gives -2.
                mMonthOffset = i + 1 - mCalendarViewPager.getAdapter().getCount()
                renderTitle()
                val calendar = CalendarUtils.addMonth(mCurrentCalendar, mMonthOffset)
                // Calendar.MONTH is zero-based, so adding 1 sends the month to the request as 1 to
                // 12.
                requestMonthApi(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        mCalendarViewPager.setCalendar(mCurrentCalendar, this)
        mExpandLayout.setOnClickListener {
            mCalendarOpen = !mCalendarOpen
            if (mCalendarOpen) {
                mExpandView.setImageResource(R.drawable.task_plan_datemenu_up_18)
            } else {
                mExpandView.setImageResource(R.drawable.task_plan_datemenu_down_18)
                // On collapse, jumps without animation to the last page so the current month is
                // shown.
                mCalendarViewPager.setCurrentItem(mCalendarViewPager.getAdapter().getCount() - 1, false)
            }
            mCalendarViewPager.toggle()
        }
        mLoadingView = ViewFinder.find(this, R.id.plan_today_loading) as LoadingView
        mEmptyView = ViewFinder.find(this, R.id.plan_today_empty)
        mEmptyView.visibility = View.GONE
        mListView = ViewFinder.find(this, R.id.plan_today_list_view) as ListView
        //创建适配器
        mPlanAdapter = PlanAdapter(this, mList)
        mPlanHeadView = PlanTodayHeaderView(this)
        mListView.addHeaderView(mPlanHeadView)
        mListView.adapter = mPlanAdapter
        mLoadingView.setOnLoadingViewClickListener(this)

        // Starts with a 1 ms animation so the click below flips mCalendarOpen to false and
        // collapses almost at once; the posted block runs later on the UI thread, expands, and
        // restores the 300 ms animation.
        mCalendarViewPager.setAnimTime(1)
        mExpandLayout.performClick()
        mExpandLayout.post {
            mCalendarViewPager.expand()
            mCalendarViewPager.setAnimTime(300)
        }
        mPlanHeadView.setMOnShareClickListener {
            if (mPlanToday == null) return@setMOnShareClickListener
            val shareView = PlanShareView(this)
            shareView.setPlanToday(mPlanToday!!)
            if (!mNeedAnotherPageWhenShare) {
                LoadingDialogManager.getInstance().show(this, false)
                val width = DensityUtil2.getScreenSize(this).x
                // The capture is delayed 300 ms, then shareView.mContentView is drawn at screen
                // width and the resulting file path is shared; the loading dialog is dismissed
                // only when onCaptured fires.
                shareView.postDelayed({
                    Logger2.log("")
                    ImageUtils.capture(shareView.mContentView, width, ColorHelper.getColor(R.color.bg_default_white), object : ImageUtils.OnCaptureListener {
                        override fun onCaptured(path: String) {
                            LoadingDialogManager.getInstance().dismiss()
                            Logger2.log("")
                            ShareUtils.share(this@PlanActivity, "", "", path)
                        }
                    })
                }, 300)

            } else {
                // Opens the separate share page, passing the non-null plan.
                PlanShareActivity.startPage(this, mPlanToday!!)
            }
        }

    }

    private fun showPlanToday() {
        val planToday = mPlanToday
        if (planToday == null) {
            mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR)
            return
        }
        mLoadingView.updateStatus(LoadingStatus.STATUS_SUCCESS)
        // A total of 0 shows the empty view, hides the list, and returns before the header or the
        // list contents are touched.
        val nonEmpty = planToday.total > 0
        mEmptyView.visibility = if (nonEmpty) View.GONE else View.VISIBLE
        mListView.visibility = if (nonEmpty) View.VISIBLE else View.GONE

        if (!nonEmpty) return
        mPlanHeadView.showData(planToday)
        // The list is cleared before adding so that a refresh replaces the old plans instead of
        // appending to them.
        mList.clear()
        mList.addAll(planToday.plans)
        mPlanAdapter.notifyDataSetChanged()

    }

    /**
     * 切换月份，变换标题
     */
    fun renderTitle() {
        // Derives the shown month from the fixed mCurrentCalendar plus the offset, so an offset of
        // 0 gives the current month and -1 the previous one.
        val calendar = CalendarUtils.addMonth(mCurrentCalendar, mMonthOffset)
        setTitle(CalendarUtils.formatTitle(calendar))
    }

    override fun onDayClick(data: DayItem?, position: Int) {
    }

    /**
     * 请求接口
     *
     * @param year  年
     * @param month 月
     */
    fun requestMonthApi(year: Int, month: Int) {
        HttpRequester.requestMonthPlan(year, month, object : RequestCallback<PlanMonthResult>() {
            override fun onRequestFail(result: PlanMonthResult?, requestCode: Int): Boolean {
                return super.onRequestFail(result, requestCode)
            }

            override fun onRequestSuccess(result: PlanMonthResult, requestCode: Int) {
                super.onRequestSuccess(result, requestCode)
                // If the pager has no calendar view for that year and month, the result is
                // dropped.
                val calendarView = mCalendarViewPager.getCalendarView(year, month) ?: return
                val days = calendarView.days
                val status = result.data.status
                if (mMock) {
                    status[8] = true
                    status[9] = true
                    status[10] = true
                }
                // j advances only over checkable days, so status entries map to checkable days in
                // order; for days [A not checkable, B, C] and status [true, false], B becomes true
                // and C false. Days beyond the end of status keep their current value.
                var j = 0
                for (dayData in days) {
                    if (dayData.isCheckable && j < status.size) {
                        dayData.checked = status[j++]
                    }
                }
                // Passes the updated days back so the calendar view shows the new checked states.
                calendarView.setDays(days)
            }
        })
    }

    /**
     * Any click on the loading view triggers a full today request again, whatever its current
     * status.
     */
    override fun onLoadingViewClicked(status: LoadingStatus?) {
        // 点击刷新,刷新此天数据
        refreshData()
    }

    /**
     * Uses the same request path as the first load, with isInit set to false.
     */
    private fun refreshData() = requestData(false)
}
