/*
 * Two-page guide sheet: setLessons loads the interests, and Next, enabled once one is picked,
 * loads the lessons of the picked interests into the second page. Done subscribes every picked
 * lesson and ends the guide in the hosting GuideActivity when the last request finishes. show and
 * hide slide the sheet by its own height; previousLesson and nextLesson also move GuideStep
 * between the interest and task steps.
 */
package com.quavivik.normandy.app.guide.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.core.HSAPICallback
import app.core.TaskApi
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.GuideActivity
import com.quavivik.normandy.app.guide.model.GuideTag
import core.GuideStep

/**
 * The guide's lower sheet: first the interests to pick, then the lessons of the picked
 * interests; the chosen lessons are subscribed and the guide ends on the subscribe tab.
 */
class GuideLessonView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** How long the sheet takes to slide in or out, in ms. */
    val duration = 500L

    private val mCategoryView: GuideLessonContentCategoryView
    private val mListView: GuideLessonContentListView
    private val mCategoryPage: FrameLayout
    private val mListPage: FrameLayout
    private val mNextView: TextView
    private val mDoneView: TextView
    /**
     * Copies of the pages' current picks, replaced whole by the callbacks below; empty until the
     * user picks.
     */
    private var mSelectedTags: List<GuideTag> = emptyList()
    private var mSelectedTasks: List<Task> = emptyList()

    init {
        View.inflate(context, R.layout.view_guide_lesson, this)
        // The two pages are built here: their views take no attribute-set constructor.
        mCategoryView = GuideLessonContentCategoryView(context, null, 0)
        mListView = GuideLessonContentListView(context, null, 0)
        mCategoryPage = findViewById<View>(R.id.guide_category_container) as FrameLayout
        mListPage = findViewById<View>(R.id.guide_list_container) as FrameLayout
        mCategoryPage.addView(mCategoryView)
        mListPage.addView(mListView)
        mNextView = findViewById<View>(R.id.guide_lesson_next) as TextView
        mDoneView = findViewById<View>(R.id.guide_lesson_done) as TextView
        // toList copies the page's list, so later changes to that list don't touch the stored
        // picks.
        mCategoryView.mOnSelectedListChangedCallback = { selected ->
            mSelectedTags = selected.toList()
            mNextView.isEnabled = selected.isNotEmpty()
        }
        mListView.mOnSelectedListChangedCallback = { selected ->
            mSelectedTasks = selected.toList()
            mDoneView.isEnabled = selected.isNotEmpty()
        }
        mNextView.setOnClickListener { nextLesson() }
        mDoneView.setOnClickListener { subscribeSelected() }
        // Hidden until show() slides it in.
        visibility = View.INVISIBLE
    }

    fun setLessons(list: MutableList<GuideTag>) {
        // Back to the interest page first, so a reload never starts on the lesson page.
        showPage(false)
        mCategoryView.initData(list)
    }

    fun show() {
        visibility = View.VISIBLE
        // Starts one full height below its place; before the first layout height is 0, so there is
        // no slide.
        translationY = height.toFloat()
        animate().translationY(0f).setDuration(duration).withEndAction(null).start()
    }

    fun hide() {
        // Slides down by its own height, then goes INVISIBLE so it no longer takes touches.
        animate().translationY(height.toFloat()).setDuration(duration)
                .withEndAction { visibility = View.INVISIBLE }.start()
    }

    /** From the lessons back to the interests. */
    fun previousLesson() {
        showPage(false)
        GuideStep.setState(GuideStep.interestStep)
    }

    private fun nextLesson() {
        // For example, tags with lessons [1, 2], [2, 3] and null give [1, 2, 3]: a null list
        // counts as empty, and distinctBy keeps the first lesson of each id.
        val tasks = mSelectedTags.flatMap { it.tasks ?: emptyList<Task>() }.distinctBy { it.getID() }
        showPage(true)
        mListView.initData(tasks.toMutableList())
        GuideStep.setState(GuideStep.taskStep)
    }

    private fun showPage(lessons: Boolean) {
        mCategoryPage.visibility = if (lessons) View.GONE else View.VISIBLE
        mNextView.visibility = if (lessons) View.GONE else View.VISIBLE
        mListPage.visibility = if (lessons) View.VISIBLE else View.GONE
        mDoneView.visibility = if (lessons) View.VISIBLE else View.GONE
    }

    /** Subscribes every chosen lesson; the guide ends once all the answers are in. */
    private fun subscribeSelected() {
        val tasks = mSelectedTasks
        if (tasks.isEmpty()) return
        // Off at once, so a second tap can't send the subscriptions twice.
        mDoneView.isEnabled = false
        // One shared callback counts down every request's finish, so with 3 lessons the guide ends
        // on the third finish.
        var left = tasks.size
        val callback = object : HSAPICallback<TaskResult>() {
            override fun onRequestFinish() {
                left--
                if (left == 0) {
                    (context as GuideActivity).startGuideFinishAnim(0)
                }
            }
        }
        tasks.forEach { TaskApi.subscribe(it.getID(), callback) }
    }
}
