/*
 * Staggers horizontal slide animations across the rows currently visible in a RecyclerView that
 * uses a LinearLayoutManager. doAnim works out the visible range, drops the adapter's first and
 * last items from it and calls the given callback once per remaining row with its offset in that
 * range. The enter animation slides rows in from half the width, with a delay of 400 ms divided by
 * the row count. The exit animation slides rows out to half the width, with a fixed 6 ms delay per
 * row.
 */
package app.core

import android.animation.ObjectAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * [导学课程内容fragment]界面列表ListView动画helper
 */

class GuideLessonContentListViewAnimHelper(val mRecyclerView: RecyclerView) {
    private val ANIM_ENTER = 400L
    private val ANIM_EXIST = 200L
    private val ANIM_DELAY = 6L

    /**
     * 执行进入动画
     */
    fun startEnterAnim() {
        doAnim { holder, currentPos, firstVisiblePos, lastVisiblePos ->
            val from = mRecyclerView.width
            val to = from * 0.5f
            // Holds the row off-screen at full width until its start delay runs out; the animator
            // then starts it from half width.
            holder.itemView.translationX = from.toFloat()
            // Integer division, e.g. positions 2..7 give 6 rows and 400/6 = 66 ms, so the row at
            // offset 3 waits 198 ms.
            val delay = ANIM_ENTER / (lastVisiblePos - firstVisiblePos + 1)
            val animator = ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, to, 0f)
            animator.startDelay = delay * currentPos
            animator.duration = ANIM_ENTER
            animator.start()
        }
    }

    /**
     * 执行退场动画
     */
    fun startExistAnim() {
        doAnim { holder, currentPos, firstVisiblePos, lastVisiblePos ->
            val from = 0f
            val to = mRecyclerView.width * 0.5f
            // The exit stagger does not depend on the row count, e.g. offset 5 starts after 30 ms.
            val delay = ANIM_DELAY
            val animator = ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, from, to)
            animator.startDelay = delay * currentPos
            animator.duration = ANIM_EXIST
            animator.start()
        }
    }

    private fun doAnim(animCallback: (RecyclerView.ViewHolder, Int, Int, Int) -> Unit) {
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager

        var firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        var lastVisiblePos = layoutManager.findLastVisibleItemPosition()

        // Needs at least two visible items; with none or one, nothing is animated.
        if (firstVisiblePos < 0 || lastVisiblePos < 0 || firstVisiblePos >= lastVisiblePos) return

        var firstHolder = mRecyclerView.findViewHolderForAdapterPosition(firstVisiblePos)!!
        var lastHolder = mRecyclerView.findViewHolderForAdapterPosition(lastVisiblePos)!!

        // Adapter item 0 is left out, e.g. visible 0..5 becomes 1..5.
        if (firstHolder.adapterPosition == 0) firstVisiblePos += 1

        if (lastHolder.adapterPosition == mRecyclerView.adapter!!.itemCount - 1) lastVisiblePos -= 1

        // Checked again after trimming, e.g. visible 0..1 becomes 1..0 and returns.
        if (firstVisiblePos < 0 || lastVisiblePos < 0 || firstVisiblePos >= lastVisiblePos) return

        val callback: (Int) -> Unit
        // The offset is relative to the trimmed first position, so the first animated row starts
        // without delay.
        callback = { it ->
            val holder = mRecyclerView.findViewHolderForAdapterPosition(it)!!
            animCallback(holder, it - firstVisiblePos, firstVisiblePos, lastVisiblePos)
        }
        (firstVisiblePos..lastVisiblePos).forEach {
            callback(it)
        }
    }
}
