/*
 * An onboarding screen shows six languages in a grid, fetches recommended tags for the one the
 * user taps, and animates from the grid into a lesson view. Progress is kept in GuideStep: a
 * fresh, successful fetch for the latest selection moves it to the interest step, and back presses
 * move it backward again. Clouds and a balloon drift in an endless reversing animation that
 * onDestroy cancels. Skipping scales the root view down, clears the "key_guide_need_show" flag,
 * and opens the screen chosen by an integer state before finishing.
 */
package com.quavivik.normandy.app.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.GridView

import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hstask.store.TaskStoreActivity
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.model.GuideLang
import com.quavivik.normandy.app.guide.model.GuideRequestResult
import com.quavivik.normandy.app.guide.model.GuideTag
import com.quavivik.normandy.app.guide.view.GuideLessonView
import com.quavivik.normandy.app.guide.view.GuideOverlayView
import com.quavivik.normandy.app.main.MainActivity

import app.core.AnalyticsTracker
import app.core.AppContext2
import app.core.DensityUtils
import app.core.GuideAPI
import core.GuideEvent
import app.core.GuideLangAdapter
import core.GuideStep
import core.LanguageCode
import core.LanguageHelper
import app.core.LoadingDialogManager
import app.core.ResultCallback4
import core.ViewUtil

class GuideActivity : HSBaseActivity() {
    lateinit var mGridView: GridView
    lateinit var mAdapter: GuideLangAdapter
    lateinit var mGuideOverlayView: GuideOverlayView
    lateinit var mGuideLessonView: GuideLessonView

    lateinit var mCloudView1: View
    lateinit var mCloudView2: View
    lateinit var mCloudView3: View
    lateinit var mBalloonView: View
    lateinit var mBackView: View

    /**
     * Filled in init, so the list is complete before onCreate, and grid positions index directly
     * into it.
     */
    private val mList = mutableListOf<GuideLang>()
    /**
     * Replaced rather than appended on each accepted fetch, with null tags dropped.
     */
    private var mLessonList: MutableList<GuideTag> = arrayListOf()
    private lateinit var mRootView: View
    /**
     * Kept so onDestroy can cancel the infinite animations, which would otherwise keep running
     * against this activity's views.
     */
    private var mCloudAnimatorSet: AnimatorSet? = null

    init {
        mList.add(GuideLang(LanguageCode.english, "英语", R.drawable.guide_en_icon, Color.parseColor("#ffb5a2")))
        mList.add(GuideLang(LanguageCode.japanese, "日语", R.drawable.guide_japan_icon, Color.parseColor("#ffccdd")))
        mList.add(GuideLang(LanguageCode.korean, "韩语", R.drawable.guide_korea_icon, Color.parseColor("#acd1ff")))
        mList.add(GuideLang(LanguageCode.french, "法语", R.drawable.guide_france_icon, Color.parseColor("#d1d2fd")))
        mList.add(GuideLang(LanguageCode.german, "德语", R.drawable.guide_germany_icon, Color.parseColor("#86de9a")))
        mList.add(GuideLang(LanguageCode.spanish, "西语", R.drawable.guide_spain_icon, Color.parseColor("#5ddece")))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        setActionBarEnable(false)
        initViews()
    }

    override fun onDestroy() {
        mCloudAnimatorSet?.cancel()
        mCloudAnimatorSet = null
        super.onDestroy()
    }

    fun initViews() {
        mBackView = findViewById<View>(R.id.guide_back)!!

        mCloudView1 = findViewById<View>(R.id.guide_cloud_1)!!
        mCloudView2 = findViewById<View>(R.id.guide_cloud_2)!!
        mCloudView3 = findViewById<View>(R.id.guide_cloud_3)!!
        mBalloonView = findViewById<View>(R.id.guide_balloon)!!
        mRootView = findViewById<View>(R.id.root_view) as View

        mGridView = findViewById<View>(R.id.gridView) as GridView
        mGuideOverlayView = findViewById<View>(R.id.guideOverlayView) as GuideOverlayView
        mGuideLessonView = findViewById<View>(R.id.guideLessonView) as GuideLessonView

        // The adapter needs the grid's measured height, which is only known after layout, so
        // creation is posted to the view's queue. A tap stores the language in
        // LanguageCode.selectedLanguageId before loading, and the success check compares against
        // that value.
        mGridView.post {
            mAdapter = GuideLangAdapter(mList, mGridView.height)
            mAdapter.setOnItemClickListener = { circleColorView, position ->
                LanguageCode.selectedLanguageId = mList[position].langId
                loadData(circleColorView, mList.get(position))
                AnalyticsTracker.getInstance().track(this@GuideActivity, GuideEvent.langEvent, mapOf("lang" to LanguageHelper().getLanguageById(mList[position].langId).name))
            }

            mGridView.adapter = mAdapter
        }

        startCloudAnim()
    }

    private fun startCloudAnim() {
        // Every view moves 45dp, for example 135px at density 3. Cloud 1 moves right, clouds 2 and
        // 3 move left, and the balloon moves up.
        val distance = DensityUtils.dp2px(this, 45F).toFloat()

        val anim1 = ObjectAnimator.ofFloat(mCloudView1, View.TRANSLATION_X, distance)
        val anim2 = ObjectAnimator.ofFloat(mCloudView2, View.TRANSLATION_X, -distance)
        val anim3 = ObjectAnimator.ofFloat(mCloudView3, View.TRANSLATION_X, -distance)
        val anim4 = ObjectAnimator.ofFloat(mBalloonView, View.TRANSLATION_Y, -distance)

        anim1.repeatCount = ObjectAnimator.INFINITE
        anim1.repeatMode = ObjectAnimator.REVERSE
        anim2.repeatCount = ObjectAnimator.INFINITE
        anim2.repeatMode = ObjectAnimator.REVERSE
        anim3.repeatCount = ObjectAnimator.INFINITE
        anim3.repeatMode = ObjectAnimator.REVERSE
        anim4.repeatCount = ObjectAnimator.INFINITE
        anim4.repeatMode = ObjectAnimator.REVERSE

        // The duration applies to each child, and REVERSE makes each leg last 6 seconds, so one
        // trip out and back takes 12 seconds.
        val animatorSet = AnimatorSet().setDuration(6000)
        animatorSet.playTogether(anim1, anim2, anim3, anim4)
        animatorSet.start()
        mCloudAnimatorSet = animatorSet
    }

    private fun loadData(circleColorView: View, guideLang: GuideLang) {
        val lang = LanguageHelper().getLanguageById(guideLang.langId).name
        GuideAPI.getGuideRecommends(lang, object : ResultCallback4<GuideRequestResult>() {
            override fun onStart() {
                super.onStart()
                LoadingDialogManager.getInstance().show(circleColorView.context)
            }

            override fun onSuccess(data: GuideRequestResult, nextItemCursor: Int, isRequestFromCache: Boolean) {
                super.onSuccess(data, nextItemCursor, isRequestFromCache)
                // A response is used only when it comes from the network, has tags, and still
                // matches the latest selection. If the user taps English and then Korean, only the
                // Korean response renders, and a late English response is ignored.
                if (!isRequestFromCache && data.data != null && data.data.tags != null && guideLang.langId == LanguageCode.selectedLanguageId) {
                    val list = data.data.tags
                    mLessonList = list.filterNotNull().toMutableList()

                    // The tapped circle's screen rect lets the overlay draw its circle starting
                    // from the same spot.
                    val rect = ViewUtil.getOnScreenRect(circleColorView)

                    mGuideOverlayView.renderCircleView(guideLang, rect)
                    mGuideOverlayView.toggleScale()
                    mGuideLessonView.setLessons(mLessonList)
                    mGuideLessonView.show()
                    GuideStep.setState(GuideStep.interestStep)
                    mBackView.visibility = View.VISIBLE
                }
            }

            override fun onFinish() {
                super.onFinish()
                LoadingDialogManager.getInstance().dismiss()
            }
        })
    }

    fun onClickBack(view: View) {
        onBackPressed()
    }

    fun onClickSkip(view: View) {
        // Skip always passes state 1, which opens the main screen with "discover".
        startGuideFinishAnim(1)
        // Maps the current step to an analytics label; an unrecognised state is reported as
        // "task".
        val position: String
        when (GuideStep.getState()) {
            GuideStep.languageStep -> position = "language"
            GuideStep.interestStep -> position = "interest"
            GuideStep.taskStep -> position = "task"
            else -> position = "task"
        }
        AnalyticsTracker.getInstance().track(this, GuideEvent.skipEvent, mapOf("position" to position))
    }

    /**
     * state 0 opens the main screen with "subscribe", 1 opens it with "discover", and 2 opens the
     * task store for the selected language. Any other value only clears the flag and finishes.
     */
    fun startGuideFinishAnim(state: Int) {
        val animator = mRootView.animate().scaleX(0.9f).scaleY(0.9f)
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The flag is written only after the scale animation ends, right before
                // navigation.
                AppContext2.putBoolean("key_guide_need_show", false)

                when (state) {
                    0 -> MainActivity.start(this@GuideActivity, "subscribe")
                    1 -> MainActivity.start(this@GuideActivity, "discover")
                    2 -> TaskStoreActivity.start(this@GuideActivity, LanguageHelper().getLanguageById(LanguageCode.selectedLanguageId).name, null, null, null, null)
                }
                finish()
                // A zero transition leaves the scale-down as the only visible exit animation.
                overridePendingTransition(0, 0)
            }
        })

        animator.start()
    }

    override fun onBackPressed() {
        // From the language step, back leaves the activity. From the interest step, it hides the
        // lessons and reverses the overlay scale. From the task step, it goes back one lesson.
        if (GuideStep.getState() == GuideStep.languageStep) {
            super.onBackPressed()

        } else if (GuideStep.getState() == GuideStep.interestStep) {
            val runnable = Runnable { mGuideOverlayView.toggleScale() }
            val duration = mGuideLessonView.duration
            // The reverse scale is delayed by the lesson hide duration minus the overlay's
            // ANIM_DURATION so both end together. For example, 800 ms minus 300 ms gives a 500 ms
            // delay.
            mGuideOverlayView.postDelayed(runnable, duration - mGuideOverlayView.ANIM_DURATION)
            mGuideLessonView.hide()
            GuideStep.setState(GuideStep.languageStep)
            mBackView.visibility = View.INVISIBLE

        } else if (GuideStep.getState() == GuideStep.taskStep) {
            mGuideLessonView.previousLesson()
        }
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
            // Only an Activity context can override the transition; other contexts open the guide
            // with the default animation.
            val activity = if (context is Activity) context else null
            activity?.overridePendingTransition(0, 0)
        }
    }
}
