/*
 * Shows a slide-lesson subtask as a swipeable stack of cards, one card per page of its content,
 * with a progress bar that has one extra step for the completion screen. onCreate wires the views,
 * reads the ids from the launching Intent and calls initData, which fetches the subtask, parses
 * each page into node lists and collects their audio URLs. showData then restores the saved
 * position. Card callbacks save progress and pause this lesson's audio. When the cards run out,
 * the activity either shows the completion view or first submits the result. The fields list,
 * audioUrlList and isUploadCompletionFailed hold the state that these steps share.
 */
package com.quavivik.hssubtask.slide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.quavivik.card.CardSlidePanel
import com.quavivik.content.slide.view.LessonSlideStackView
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsmark.model.HSAudio
import com.quavivik.hsmark.model.HSTagNode
import com.quavivik.hssubtask.BaseSubtaskActivity
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.slide.model.LessonSlideSubTask
import com.quavivik.hssubtask.slide.model.LessonSlideSubTaskResult
import com.quavivik.hssubtask.slide.view.LessonSlideCompleteView
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import kotlin.math.max
import app.core.AccountManager2
import app.core.DensityUtils
import app.core.EventTracker
import app.core.HSMarkParser
import app.core.UserConfig
import app.core.ListUtils
import app.core.LessonSubtaskAPI
import app.core.LoadingViewClickListener
import app.core.ResultCallback
import app.core.ResultCallback4
import app.core.ShareFacade
import app.core.SlideProgress
import app.core.SlideStatHelper
import app.core.SubTaskHelper
import app.core.ToastUtils
import app.core.findView
import app.core.ContextExtensionsKt.getResColor
import app.core.select

/**
 * Acts as the LoadingView's click listener, so the same view is used to retry either loading the
 * data or submitting completion.
 */
class LessonSlideActivity : BaseSubtaskActivity(), LoadingViewClickListener {

    private var backView: ImageView? = null

    private lateinit var mStackView: LessonSlideStackView

    private var loadingView: LoadingView? = null
    private var shareImageView: ImageView? = null
    private var slideTipsView: TextView? = null

    private var taskID: String? = null
    private var subtaskID: String? = null
    private var groupId: String? = null

    private var task: Task? = null
    private var subtask: LessonSlideSubTask? = null

    private lateinit var cardStack: CardSlidePanel

    private var progressBar: ProgressBar? = null
    private var progressBarText: TextView? = null

    /**
     * Holds one entry per page, in the order the pages arrive, so entry i is the content of card
     * i.
     */
    private var list: MutableList<List<HSTagNode>> = mutableListOf()
    /**
     * Holds the URLs of HSAudio nodes from every page, so the shared player can tell whether it is
     * playing this lesson's audio.
     */
    private var audioUrlList: MutableList<String> = mutableListOf()
    private var bottomNavBar: View? = null

    private var completeRL: LessonSlideCompleteView? = null
    /**
     * This is the 1-based position last shown in the progress text, and it is reported when the
     * screen is destroyed.
     */
    private var slideCurrentIndex = 1
    /**
     * When this is set, a click on the loading view sends the completion again instead of fetching
     * the data again.
     */
    private var isUploadCompletionFailed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_slide)
        this.mIsSupportSwipeBack = false

        initView()

        // These keys match the ones written by start.
        taskID = intent.getStringExtra("taskid")
        subtaskID = intent.getStringExtra("subtaskid")
        groupId = intent.getStringExtra("groupid")

        initData()
    }

    override fun isWithActionBar(): Boolean {
        return false
    }

    private fun initView() {
        slideTipsView = findView(this, R.id.lesson_slide_card_tips)
        loadingView = findView(this, R.id.lesson_slide_loading_view)
        mStackView = findView(this, R.id.lesson_slide_card_panel)
        cardStack = mStackView.cardSlidePanel
        completeRL = findView(this, R.id.lesson_slide_complete_view)
        bottomNavBar = findView(this, R.id.lesson_slide_bottom_bar)

        backView = findView(this, R.id.lesson_slide_back)
        progressBar = findView(this, R.id.lesson_slide_progress)
        progressBarText = findView(this, R.id.lesson_slide_progress_text)
        shareImageView = findView(this, R.id.lesson_slide_progress_share)
        // The share button shows only when the share config key is enabled.
        shareImageView?.visibility = if (UserConfig.isEnabled(AppConfigKey.KEY_SHARE)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        loadingView?.setStatus(LoadingStatus.STATUS_IDLE)
        loadingView?.setOnLoadingViewClickListener(this)
        loadingView?.setTipsTextColor(getResColor(this, R.color.white))
        loadingView?.setAniTipsDrawable(resources.getDrawable(R.drawable.ani_loading_small_white)
                as AnimationDrawable)

        loadingView?.setErrorTipsDrawable(resources.getDrawable(R.drawable.pic_fail))
        loadingView?.setNoDataTipsDrawable(resources.getDrawable(R.drawable.pic_fail))

        backView?.setOnClickListener(onClickListener)
        shareImageView?.setOnClickListener(onClickListener)

        cardStack.setCardSwitchListener(object : CardSlidePanel.CardSwitchListener {
            override fun onSwipeStart(direction: Int, isRelease: Boolean) {
                // A swipe start reported with direction 0 shows an error toast and nothing else.
                if (direction == 0) {
                    ToastUtils.show(R.string.card_slider_swipe_error)
                }
            }

            override fun onCardChanged(index: Int) {
                slideTipsView?.visibility = View.GONE

                onCardStackChange(index)
            }

            override fun onCardSwiped(direction: Int, isRelease: Boolean) {}

            override fun onCardsExhausted() {
                onCardStackFinish()
            }

            override fun onCardDragged(index: Int, distanceX: Int, distanceY: Int) {
                val panelLayout: CardSlidePanel = cardStack
                // A hint follows the drag only on the last card. Its text changes to the release
                // hint once the leftward drag reaches the threshold: with a threshold of 300 and
                // distanceX of -320, -distanceX is 320, which is at least 300, so the release text
                // shows.
                if (index == list.size - 1) {
                    slideTipsView?.visibility = if (panelLayout.isDragging) View.VISIBLE else View.GONE
                    slideTipsView?.setText(if ((-distanceX) >= panelLayout.swipeThreshold) R.string.swipe_tips_release else R.string.swipe_tips_pull)
                    // The offset is the drag plus the hint's width, or 20dp if the view is null,
                    // and it is clamped so it never goes further left than -(threshold + 20dp).
                    // With width 100, threshold 300 and 20dp = 60px, distanceX -400 gives -300,
                    // which is kept, while -500 gives -400, which is clamped to -360.
                    var dstTrlX: Int = distanceX + (slideTipsView?.width ?: DensityUtils.dp2px(this@LessonSlideActivity, 20f))
                    dstTrlX = max(dstTrlX, -(panelLayout.swipeThreshold + DensityUtils.dp2px(this@LessonSlideActivity, 20f)))
                    slideTipsView?.animate()?.translationX(dstTrlX.toFloat())?.setDuration(0)?.start()
                } else {
                    slideTipsView?.visibility = View.GONE
                }
            }
        })
    }

    val onClickListener = View.OnClickListener { view ->
        when (view?.id) {
            R.id.lesson_slide_back -> onBackPressed()
            R.id.lesson_slide_progress_share -> {

                // Sharing needs both the task and the subtask, so it does nothing until initData
                // has succeeded.
                if (task == null || subtask == null) {
                    return@OnClickListener
                }

                ShareFacade.INSTANCE.shareHalfPanel(
                        this,
                        getString(R.string.lesson_slide_share_half_panel_title),
                        subtaskID,
                        AccountManager2.getInstance().userName,
                        getString(R.string.lesson_slide_share_title, task?.title, subtask?.group?.title),
                        task?.digest,
                        subtask?.group?.imageUrl,
                        subtask?.touchUrl)
            }
        }
    }



    override fun onBackPressed() {
        // The screen closes unless the completion view returns false; a null completion view gives
        // null != false, so the screen also closes.
        if (completeRL?.canExit() != false) {
            finish()
        }
    }

    private fun initData() {
        loadingView?.setStatus(LoadingStatus.STATUS_LOADING)
        // The loading view shows progress until the callback moves it to no-data, error or
        // success.
        LessonSubtaskAPI.getSubTaskDetail(taskID, subtaskID, object : ResultCallback<LessonSlideSubTaskResult>() {
            override fun onSuccess(result: LessonSlideSubTaskResult, statusCode: Int, cancelled: Boolean) {
                // A cancelled request returns early and leaves the loading view in its loading
                // state.
                if (cancelled) {
                    return
                }

                this@LessonSlideActivity.subtask = result.data
                this@LessonSlideActivity.task = result.data?.task

                // A missing subtask or task, missing cmsData, or an empty page list shows the
                // no-data state, and no cards are built.
                if (subtask == null || task == null || subtask!!.cmsData == null
                        || ListUtils.isEmpty(subtask!!.cmsData.pages)) {
                    loadingView?.setStatus(LoadingStatus.STATUS_NO_DATA)
                    return
                }

                audioUrlList.clear()
                // Each page's content is parsed in order, which keeps card indexes aligned with
                // the pages.
                subtask?.cmsData?.pages?.forEach {
                    val parsedList: MutableList<HSTagNode> = HSMarkParser.parse(it.content)
                    list.add(parsedList)
                    putAudioUrls(parsedList)
                }
                showData()
                loadingView?.setStatus(LoadingStatus.STATUS_SUCCESS)
            }

            override fun onFailed(error: LessonSlideSubTaskResult, statusCode: Int): Boolean {
                super.onFailed(error, statusCode)
                // The server's message is shown in the error state, and a click on it calls
                // initData again through onLoadingViewClicked.
                loadingView?.setStatus(LoadingStatus.STATUS_ERROR, error.message)
                return true
            }
        })
    }

    private fun putAudioUrls(list: MutableList<HSTagNode>) {
        list.forEach {
            // Only audio nodes with a non-null URL are recorded.
            if (it is HSAudio && it.url != null) {
                audioUrlList.add(it.url!!)
            }
        }
    }

    private fun showData() {
        // The saved position is 1-based, since onCardStackChange stores index + 1, so it is turned
        // back into a 0-based start index for the stack.
        val (first, _) = SlideProgress.getProgress(taskID, subtaskID)
        mStackView.setData(list, first - 1)

        showCardStack()

        showProgress(first, list.size)

        // 埋点
        SlideStatHelper.onShow(this)
    }

    fun showProgress(progress: Int, total: Int) {
        val firstShow = select(total > 0, Math.max(1, progress), progress)
        slideCurrentIndex = firstShow
        // The bar has total + 1 steps, and the last one is the completion screen. With 5 pages,
        // card 3 shows "3/6", and showCompleteState passes 6 to show "6/6".
        progressBar?.max = total + 1
        progressBar?.progress = firstShow
        progressBarText?.text = "$firstShow/${total + 1}"
    }

    /**
     * The entry animation plays only on the first call to showCardStack.
     */
    private var mShowEntryAnim = true

    private fun showCompleteState(withAnim: Boolean = false) {
        cardStack.visibility = View.GONE
        // The completion view's callback closes the screen through onBackPressed, so canExit is
        // still checked.
        completeRL?.show(task, subtask, withAnim) {
            onBackPressed()
        }

        EventTracker.track(this, "ppt_study_finished")
                .putParam("subtaskid", subtaskID)
                .send()

        // This moves the progress to the final step that is kept for the completion screen.
        showProgress(list.size + 1, list.size)
        hideBottomBarAfterCompleted()
    }

    private fun hideBottomBarAfterCompleted() {
        bottomNavBar?.visibility = View.GONE
        // The saved position is cleared once the lesson is completed.
        SlideProgress.clearProgress(taskID, subtaskID)
    }

    private fun showCardStack() {
        cardStack.visibility = View.VISIBLE
        if (mShowEntryAnim) {
            mShowEntryAnim = false
            cardStack.showEntryAnimation()
        }
        bottomNavBar?.visibility = View.VISIBLE

        // INVISIBLE hides the completion view but keeps its place in the layout.
        completeRL?.visibility = View.INVISIBLE
    }

    override fun onLoadingViewClicked(status: LoadingStatus?) {
        // After a failed completion upload, the retry sends the result again instead of loading
        // the pages again.
        if (isUploadCompletionFailed) {
            completeSubTask()
            return
        }

        initData()
    }

    fun onCardStackChange(index: Int) {
        // The panel's index is 0-based, so it is stored and shown as a 1-based position together
        // with the page count.
        SlideProgress.saveProgress(taskID, subtaskID, index + 1, list.size)
        showProgress(index + 1, list.size)
        pauseAudioThis()
    }

    fun onCardStackFinish() {
        // The subtask is assumed to be loaded here. A subtask that is already complete goes
        // straight to the completion view without submitting again.
        if (subtask!!.isComplete) {
            showCompleteState(true)
        } else {
            completeSubTask()
        }
        // This lesson's audio stops once the last card is gone, whichever branch ran.
        stopAudioThis()
    }

    private fun pauseAudioThis() {
        if (isPlayingThis()) {
            PlayControl.getInstance().pause()
        }
    }

    private fun stopAudioThis() {
        if (isPlayingThis()) {
            PlayControl.getInstance().stop()
        }
    }

    private fun isPlayingThis(): Boolean {
        val model = PlayControl.getInstance().currentItem
        // This matches by URL. A null current item gives a null URL, which never matches, because
        // only non-null URLs are added.
        return audioUrlList.contains(model?.url)
    }

    private fun completeSubTask() {
        loadingView?.setStatus(LoadingStatus.STATUS_LOADING)
        // The loading view covers the screen while the result is sent, and completeSubtaskCallback
        // then moves it to success or error.
        SubTaskHelper.submitSubTaskResult(this, taskID, subtaskID, completeSubtaskCallback)
    }

    private val completeSubtaskCallback = object : ResultCallback4<TaskResult>() {
        override fun onSuccess(data: TaskResult, action: Int) {
            loadingView?.setStatus(LoadingStatus.STATUS_SUCCESS)
            showCompleteState(true)
        }

        override fun onFailed(data: TaskResult, action: Int): Boolean {
            // The error state doubles as the retry button for the upload.
            loadingView?.setStatus(LoadingStatus.STATUS_ERROR, data.message)
            isUploadCompletionFailed = true // 下次点击时, 没有数据的界面将会提交完成接口
            return super.onFailed(data, action)
        }
    }

    override fun onResume() {
        super.onResume()
        SlideStatHelper.onResume()
        // The completion view is bound to this activity again on every resume.
        completeRL?.bindActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // The transition animation is turned off when leaving the screen.
        overridePendingTransition(0, 0)
    }

    /**
     * The task, subtask and group ids are reported each time the screen pauses.
     */
    override fun onPauseBI() {
        EventTracker.getInstance()
                .report(this, HashMap<String, String?>().apply {
                    put("taskid", taskID)
                    put("subtaskid", subtaskID)
                    put("groupid", groupId)
                })
    }

    override fun onDestroy() {
        // The quit event records the last 1-based position shown.
        EventTracker.getInstance().track(this, "ppt_slide_quit")
                .putParam("subtaskid", subtaskID)
                .putParam("pageid", slideCurrentIndex.toString())
                .send()
        super.onDestroy()
        // Audio from this lesson is stopped when the screen goes away, so it does not keep
        // playing.
        stopAudioThis()
    }

    companion object {

        /**
         * Opens the screen with the extras that onCreate reads, and turns off the transition
         * animation when the caller is an Activity.
         */
        fun start(context: Context, taskID: String, subTaskID: String, groupId: String?) {
            val i = Intent(context, LessonSlideActivity::class.java)
            i.putExtra("taskid", taskID)
            i.putExtra("subtaskid", subTaskID)
            i.putExtra("groupid", groupId)
            context.startActivity(i)
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }
}
