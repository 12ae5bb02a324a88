/*
 * A LinearLayout that shows a shareable summary of today's plan: the user's avatar and a title
 * line above a list with a plan header, completed plans and a footer. Construction builds the
 * child views in initView, then fills in the avatar and title. Callers supply plan data later
 * through setPlanToday, which refreshes the header and replaces the list rows. The adapter and
 * setPlanToday work on the same mDataList instance.
 */
package com.quavivik.normandy.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.quavivik.imagerequest.HJImageLoader
import com.quavivik.normandy.R
import com.quavivik.normandy.app.account.AccountHelper
import com.quavivik.normandy.app.plan.PlanAdapter
import com.quavivik.normandy.data.apimodel.plan.Plan
import com.quavivik.normandy.data.apimodel.plan.PlanToday
import common.AccountManager
import app.core.Logger
import common.PlaceholderOptions
import common.ViewFinder

class PlanShareView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var mContentView: LinearLayout
    lateinit var mAvatarView: ImageView
    lateinit var mNameView: TextView
    lateinit var mListView: ListView
    lateinit var mPlanHeadView : PlanTodayHeaderView
    lateinit var mPlanAdapter: PlanAdapter
    // Declared before the init block, so it is set when initView() hands it to the adapter
    private val mDataList = ArrayList<Plan>()

    /**
     * initView must run first, because the avatar and name fields are lateinit and are only
     * assigned there.
     */
    init {
        gravity = Gravity.CENTER_HORIZONTAL

        initView(context)

        val loggedInUser = AccountHelper.isLoggedIn()

        // A logged-in user's avatar loads from a URL with the default picture as placeholder;
        // otherwise the default drawable is shown directly.
        if (loggedInUser) {
            mAvatarView.let {
                HJImageLoader.displayImage(AccountManager.getInstance().userInfo.avatar,
                        it, PlaceholderOptions.getInstance()
                        .placeholder(R.drawable.pic_avatar_default))
            }
        } else {
            HJImageLoader.displayImage(R.drawable.pic_avatar_default, mAvatarView)
        }

        mNameView.text = context.getString(R.string.plan_share_title, AccountHelper.getLoginHint(context
        ))
    }

    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with this view as parent so its layout params apply, but it is
        // not attached, and addView attaches it on the next line.
        mContentView = inflater.inflate(R.layout.view_plan_share, this, false) as LinearLayout

        addView(mContentView)

        // The lookups start from this view, so they only find the children once mContentView has
        // been added.
        mNameView = ViewFinder.find(this, R.id.plan_share_username) as TextView

        mAvatarView = ViewFinder.find(this, R.id.plan_share_avatar) as ImageView

        mListView = ViewFinder.find(this, R.id.plan_share_list_view) as ListView
        mPlanHeadView = PlanTodayHeaderView(context)
        mPlanHeadView.usageScenario = PlanTodayHeaderView.UsageScenario.PLAN_SHARE
        // The header and footer are added before the adapter is set, so the list shows them around
        // the adapter's rows.
        mListView.addHeaderView(mPlanHeadView)

        val footer = inflater.inflate(R.layout.view_plan_share_footer, mListView, false)

        mListView.addFooterView(footer)
        mPlanAdapter = PlanAdapter(context, mDataList)

        mListView.adapter = mPlanAdapter
    }

    fun setPlanToday(planToday: PlanToday) {

        mPlanHeadView.showData(planToday)

        mDataList.clear()
        val planList = planToday.plans
        // Only completed plans are kept. For example, 5 plans with 2 complete give 2 rows between
        // header and footer, and an empty plan list leaves just the header and footer.
        val completedPlanList = planList.filter { it.isComplete }
        mDataList.addAll(completedPlanList)
        mPlanAdapter.updateData(mDataList)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // height is the size from the last layout pass, so it can differ from the freshly measured
        // value.
        Logger.d("${height}, $measuredHeight")
    }
}
