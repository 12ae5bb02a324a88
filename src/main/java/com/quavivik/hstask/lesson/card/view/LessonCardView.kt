/*
 * Renders one lesson as a card: a cover image, a title, a section number, a list of exercise
 * items, a comment count, the paid or free styling and a study progress ring. setup is the main
 * entry point: it stores the data, starts the comment-count request, builds the exercise items and
 * then calls renderPaidStatus, which in turn refreshes the progress ring and the completion icon.
 * The init block registers the card with the CommentChangeNotifier singleton, so later comment
 * changes adjust the shown count. onDestroyItem removes that registration.
 */
package com.quavivik.hstask.lesson.card.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppConfig4
import app.core.CommentChangeNotifier
import app.core.DensityUtils
import app.core.HSAPICallback
import app.core.ImageLoader5
import app.core.ImageOptions2
import app.core.LessonAPI
import app.core.Logger5
import app.core.ResourceHelper
import app.core.formatNumber
import app.core.select
import com.quavivik.hsview.MoneyView
import com.quavivik.hsview.RoundProgressBar
import com.quavivik.hsview.textview.AutoResizeTextView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.SubTaskSummery
import com.quavivik.hstask.api.model.SubTaskSummeryResult
import com.quavivik.hstask.lesson.card.model.LessonCardData
import app.core.CommentChangeListener
import com.quavivik.hstaskcomment.api.model.CommentChangeLog

/**
 * The init block looks up each child with !!, so view_lesson_card must contain every id it asks
 * for, or construction throws.
 */
class LessonCardView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), CommentChangeListener {

    var taskId: String? = null

    var data: LessonCardData? = null

    var subTaskSummery: SubTaskSummery? = null

    var isSlider = false

    var needPaid = false

    var subTaskId: String? = null

    /**
     * The three click callbacks default to no-ops, so clicks do nothing until a caller replaces
     * them.
     */
    var onExerciseItemClickListener: (View, SubTask<Any>) -> Unit = { view, subTask -> }

    var onStudyItemClickListener: (View, SubTask<Any>) -> Unit = { view, subTask -> }

    var onCommentClickListener: (String?, String?) -> Unit = { taskId, subTaskId -> }

    lateinit var imageView: ImageView

    lateinit var newIconView: ImageView

    lateinit var titleView: AutoResizeTextView

    lateinit var sectionNameView: TextView

    lateinit var exerciseLayout: LinearLayout

    lateinit var studyIconTextView: TextView

    lateinit var studyIconLayout: View

    lateinit var studyIconDoneView: ImageView

    lateinit var commentCountTextView: TextView

    lateinit var doExerciseTipsView: View

    lateinit var progressBarView: RoundProgressBar

    lateinit var paidLayerView: View

    lateinit var priceView: MoneyView

    lateinit var exerciseWrapLayout: View

    lateinit var commentLayout: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_card, this, true)
        imageView = findViewById<ImageView>(R.id.view_lesson_card_image)!!
        newIconView = findViewById<ImageView>(R.id.view_lesson_card_new_icon)!!
        titleView = findViewById<AutoResizeTextView>(R.id.view_lesson_card_title)!!
        sectionNameView = findViewById<TextView>(R.id.view_lesson_card_section_name)!!
        exerciseLayout = findViewById<LinearLayout>(R.id.view_lesson_card_exercise_layout)!!
        studyIconTextView = findViewById<TextView>(R.id.view_lesson_card_study_text)!!
        studyIconLayout = findViewById<View>(R.id.view_lesson_card_study_icon_layout)!!
        studyIconDoneView = findViewById<ImageView>(R.id.view_lesson_card_study_icon_done)!!
        commentCountTextView = findViewById<TextView>(R.id.view_lesson_card_comment_count)!!
        doExerciseTipsView = findViewById<View>(R.id.view_lesson_card_do_exercise_tips)!!
        progressBarView = findViewById<RoundProgressBar>(R.id.view_lesson_card_study_progress)!!
        paidLayerView = findViewById<View>(R.id.view_lesson_card_layer)!!
        priceView = findViewById<MoneyView>(R.id.view_lesson_card_price)!!
        exerciseWrapLayout = findViewById<View>(R.id.view_lesson_card_exercise_wrapper_layout)!!
        commentLayout = findViewById<View>(R.id.view_lesson_card_comment_layout)!!

        // Both the ring and its progress arc are set to 2dp wide.
        progressBarView.setRoundWidth(DensityUtils.dip2px(this.context, 2f).toFloat())
        progressBarView.setRoundProgressWidth(DensityUtils.dip2px(this.context, 2f).toFloat())
        // The notifier keeps this card as a listener until onDestroyItem is called, so each card
        // that is dropped needs that call.
        CommentChangeNotifier.getInstance().addListener(this)
        titleView.setMinTextSize(DensityUtils.sp2px(context, 16f))
    }

    /**
     * Delegates with defStyleAttr set to 0.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Returns without changing anything when data, context or data.study is null, so the card
     * keeps whatever it showed before. lessonPos is zero-based and is shown plus one, so 0
     * displays as 1.
     */
    fun setup(taskId: String?, data: LessonCardData?, mNewUpdatedList: MutableList<String>, lessonPos: Int, needPay: Boolean) {
        if (data == null || context == null || data.study == null) {
            return
        }
        this.data = data
        loadComment(taskId, data)
        this.titleView.setText(data.title)
        this.sectionNameView.setText(context.resources.getString(R.string.lesson_card_exercise_section_pos, lessonPos + 1))
        Logger5.d(data.imageUrl)
        ImageLoader5.displayImage(data.imageUrl, this.imageView, ImageOptions2.getDefault())
        // The image, the title, the section name and the card itself all open the study item,
        // passing the view that was tapped.
        this.imageView.setOnClickListener({ onStudyItemClickListener.invoke(imageView, data.study) })
        this.titleView.setOnClickListener({ onStudyItemClickListener.invoke(titleView, data.study) })
        this.sectionNameView.setOnClickListener({ onStudyItemClickListener.invoke(sectionNameView, data.study) })
        this.setOnClickListener({ onStudyItemClickListener.invoke(this, data.study) })
        // Passes the taskId argument and this card's subtask_id, so the comment screen targets
        // this lesson.
        this.commentCountTextView.setOnClickListener { onCommentClickListener.invoke(taskId, data.subtask_id) }

        renderNewIcon(mNewUpdatedList)

        // The old items are cleared first, so a card that is set up again does not pile up
        // exercise rows.
        this.exerciseLayout.removeAllViews()
        if (data.exercises != null) {
            this.doExerciseTipsView.visibility = View.VISIBLE
            for (subTask in data.exercises) {
                val item = View.inflate(context, R.layout.view_exercise_item, null) as LessonCardExerciseItemView
                // Each item is given the total exercise count, and each is added with weight 1.
                item.setup(subTask, data.exercises.size)
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                this.exerciseLayout.addView(item, layoutParams)
                item.setOnClickListener { onExerciseItemClickListener.invoke(item as View, subTask) }
            }
        } else {
            this.doExerciseTipsView.visibility = View.GONE
        }
        // The template is compared without regard to case, and a null template gives false. This
        // must run before renderPaidStatus, because renderProgressBar reads isSlider.
        this.isSlider = "slide".equals(data.study.type?.template, true)

        renderPaidStatus(data, needPay)
    }

    /**
     * needPaid is stored first, because renderProgressBar and renderStudyCompleteStatus both read
     * it.
     */
    fun renderPaidStatus(data: LessonCardData?, needPay: Boolean) {
        needPaid = needPay
        studyIconTextView.text = select(needPay, ResourceHelper.getString(R.string.view_lesson_card_study_buy), ResourceHelper.getString(R.string.view_lesson_card_study_text))
        // The price stays 0 when data is null.
        var price = 0f
        if (data != null) {
            price = data!!.price.toFloat()
        }
        priceView.setText(price.formatNumber(2))
        if (needPay) {
            paidLayerView.setBackgroundResource(R.drawable.lesson_card_need_pay_layer)
            studyIconLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_circle_red))
            priceView.visibility = View.VISIBLE
        } else {
            paidLayerView.setBackgroundResource(R.drawable.lesson_card_no_need_pay_layer)
            studyIconLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_circle_green))
            priceView.visibility = View.GONE
        }

        // Passing max - 1 keeps the current max, because renderProgressBar adds the 1 back: a max
        // of 5 gives totalSize 4, which gives a max of 5 again. This call only refreshes
        // visibility under the new needPaid and isSlider values.
        var currentProgress = progressBarView.progress
        renderProgressBar(currentProgress, progressBarView.max - 1)

        // The done icon depends on the study status; it is passed here with showAnim false.
        renderStudyCompleteStatus(data?.study?.status == SubTask.SubTaskStatus.COMPLETE, false)
    }

    fun renderNewIcon(mNewUpdatedList: MutableList<String>) {
        // Reads the stored data, so this must run after data has been assigned. The icon shows
        // only when the list holds this card's subtask_id.
        newIconView.visibility = select(mNewUpdatedList.contains(data?.subtask_id), View.VISIBLE, View.GONE)
        newIconView.postInvalidate()
    }

    /**
     * The ids are stored even when the config flag stops the request, so onCommentChange can still
     * match incoming change logs.
     */
    fun loadComment(taskId: String?, data: LessonCardData?) {
        this.taskId = taskId
        subTaskId = data?.subtask_id
        // When the flag is off, no request is made and the visibility of the comment count is left
        // as it is.
        if (!AppConfig4.getInstance().isShowQuavivikElemnt) {
            return
        }
        commentCountTextView.visibility = View.VISIBLE
        LessonAPI.Companion(null).getSubTaskSummery(this.taskId, subTaskId, object : HSAPICallback<SubTaskSummeryResult>() {
            override fun onRequestFail(result: SubTaskSummeryResult, statusCode: Int): Boolean {
                return false
            }

            override fun onRequestSuccess(data: SubTaskSummeryResult, statusCode: Int) {
                super.onRequestSuccess(data, statusCode)
                subTaskSummery = data.data
                // A response with no data leaves the count text unchanged.
                subTaskSummery ?: return

                // A count of 0 or less shows "0", 100 or more shows "99+", and anything else shows
                // as is: 42 shows "42", 150 shows "99+".
                commentCountTextView.text = if (subTaskSummery!!.totalCount <= 0) "0" else if (subTaskSummery!!.totalCount >= 100) "99+" else subTaskSummery!!.totalCount.toString()
            }
        })
    }

    /**
     * Ignores change logs whose parent does not match this card's taskId and subTaskId.
     */
    override fun onCommentChange(changeLog: CommentChangeLog) {
        if (!CommentChangeLog.checkIsSameCommentParent(changeLog, taskId, subTaskId)) {
            return
        }
        // If no summary has loaded yet, a fresh SubTaskSummery is created and the delta is added
        // to it, so a change can update the count before the request returns.
        if (subTaskSummery == null) {
            subTaskSummery = SubTaskSummery()
        }
        subTaskSummery ?: return
        // Changes add up: a total of 98 plus a change of 3 gives 101, shown as "99+". Negative
        // changes can push the total to 0 or below, which shows "0".
        subTaskSummery!!.totalCount += changeLog.changeCount
        commentCountTextView.text = if (subTaskSummery!!.totalCount <= 0) "0" else if (subTaskSummery!!.totalCount >= 100) "99+" else subTaskSummery!!.totalCount.toString()
    }

    fun onDestroyItem() {
        CommentChangeNotifier.getInstance().removeListener(this)
    }

    fun renderStudyCompleteStatus(isCompleted: Boolean, showAnim: Boolean) {
        // A card that still needs payment never shows the done icon, even when the lesson is
        // complete. INVISIBLE keeps the swapped views' space, so the layout does not shift.
        if (isCompleted && !needPaid) {
            studyIconLayout.visibility = View.INVISIBLE
            studyIconDoneView.visibility = View.VISIBLE
        } else {
            studyIconLayout.visibility = View.VISIBLE
            studyIconDoneView.visibility = View.INVISIBLE
        }
    }

    fun renderProgressBar(progress: Int, totalSize: Int) {
        // The max is totalSize + 1, or 1 when totalSize is 0 or less: a totalSize of 4 gives a max
        // of 5.
        progressBarView.max = select(totalSize > 0, totalSize + 1, 1)
        progressBarView.progress = progress
        // The ring shows only for a free slide lesson with some progress made.
        progressBarView.visibility = select(!needPaid && isSlider && progress > 0, View.VISIBLE, View.GONE)
    }
}
