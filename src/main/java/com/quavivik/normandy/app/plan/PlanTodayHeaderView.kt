/*
 * A FrameLayout header that shows today's plan progress, its reward and whether it is complete.
 * Init inflates the layout once, looks up every child view and attaches the share and reward-rule
 * click handlers. Callers set usageScenario and then call showData, which sends the PlanToday to
 * one of two renderers; both store it in mPlanToday so later clicks can read the reward-rule URL.
 * The today renderer swaps the round progress ring for the completion panel once complete reaches
 * total, while the share renderer always hides the ring and shows a dated completion line.
 */
package com.quavivik.normandy.app.plan

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.android.uikit.RoundProgressBar
import com.quavivik.browser.JSWebViewActivity
import com.quavivik.normandy.R
import com.quavivik.normandy.data.apimodel.plan.PlanToday

import util.AnimUtils
import util.BrowserOptions
import util.BrowserOptionsProvider
import util.DisplayUtils
import util.ResUtils
import util.TimeUtils

class PlanTodayHeaderView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val TAG = "PlanTodayHeaderView"

    var usageScenario = UsageScenario.PLAN_TODAY

    /**
     * One lambda serves both clickable children and dispatches on view id, so any other id does
     * nothing.
     */
    val onClick: (View) -> Unit = { v ->
        when (v.id) {
            R.id.plan_today_header_share -> sharePlanToday()
            R.id.plan_today_header_award_explain -> showPlanAwardRule()
        }
    }

    /**
     * Holds the data from the last showData call and stays null until the first one.
     */
    var mPlanToday: PlanToday? = null

    var mOnShareClickListener: OnClickListener? = null

    lateinit var mShareIcon: ImageView

    lateinit var mProgress: RoundProgressBar

    lateinit var mPlanTodayText: TextView

    lateinit var mCompleteIcon: ImageView

    lateinit var mProgressTV: TextView

    lateinit var mAwardLL: View

    lateinit var mAward: TextView

    lateinit var mAwardPre: TextView

    lateinit var mAwardExplain: View

    lateinit var mProgressRL: View

    lateinit var mComplete: View

    lateinit var mCompleteImg: ImageView

    lateinit var mCompleteTV: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_plan_today_header, this)
        mShareIcon = findViewById(R.id.plan_today_header_share)
        mProgress = findViewById(R.id.plan_today_header_progress)
        mPlanTodayText = findViewById(R.id.plan_today_header_today_text)
        mCompleteIcon = findViewById(R.id.plan_today_header_complete_icon)
        mProgressTV = findViewById(R.id.plan_today_header_progress_text)

        //award 相关
        mAwardLL = findViewById(R.id.plan_today_header_award_ll)
        mAward = findViewById(R.id.plan_today_header_award)
        mAwardPre = findViewById(R.id.plan_today_header_award_pre)
        mAwardExplain = findViewById(R.id.plan_today_header_award_explain)

        //完成相关
        mProgressRL = findViewById(R.id.plan_today_header_progress_rl)
        mComplete = findViewById(R.id.plan_today_header_complete)
        mCompleteImg = findViewById(R.id.plan_today_header_complete_img)
        mCompleteTV = findViewById(R.id.plan_today_header_complete_text)

        // Sets the ring stroke to 7dp, converted to pixels for the screen density.
        mProgress.setRoundProgressWidth(DisplayUtils.dip2px(context, 7.0f))
        mShareIcon.setOnClickListener(onClick)
        mAwardExplain.setOnClickListener(onClick)
    }

    /**
     * usageScenario is read only here, so changing it takes effect at the next showData call.
     */
    fun showData(planToday: PlanToday) {
        when (usageScenario) {
            UsageScenario.PLAN_TODAY -> showDataInToday(planToday)
            UsageScenario.PLAN_SHARE -> showDataInShare(planToday)
        }
    }

    private fun showDataInShare(planToday: PlanToday) {
        this.mPlanToday = planToday
        // Completion is worked out from the counts rather than the model's isCompleted flag: 5 of
        // 5 counts as done, and so does 0 of 0.
        val isCompleted = planToday.complete >= planToday.total

        // INVISIBLE hides the ring but keeps its space in the layout.
        mProgressRL.visibility = View.INVISIBLE
        mCompleteIcon.visibility = View.GONE
        mShareIcon.visibility = View.GONE
        mAwardLL.visibility = if (isCompleted) View.VISIBLE else View.GONE
        mAwardExplain.visibility = View.GONE
        mAwardPre.setPadding(DisplayUtils.dip2px(context, 4f), 0, 0, 0)
        mAwardPre.text = ResUtils.getString(R.string.plan_today_award_pre_complete)
        mAward.text = planToday.reward.toString()
        mCompleteImg.setImageResource(if (isCompleted) R.drawable.plan_today_finish_pic else R.drawable.task_plan_doing_pic)
        // Prefixes the current date formatted as "M月d日", then adds either the completed string or
        // the count string filled with complete; it goes through Html.fromHtml, so those strings
        // may carry markup.
        mCompleteTV.text = Html.fromHtml(
            TimeUtils.format(System.currentTimeMillis(), "M月d日") + " " + if (isCompleted)
                ResUtils.getString(R.string.plan_today_complete)
            else
                String.format(ResUtils.getString(R.string.plan_today_complete_count), planToday.complete)
        )
        mComplete.visibility = View.VISIBLE
    }

    private fun showDataInToday(planToday: PlanToday) {
        this.mPlanToday = planToday
        // Two notions of done are used here: the model flag only picks the award prefix text,
        // while the count comparison drives every visibility change.
        val isCompleted = planToday.isCompleted
        val isTodayCompleted = planToday.complete >= planToday.total
        mProgressTV.visibility = if (isTodayCompleted) View.GONE else View.VISIBLE
        mProgress.visibility = if (isTodayCompleted) View.GONE else View.VISIBLE
        mPlanTodayText.visibility = if (isTodayCompleted) View.GONE else View.VISIBLE
        // The share icon stays hidden until at least one item is done.
        mShareIcon.visibility = if (planToday.complete == 0) View.GONE else View.VISIBLE


        mAwardPre.text = ResUtils.getString(if (isCompleted) R.string.plan_today_award_pre_complete else R.string.plan_today_award_pre_doing)
        mAward.text = planToday.reward.toString()
        mCompleteIcon.visibility = if (isTodayCompleted) View.GONE else View.VISIBLE
        mComplete.visibility = if (isTodayCompleted) View.VISIBLE else View.GONE

        if (!isTodayCompleted) {
            // The font shrinks as total gains digits: a total of 45 gets 34f and 250 gets 28f,
            // while single digits and totals from 1000 up fall through to 40f.
            val textSize = when {
                planToday.total in 10..99 -> 34f
                planToday.total in 100..999 -> 28f
                else -> 40f
            }
            mProgressTV.textSize = textSize
            mProgressTV.text = planToday.complete.toString() + "/" + planToday.total.toString()
            // Sets the ring's maximum to total and its progress to complete.
            mProgress.max = planToday.total
            mProgress.progress = planToday.complete
        } else {
            mCompleteIcon.visibility = View.GONE
        }
    }

    private fun showPlanTodayCompleteAnim() {
        (mCompleteIcon.background as AnimationDrawable).start()
        AnimUtils.crossFade(mComplete, mProgressRL, 300L, 1000L)
    }

    /**
     * Joins a fixed prefix to the formatted current day, so each calendar day yields a different
     * key.
     */
    fun getPlanCompleteAnimKey(): String =
        "key_plan_today_completed_first_show" + "_" + TimeUtils.formatDay(System.currentTimeMillis())

    private fun showPlanAwardRule() {
        // Opens the reward-rule URL from the last shown data in the web activity, using the
        // default browser options.
        JSWebViewActivity.start(context, mPlanToday?.rewardRuleUrl, BrowserOptionsProvider.getDefault() as BrowserOptions, true, false, false)
    }

    private fun sharePlanToday() {
        // Forwards the tap with the share icon as the view; does nothing if no listener is set.
        mOnShareClickListener?.onClick(mShareIcon)
    }

    /**
     * Chooses which renderer showData uses.
     */
    enum class UsageScenario {
        PLAN_TODAY,
        PLAN_SHARE;
    }
}
