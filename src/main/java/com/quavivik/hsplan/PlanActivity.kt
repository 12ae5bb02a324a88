/*
 * Shows a study-plan detail screen with total study days, a medal level, the longest and most
 * recent continuous-day streaks, and today's progress ring against the planned duration. initView
 * binds the views and sends close, modify and share clicks to the presenter. Data comes back
 * through the PlanContract.View callbacks. renderData stores the model in mInfo before calling
 * renderProgress, which reads it, so the duration, progress and completion callbacks do nothing
 * until showPlanInfo or onPlanInfoChanged has supplied a model. The screen opens and closes with
 * bottom-slide transitions.
 */
package com.quavivik.hsplan

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsbase.mvp.BaseMVPActivity
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsplan.view.PlanMetalView
import com.quavivik.hsview.RoundProgressBar
import app.core.AppConfig4
import app.core.DensityUtils
import app.core.EventTracker2
import app.core.MedalNavigator
import app.core.PageType
import app.core.PlanContract
import app.core.PlanController
import app.core.PlanPresenter
import app.core.ViewFinder
import app.core.select

class PlanActivity : BaseMVPActivity<PlanPresenter>(), PlanContract.View<PlanPresenter> {

    private lateinit var mCloseView: View
    private lateinit var mTotalDaysView: TextView
    private lateinit var mMedalCountView: TextView
    private lateinit var mMedalView: PlanMetalView
    private lateinit var mMaxContinuousDaysView: TextView
    private lateinit var mRecentContinuousDaysView: TextView
    private lateinit var mProgressBar: RoundProgressBar
    private lateinit var mPlanTodayTitleView: TextView
    private lateinit var mPlanTodayStudyTimeView: TextView
    private lateinit var mPlanTodayStudyCompleteView: TextView
    private lateinit var mPlanTodayDurationView: TextView
    private lateinit var mModifyView: View
    private lateinit var mShareButton: View
    private lateinit var mSubmitLoadingView: ImageView
    private lateinit var mSubmitTextView: TextView

    /**
     * Holds the model from the most recent renderData call and stays null until the first one. The
     * plan callbacks mutate this object in place and then re-render from it.
     */
    private var mInfo: PlanPresenter.PlanModel? = null

    override fun isWithActionBar(): Boolean = false

    override fun initContentView(): Int = R.layout.activity_plan

    override fun initView() {
        mCloseView = ViewFinder.find(this, R.id.plan_close_view)
        mTotalDaysView = ViewFinder.find(this, R.id.plan_total_days)
        mMedalCountView = ViewFinder.find(this, R.id.plan_medal_count_view)
        mMedalView = ViewFinder.find(this, R.id.plan_detail_medal_view)
        mMaxContinuousDaysView = ViewFinder.find(this, R.id.plan_max_continuous_days)
        mRecentContinuousDaysView = ViewFinder.find(this, R.id.plan_recent_continuous_days)
        mProgressBar = ViewFinder.find(this, R.id.plan_detail_progress)
        // The first and last gradient colors are the same value, which lets the ring close without
        // a visible seam at the 0/1 boundary.
        mProgressBar.setSweepGradient(
                intArrayOf(-8339656, -144331, -355000, -11945911, -8339656), floatArrayOf(0.0f, 0.25f, 0.5f, 0.75f, 1.0f))
        mProgressBar.setColorType(1)
        mPlanTodayTitleView = ViewFinder.find(this, R.id.plan_today_title_view)
        mPlanTodayStudyTimeView = ViewFinder.find(this, R.id.plan_today_study_time_view)
        mPlanTodayStudyCompleteView = ViewFinder.find(this, R.id.plan_today_study_complete_view)
        mPlanTodayDurationView = ViewFinder.find(this, R.id.plan_today_duration_view)
        mModifyView = ViewFinder.find(this, R.id.plan_modify_view)
        mShareButton = ViewFinder.find(this, R.id.plan_detail_share_button)
        mSubmitTextView = ViewFinder.find(this, R.id.plan_share_submit_text)
        mSubmitLoadingView = ViewFinder.find(this, R.id.plan_share_submit_loading)
        mCloseView.setOnClickListener { _presenter.onCloseButtonClicked() }
        mModifyView.setOnClickListener {
            EventTracker2.getInstance().track(this@PlanActivity, PageType.plan.modifyEntry()).send()
            _presenter.onModifyViewClicked()
        }
        mShareButton.setOnClickListener {
            EventTracker2.getInstance().track(this@PlanActivity, PageType.plan.shareEntry()).send()
            // While sharing runs, the button is disabled and the label is swapped for a spinner.
            // onFinish restores both whether or not the share succeeded.
            _presenter.onShareButtonClicked(object : MedalNavigator.ShareCallback {
                override fun onStart() {
                    mShareButton.isEnabled = false
                    mSubmitTextView.visibility = View.GONE
                    mSubmitLoadingView.visibility = View.VISIBLE
                    // Each share start loads and starts the animation after attaching it to the
                    // view. onFinish hides the view but does not stop the drawable.
                    val drawable = resources.getDrawable(R.drawable.ani_loading_small_white) as AnimationDrawable
                    mSubmitLoadingView.setImageDrawable(drawable)
                    drawable.start()
                }

                override fun onFinish(success: Boolean) {
                    mShareButton.isEnabled = true
                    mSubmitTextView.visibility = View.VISIBLE
                    mSubmitLoadingView.visibility = View.GONE
                }
            })
        }
        // The share button is hidden entirely when the share config key is disabled.
        val showShare = AppConfig4.isEnabled(AppConfigKey.KEY_SHARE)
        mShareButton.visibility = if (showShare) View.VISIBLE else View.GONE
    }

    override fun onPlanChanged(duration: Int) {
        // Updates that arrive before the first model are dropped, because renderProgress
        // dereferences mInfo with !! and would throw.
        if (mInfo == null) {
            return
        }
        // The new planned duration is written into the shared model, so later renders use it as
        // well.
        mInfo?.planDuration = duration
        renderProgress()
    }

    /**
     * Back is routed through close so the bottom-out exit animation also plays on back.
     */
    override fun onBackPressed() {
        close()
    }

    override fun close() {
        super.close()
        overridePendingTransition(0, R.anim.push_bottom_out)
    }

    private fun renderProgress() {
        // Precondition: renderData has run at least once.
        val model = mInfo!!
        if (PlanController.isTodayPlanFinished()) {
            mProgressBar.setProgress(100)
        } else {
            // This is an integer percentage. A study of 900 against a plan of 1800 gives 50, and
            // 2700 against 1800 gives 150, which is capped at 100. planDuration must be non-zero
            // here.
            val progress = model.studyDuration * 100 / model.planDuration
            mProgressBar.setProgress(Math.min(progress, 100))
        }
        val isPlanFinished = PlanController.isTodayPlanFinished()
        mPlanTodayTitleView.visibility = select(isPlanFinished, View.GONE, View.VISIBLE)
        mPlanTodayStudyTimeView.visibility = select(isPlanFinished, View.GONE, View.VISIBLE)
        mPlanTodayStudyCompleteView.visibility = select(isPlanFinished, View.VISIBLE, View.GONE)
        if (!isPlanFinished) {
            // Division by 60 truncates, so 1799 shows as 29.
            mPlanTodayStudyTimeView.text = (model.studyDuration / 60).toString()
        }
        // The planned duration is always refreshed, even when today's plan is finished.
        mPlanTodayDurationView.text = "${model.planDuration / 60}分钟"
    }

    override fun onPlanProgressChanged(studyDuration: Int) {
        if (mInfo == null) {
            return
        }
        mInfo?.studyDuration = studyDuration
        renderProgress()
    }

    override fun onPlanCompleted() {
        if (mInfo == null) {
            return
        }
        // Completion carries no new values; it only re-renders so the finished state from
        // PlanController is reflected in the ring and labels.
        renderProgress()
    }

    override fun onPlanInfoChanged(info: PlanPresenter.PlanModel) {
        renderData(info)
    }

    override fun showPlanInfo(info: PlanPresenter.PlanModel) {
        renderData(info)
    }

    private fun renderData(info: PlanPresenter.PlanModel) {
        mInfo = info
        val plan = info.plan
        val totalDays = plan?.totalDays ?: 0
        mMedalView.initData(totalDays)
        // Medal level reached for the given number of study days
        val level = if (totalDays == 0) {
            0
        } else if (totalDays in 1..6) {
            1
        } else if (totalDays in 7..29) {
            2
        } else if (totalDays in 30..99) {
            3
        } else if (totalDays in 100..364) {
            4
        } else {
            5
        }
        // The level number is formatted into the string resource, not the raw day count.
        mMedalCountView.text = getString(R.string.plan_detail_header_medal_title, level)
        mTotalDaysView.text = (info.plan?.totalDays ?: 0).toString()
        val maxContinuousDays = info.plan?.totalMaxContinueDays ?: 0
        var spannable: Spannable = SpannableString("${maxContinuousDays}天")
        // The span covers only the final character, the day suffix, which is set to 12dp while the
        // number keeps the view's own size. For "7天" the span covers index 1 to 2.
        spannable.setSpan(AbsoluteSizeSpan(DensityUtils.dp2px(this, 12f)), spannable.length - 1, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mMaxContinuousDaysView.text = spannable
        val recentContinuousDays = info.plan?.totalRecentContinueDays ?: 0
        // A fresh SpannableString is needed, because the previous one is already set as the
        // max-streak view's text.
        spannable = SpannableString("${recentContinuousDays}天")
        spannable.setSpan(AbsoluteSizeSpan(DensityUtils.dp2px(this, 12f)), spannable.length - 1, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mRecentContinuousDaysView.text = spannable
        // This runs last because it reads mInfo, which is assigned at the top of this method.
        renderProgress()
    }

    override fun initPresenter() = PlanPresenter(this)

    companion object {
        // The new activity slides in from the bottom while the caller stays in place. This pairs
        // with the push_bottom_out transition applied in close.
        fun startWithAnim(activity: Activity) {
            activity.startActivity(Intent(activity, PlanActivity::class.java))
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.nothing)
        }
    }
}
