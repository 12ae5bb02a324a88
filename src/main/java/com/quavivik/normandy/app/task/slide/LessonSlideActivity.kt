/*
 * Shows a lesson as a stack of swipeable cards, one card per page of content loaded by task and
 * subtask id. initData fetches the subtask, parses each page into tag nodes and collects the
 * page's audio urls, then showData builds the card adapter and resumes at the saved page. Each
 * card switch saves progress and pauses this lesson's audio. Swiping past the last card reports
 * completion to the server unless the subtask is already complete, then shows the finished panel.
 * The loading view's retry tap either reloads the data or resends completion, depending on whether
 * completion last failed.
 */
package com.quavivik.normandy.app.task.slide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.quavivik.card.CardSlidePanel
import com.quavivik.card.ICardSliderAdapter
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsmark.model.HSAudio
import com.quavivik.hsmark.model.HSTagNode
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.quavivik.normandy.R
import com.quavivik.normandy.app.task.BaseSubtaskActivity
import com.quavivik.normandy.app.task.slide.model.LessonSlideSubTask
import com.quavivik.normandy.app.task.slide.model.LessonSlideSubTaskResult
import com.quavivik.normandy.app.task.slide.view.LessonSlideView

import java.util.HashMap

import common.ActivityFinder
import common.DensityUtil
import common.LessonSlideRepository
import common.ListUtil
import common.PageTracker
import common.RequestCallback
import common.ResourceUtil
import common.SlideProgressManager
import common.SubTaskCompleter
import common.TagNodeParser
import app.core.ToastUtil
import common.TrackerManager
import common.ValueUtil
import common.ViewFinder

/**
 * Screen for one slide subtask; it also serves as the retry listener of its own loading view.
 */
class LessonSlideActivity : BaseSubtaskActivity(), OnLoadingViewClickListener {

    companion object {

        /**
         * Puts the three ids into extras under the keys that onCreate reads back; groupId may be
         * null and is only used for tracking.
         */
        fun start(context: Context, taskID: String, subTaskID: String, groupId: String?) {
            val intent = Intent(context, LessonSlideActivity::class.java)
            intent.putExtra("taskid", taskID)
            intent.putExtra("subtaskid", subTaskID)
            intent.putExtra("groupid", groupId)
            context.startActivity(intent)
            if (context is Activity) {
                // A zero transition is only applied when the caller is an Activity, since a plain
                // Context has no such method.
                context.overridePendingTransition(0, 0)
            }
        }
    }
    private var slideTipsView: TextView? = null
    private var loadingView: LoadingView? = null
    private var cardStack: CardSlidePanel? = null
    private var studyAgainBt: Button? = null
    private var studyCompleteBt: Button? = null
    private var completeRL: View? = null
    private var studyCompleteImageView: ImageView? = null
    private var bottomNavBar: View? = null
    private var backView: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var progressBarText: TextView? = null

    private var taskID: String? = null
    private var subtaskID: String? = null
    private var groupId: String? = null

    /**
     * 子任务信息
     */
    private var subtask: LessonSlideSubTask? = null
    private var task: Task? = null
    /**
     * One parsed node list per page, in page order, so an index here is the same as the card
     * position in CardStackAdapter.
     */
    private var list = mutableListOf<List<HSTagNode>>()
    /**
     * Audio urls found on every page; isPlayingThis uses them to tell whether the shared player is
     * playing this lesson's audio.
     */
    private var audioUrlList = mutableListOf<String>()

    /**
     * Set when the completion request fails, so the next loading view tap resends completion
     * instead of reloading.
     */
    private var isUploadCompletionFailed = false
    /**
     * One-based position shown in the progress text and sent with the quit event in onDestroy.
     */
    private var slideCurrentIndex = 1
    /**
     * Lets showCardStack run the entry animation once; the study again button sets it back to
     * true.
     */
    private var mShowEntryAnim = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_slide)
        this.mIsSupportSwipeBack = false
        initView()
        // The extras are read before initData because the fetch needs taskID and subtaskID.
        taskID = intent.getStringExtra("taskid")
        subtaskID = intent.getStringExtra("subtaskid")
        groupId = intent.getStringExtra("groupid")
        initData()
    }

    override fun isWithActionBar(): Boolean {
        return false
    }

    /**
     * 初始化视图布局
     */
    private fun initView() {
        slideTipsView = ActivityFinder.find(this, R.id.lesson_slide_card_tips) as TextView
        loadingView = ActivityFinder.find(this, R.id.lesson_slide_loading_view) as LoadingView
        cardStack = ActivityFinder.find(this, R.id.lesson_slide_card_panel) as CardSlidePanel
        completeRL = ActivityFinder.find(this, R.id.lesson_slide_study_complete_rl)
        studyAgainBt = ActivityFinder.find(this, R.id.lesson_slide_again_bt) as Button
        studyCompleteBt = ActivityFinder.find(this, R.id.lesson_slide_complete_bt) as Button
        studyCompleteImageView = ActivityFinder.find(this, R.id.lesson_slide_complete_imageview) as ImageView
        bottomNavBar = ActivityFinder.find(this, R.id.lesson_slide_bottom_bar)
        backView = ActivityFinder.find(this, R.id.lesson_slide_back) as ImageView
        progressBar = ActivityFinder.find(this, R.id.lesson_slide_progress) as ProgressBar
        progressBarText = ActivityFinder.find(this, R.id.lesson_slide_progress_text) as TextView
        loadingView?.setStatus(LoadingStatus.STATUS_IDLE)
        loadingView?.setOnLoadingViewClickListener(this)
        loadingView?.setTipsTextColor(ResourceUtil.getColor(this, R.color.white))
        loadingView?.setAniTipsDrawable(resources.getDrawable(R.drawable.ani_loading_small_white) as AnimationDrawable?)
        loadingView?.setErrorTipsDrawable(resources.getDrawable(R.drawable.pic_fail))
        loadingView?.setNoDataTipsDrawable(resources.getDrawable(R.drawable.pic_fail))

        studyCompleteBt?.setOnClickListener(onClickListener)
        backView?.setOnClickListener(onClickListener)
        studyAgainBt?.setOnClickListener(onClickListener)

        cardStack?.setCardSwitchListener(object : CardSlidePanel.CardSwitchListener {
            override fun onCardSwitched(cardIndex: Int) {
                slideTipsView?.visibility = View.GONE
                onCardStackChange(cardIndex)
            }

            override fun onCardSwipeStart(cardIndex: Int, direction: Boolean) {
            }

            override fun onCardStackFinished() {
                onCardStackFinish()
            }

            override fun onSwipeError(cardIndex: Int, direction: Boolean) {
                if (cardIndex == 0) {
                    ToastUtil.show(R.string.card_slider_swipe_error)
                }
            }

            override fun onCardDrag(index: Int, dx: Int, dy: Int) {
                val panel = cardStack ?: return
                // The tip only follows the drag on the last card. There, the text says pull while
                // the leftward drag is shorter than swipeDistance and says release after that.
                if (index == list.size - 1) {
                    slideTipsView?.visibility = if (panel.isSwipeable) View.VISIBLE else View.GONE
                    slideTipsView?.setText(if (-dx < panel.swipeDistance) R.string.swipe_tips_pull else R.string.swipe_tips_release)
                    // The tip's offset is clamped so it never moves further left than
                    // swipeDistance plus 20dp. For example, with dx -100, a tip 60px wide,
                    // swipeDistance 200 and 20dp as 40px, the offset is max(-40, -240) = -40.
                    val transX = Math.max(dx + (slideTipsView?.width ?: DensityUtil.dipToPx(this@LessonSlideActivity, 20f)), -(panel.swipeDistance + DensityUtil.dipToPx(this@LessonSlideActivity, 20f)))
                    slideTipsView?.animate()?.translationX(transX.toFloat())?.setDuration(0)?.start()
                } else {
                    slideTipsView?.visibility = View.GONE
                }
            }

        })
    }

    /**
     * 初始化加载数据
     */
    private fun initData() {
        loadingView?.setStatus(LoadingStatus.STATUS_LOADING)
        LessonSlideRepository.instance.fetchSubTask(taskID, subtaskID, object : RequestCallback<LessonSlideSubTaskResult>() {
            override fun onSuccess(data: LessonSlideSubTaskResult, hashCode: Int, isOld: Boolean) {
                // Responses flagged isOld are dropped without touching the state.
                if (isOld) return
                subtask = data.data?.subtask
                task = data.data?.task
                // A missing subtask or task, or content with no pages, shows the no data state and
                // leaves the cards empty.
                if (subtask == null || task == null || subtask!!.cmsData == null || ListUtil.isEmpty(subtask!!.cmsData.pages)) {
                    loadingView?.setStatus(LoadingStatus.STATUS_NO_DATA)
                    return
                }

                audioUrlList.clear()
                // Each page's content is parsed once; its nodes feed both the card list and the
                // audio url list.
                subtask?.cmsData?.pages?.forEach {
                    val nodes = TagNodeParser.instance.parse(it.content)
                    list.add(nodes)
                    putAudioUrls(nodes)
                }
                showData()
                loadingView?.setStatus(LoadingStatus.STATUS_SUCCESS)
            }

            override fun onError(data: LessonSlideSubTaskResult, hashCode: Int): Boolean {
                super.onError(data, hashCode)
                loadingView?.setStatus(LoadingStatus.STATUS_ERROR, data.message)
                return true
            }
        })
    }

    /**
     * Only HSAudio nodes with a non-null url are added; other node types are skipped.
     */
    private fun putAudioUrls(nodes: List<HSTagNode>) {
        for (node in nodes) {
            if (node is HSAudio && node.url != null) {
                audioUrlList.add(node.url!!)
            }
        }
    }

    private fun showData() {
        // The saved page is one-based, so setAdapter gets pageIndex - 1 as the start card.
        val progress = SlideProgressManager.instance.getProgress(taskID, subtaskID)
        val pageIndex = progress.first
        val pageCount = progress.second
        cardStack?.setAdapter(CardStackAdapter(this, list), pageIndex - 1)
        showCardStack()
        showProgress(pageIndex, list.size)
        PageTracker.instance.onPageShown(this)
    }

    fun showProgress(progress: Int, total: Int) {
        // The bar has one more step than there are pages, and that step stands for the completion
        // screen. With 5 pages and progress 3, the max is 6 and the text reads 3/6.
        slideCurrentIndex = ValueUtil.pick(total > 0, Math.max(1, progress), progress)
        progressBar?.max = total + 1
        progressBar?.progress = slideCurrentIndex
        progressBarText?.text = "$slideCurrentIndex/${total + 1}"
    }

    /**
     * Hides the cards and shows the completion panel. With withAnim the animation drawable is
     * started; without it a static image is set.
     */
    private fun showCompleteState(withAnim: Boolean = false) {
        cardStack?.visibility = View.GONE
        completeRL?.visibility = View.VISIBLE
        if (withAnim) {
            studyCompleteImageView?.setImageResource(R.drawable.plan_today_complete_anim)
            (studyCompleteImageView?.drawable as AnimationDrawable).start()
        } else {
            studyCompleteImageView?.setImageResource(R.drawable.plan_today_complete_anim_29)
        }
        val size = list.size
        // Passing size + 1 fills the bar, so 5 pages give 6/6.
        showProgress(size + 1, size)
        hideBottomBarAfterCompleted()
    }

    /**
     * 完成后隐藏底部栏
     */
    private fun hideBottomBarAfterCompleted() {
        bottomNavBar?.visibility = View.GONE
        // The subtask is marked completed each time the completion panel is shown, whether or not
        // the server was called.
        SlideProgressManager.instance.markCompleted(taskID, subtaskID)
    }

    private fun showCardStack() {
        cardStack?.visibility = View.VISIBLE
        // The flag is cleared before the animation starts, so later calls only change visibility.
        if (mShowEntryAnim) {
            mShowEntryAnim = false
            cardStack?.startEntryAnimation()
        }
        bottomNavBar?.visibility = View.VISIBLE
        completeRL?.visibility = View.GONE
    }

    override fun onLoadingViewClicked(status: LoadingStatus?) {
        // A failed completion takes priority over reloading, so the retry does not fetch the
        // subtask again.
        if (isUploadCompletionFailed) {
            completeSubTask()
        } else {
            initData()
        }
    }

    /**
     * 切换至下一张
     */
    fun onCardStackChange(position: Int) {
        // The switch callback gives a zero-based card index; the saved and shown progress is
        // one-based. After a switch to card 2 the value 3 is saved, and showData reopens at card
        // 2.
        val progress = position + 1
        val total = list.size

        SlideProgressManager.instance.saveProgress(taskID, subtaskID, progress, total)
        showProgress(progress, total)
        // Switching cards pauses this lesson's audio but leaves audio from other sources playing.
        pauseAudioThis()
    }

    /**
     * 卡片切换完毕后调用完成子任务接口
     */
    fun onCardStackFinish() {
        // The subtask is non-null here because cards are only built after a load that checked it.
        // An already complete subtask skips the server call.
        if (subtask!!.isComplete) {
            showCompleteState(true)
        } else {
            completeSubTask()
        }

        stopAudioThis()
    }

    /**
     * 暂停播放自己的音频播放
     */
    private fun pauseAudioThis() {
        if (isPlayingThis()) {
            PlayControl.instance.get().pause()
        }
    }

    /**
     * 停止播放自己的音频播放
     */
    private fun stopAudioThis() {
        if (isPlayingThis()) {
            PlayControl.instance.get().stop()
        }
    }

    /**
     * True only when the player's current item url is one of this lesson's audio urls; a null
     * current item never matches.
     */
    private fun isPlayingThis() = audioUrlList.contains(PlayControl.instance.get().currentItem()?.url)

    /**
     * 完成子任务
     */
    private fun completeSubTask() {
        loadingView?.setStatus(LoadingStatus.STATUS_LOADING)
        // The result arrives in completeSubtaskCallback, which either shows the completion panel
        // or turns on retry-by-completion.
        SubTaskCompleter.complete(this, taskID, subtaskID, completeSubtaskCallback)
    }

    /**
     * Kept as a field so the same callback is reused for every completion attempt, including
     * retries from the loading view.
     */
    private val completeSubtaskCallback = object : RequestCallback<TaskResult>() {
        override fun onSuccess(data: TaskResult, hashCode: Int) {
            loadingView?.setStatus(LoadingStatus.STATUS_SUCCESS)
            showCompleteState(true)
        }

        override fun onError(data: TaskResult, hashCode: Int): Boolean {
            loadingView?.setStatus(LoadingStatus.STATUS_ERROR, data.message)
            isUploadCompletionFailed = true
            // The flag is set before delegating, so the retry path is chosen whatever the base
            // class returns.
            return super.onError(data, hashCode)
        }
    }

    override fun onResume() {
        super.onResume()
        PageTracker.instance.onResumed()
    }

    override fun onPause() {
        super.onPause()
        // A zero transition is also applied when the screen pauses, matching the launch in start.
        overridePendingTransition(0, 0)
    }

    override fun onPauseBI() {
        // Page tracking gets the three ids; groupId may be null.
        val properties = HashMap<String, String?>()
        properties.put("taskid", taskID)
        properties.put("subtaskid", subtaskID)
        properties.put("groupid", groupId)
        TrackerManager.get().trackPage(this, properties)
    }

    override fun onDestroy() {
        // track
        TrackerManager.get().trackEvent(this, "ppt_slide_quit")
                .putParam("subtaskid", subtaskID)
                .putParam("pageid", slideCurrentIndex.toString())
                .send()
        super.onDestroy()
        // Audio from this lesson is stopped when the screen is destroyed, so it does not keep
        // playing after the user leaves.
        stopAudioThis()
    }

    val onClickListener = View.OnClickListener { v ->
        val id = v?.id
        // The complete button and the back arrow behave the same way: they finish the screen and
        // send the finished event.
        if (id == R.id.lesson_slide_complete_bt || id == R.id.lesson_slide_back) {
            finish()

            // track
            TrackerManager.get().trackEvent(this@LessonSlideActivity, "ppt_study_finished")
                    .putParam("subtaskid", this@LessonSlideActivity.subtaskID)
                    .send()
        } else if (id == R.id.lesson_slide_again_bt) {
            // track
            TrackerManager.get().trackEvent(this@LessonSlideActivity, "ppt_study_again")
                    .putParam("subtaskid", this@LessonSlideActivity.subtaskID)
                    .putParam("groupid", this@LessonSlideActivity.groupId)
                    .send()

            // Studying again rewinds to the first card and turns the entry animation back on. The
            // saved progress only changes on the next card switch.
            cardStack?.setCurrentPosition(0)
            mShowEntryAnim = true
            showCardStack()
        }
    }

    /**
     * Builds each card from the shared page list; the count follows the list size.
     */
    private class CardStackAdapter(val context: Context, val list: MutableList<List<HSTagNode>>) : ICardSliderAdapter {
        /**
         * Left empty because getView fills each card as soon as it is inflated.
         */
        override fun renderView(view: View?, position: Int) {
        }

        override fun getView(parent: ViewGroup, position: Int): View? {
            val view = LayoutInflater.from(context).inflate(R.layout.view_lesson_slide_card, parent, false)
            val cardView = ViewFinder.find(view, R.id.lesson_slide_card) as LessonSlideView
            // The position indexes straight into the page list, so it has to stay below getCount.
            cardView.setData(list[position])
            return view
        }

        override fun getCount(): Int {
            return list.size
        }

    }
}
