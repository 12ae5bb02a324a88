/*
 * Staggers leftward slide animations across the visible items of a RecyclerView, treated as
 * two-item rows. Each public animation passes a per-item lambda to doAnim, which reads the visible
 * range, drops a header at adapter position 0 and a footer at the last position, and calls the
 * lambda with each item's offset from the first animated position. The layout manager must be a
 * LinearLayoutManager, or the cast throws.
 */
package app.core

import android.animation.ObjectAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class GuideLessonContentCategoryViewAnimHelper(val mRecyclerView: RecyclerView) {

    private val animExist: Long = 400

    private val animEnter: Long = 200

    /**
     * Per-row delay step in milliseconds for startEnterAnim only.
     */
    private val animDelay: Long = 6

    fun startExistAnim() {
        doAnim { holder: RecyclerView.ViewHolder, indexInList: Int, firstVisiblePosition: Int, lastVisiblePosition: Int ->
            val transX = -mRecyclerView.width * 0.5f
            //汇聚到最终的位置，实际上看到的效果应该是分段的散开
            val delay: Long = animEnter / (((lastVisiblePosition - firstVisiblePosition) / 2) + 1)
            // Slides each item from half the list's width left back to rest. The step spreads
            // animEnter over the rows, e.g. first 1, last 9 gives 200 / (8/2 + 1) = 40 ms.
            ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, transX, 0f).apply {
                // Integer division pairs offsets so both items of a row start together: offset 5
                // gives 5/2*2*40 = 160 ms.
                startDelay = (indexInList / 2 * 2 * delay)
            }.setDuration(animExist).start()
        }
    }

    fun startReenterAnim() {

    }

    fun startEnterAnim() {
        doAnim { holder: RecyclerView.ViewHolder, indexInList: Int, firstVisiblePosition: Int, lastVisiblePosition: Int ->
            val transX = -mRecyclerView.width * 0.5f
            // With one value, the animator starts from the item's current translation.
            ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, transX).apply {
                // Offset 3 gives 3/2*2*6 = 12 ms, the same as offset 2.
                startDelay = (indexInList / 2 * 2 * animDelay)
            }.setDuration(animEnter).start()
        }
    }

    /**
     * 同时抖动的就是同一排的，似乎正在把容器内容往外推挤一样
     */
    private fun doAnim(animCallback: (holder: RecyclerView.ViewHolder, indexInList: Int, firstVisiblePosition: Int, lastVisiblePosition: Int) -> Unit) {
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        var firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        var lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        //没有孩子就什么都不需要做
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            return
        }
        //没有可视区域，就没有必要做什么。
        if (firstVisiblePosition >= lastVisiblePosition) {
            return
        }



        // At least two positions remain here; the !! throws if a visible position has no bound
        // holder.
        val firstVisibleChild = mRecyclerView.findViewHolderForAdapterPosition(firstVisiblePosition)!!
        val lastVisibleChild = mRecyclerView.findViewHolderForAdapterPosition(lastVisiblePosition)!!

        //处理含有header
        if (firstVisibleChild.adapterPosition == 0) {
            firstVisiblePosition += 1
        }
        //处理含有footer
        if (lastVisibleChild.adapterPosition == mRecyclerView.adapter!!.itemCount - 1) {
            lastVisiblePosition -= 1
        }
        //处理了header and footer之后的范围可能没有可视区域。
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            return
        }
        // Trimming can leave one item or none: first 0, last 2 with itemCount 3 becomes 1..1 and
        // returns.
        if (firstVisiblePosition >= lastVisiblePosition) {
            return
        }

        //同一排，排列方式都一样的整体的效果，传不对应的值
        val singleHorizontalGroupAnim = { pos: Int ->
            mRecyclerView.findViewHolderForAdapterPosition(pos)!!.let {
                // The offset is counted from the first animated position, which the delay formulas
                // pair up.
                animCallback(it, pos - firstVisiblePosition, firstVisiblePosition, lastVisiblePosition)
            }
        }
        //进行Grid的双列行动画，其他模式的留待其他模式进行处理。
        for (pos in firstVisiblePosition..lastVisiblePosition step 2) {
            singleHorizontalGroupAnim(pos)
            // Guards the second item of the last row when it would pass the range end.
            if (pos + 1 <= lastVisiblePosition) {
                singleHorizontalGroupAnim(pos + 1)
            }
        }
        if ((lastVisiblePosition - firstVisiblePosition) % 2 != 0) {
            singleHorizontalGroupAnim(lastVisiblePosition)
        }

    }

}
