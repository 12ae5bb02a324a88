/*
 * Shows a vertical list of tasks with checkboxes, between a fixed header and a clickable footer.
 * Tapping a row flips that task's isSelected flag and keeps mSelectedList in step with it, then
 * passes the list to mOnSelectedListChangedCallback. initData loads a new task list and rebuilds
 * the selection from flags already set on the tasks. It attaches or refreshes the adapter, then
 * starts the enter animation after layout.
 */
package com.quavivik.normandy.app.guide.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter
import com.quavivik.hstask.api.model.Task
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.GuideActivity

import app.core.AnalyticsTracker
import core.GuideEvents
import app.core.GuideLessonContentListViewAnimHelper
import app.core.ImageLoader5
import app.core.ImageUtils
import app.core.OnItemClickListener
import app.core.TagFormatter
import core.ThemeUtils

class GuideLessonContentListView(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Tasks currently marked selected, in the order they were tapped, or in list order right after
     * initData.
     */
    var mSelectedList: MutableList<Task> = mutableListOf<Task>()

    lateinit var mRecyclerView: HeaderFooterRecyclerView
    lateinit var mFooterView: TextView
    lateinit var mAdapter: MyGuideLessonAdapter
    lateinit var mAnimHelper: GuideLessonContentListViewAnimHelper

    /**
     * Receives the live mSelectedList itself, so a receiver that keeps it sees later changes; the
     * default does nothing.
     */
    var mOnSelectedListChangedCallback: (MutableList<Task>) -> Unit = {
    }

    init {
        View.inflate(context, R.layout.view_guide_lesson_category, this)
        mRecyclerView = findViewById<View>(R.id.recyclerView) as HeaderFooterRecyclerView
        mRecyclerView.apply {
            val manager = LinearLayoutManager(context)
            manager.orientation = LinearLayoutManager.VERTICAL
            layoutManager = manager
            //header
            addHeaderView(LayoutInflater.from(context).inflate(R.layout.view_guide_list_header, mRecyclerView, false))
            //footer
            val footerView = LayoutInflater.from(context).inflate(R.layout.view_guide_category_footer, mRecyclerView,
                false)
            addFooterView(footerView)
            mFooterView = footerView.findViewById<View>(R.id.guide_footer_text) as TextView
            // The cast fails with a ClassCastException unless the view sits inside a
            // GuideActivity.
            footerView.setOnClickListener {
                                    (context as GuideActivity).startGuideFinishAnim(2)
                AnalyticsTracker.getInstance().track(context, GuideEvents.nextEvent())

            }
        }

        mAdapter = MyGuideLessonAdapter().apply {
            setItemClickListener(object : OnItemClickListener<Task> {
                override fun onItemClick(itemView: View, position: Int, item: Task) {
                    // Toggles the flag. For example, an unselected task tapped once becomes
                    // selected and is appended; tapped again, it is removed and unchecked.
                    val taskSelectNew = !item.isSelected
                    item.isSelected = taskSelectNew
                    if (taskSelectNew) {
                        // The check stops a task from being added twice if its flag and the list
                        // ever disagree.
                        if (!mSelectedList.contains(item)) {
                            mSelectedList.add(item)
                        }
                    } else {
                        mSelectedList.remove(item)
                    }
                    (itemView.findViewById<View>(R.id.task_checkBox) as CheckBox).isChecked = taskSelectNew
                    mOnSelectedListChangedCallback(mSelectedList)
                }
            })
        }
        
        // Only builds the helper; the animation itself is started from initData.
        mAnimHelper = GuideLessonContentListViewAnimHelper(mRecyclerView)
    }

    fun initData(list: MutableList<Task>) {
        // Cleared here and refilled from the incoming isSelected flags further down. For example,
        // 5 tasks with 2 already flagged leave 2 entries, and the callback receives them.
        mSelectedList.clear()
        mAdapter.setDataList(list)

        mFooterView.setTextColor(resources.getColor(ThemeUtils.getResId(R.attr.guide_footer_color)))

        // The first call attaches the adapter; later calls refresh the same adapter and scroll
        // back to the top.
        if (mRecyclerView.adapter == null) {
            mRecyclerView.adapter = mAdapter
        } else {
            mAdapter.notifyDataSetChanged()
            mRecyclerView.scrollToPosition(0)
        }

        list.filter { it.isSelected }.forEach { mSelectedList.add(it) }
        mOnSelectedListChangedCallback(mSelectedList)

        // Posting delays the animation until after the pending layout pass, so the rows exist when
        // it runs.
        mRecyclerView.post { mAnimHelper.startEnterAnim() }
    }

    class MyGuideLessonAdapter : HeaderFooterRecyclerViewAdapter<Task>() {
        override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder? {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_guide_lesson_list, parent, false)
            return MyViewHolder(view)

        }

        override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder?, position: Int) {

            if (contentViewHolder is MyViewHolder) {
                // The position indexes items directly, and the row shows that task's current flag.
                val task = items[position]
                ImageLoader5.displayImage(ImageUtils.toSmallUrl(task.imageUrl), contentViewHolder.mTaskImageView)

                // The button drawable is set again on every bind from the current theme attribute.
                contentViewHolder.mTaskCheckbox.setButtonDrawable(ThemeUtils.getResId(R.attr.guide_checkbox_bg))
                contentViewHolder.mTaskCheckbox.isChecked = task.isSelected
                contentViewHolder.mTaskTitleView.text = task.title
                contentViewHolder.mTaskTagsView.text = TagFormatter.format(task.tags, "")
                // Both branches set visibility because a recycled holder may still show the
                // previous task's icon.
                if (task.type != null) {
                    ImageLoader5.displayImage(task.type.icon, contentViewHolder.mTaskIconView)
                    contentViewHolder.mTaskIconView.visibility = View.VISIBLE
                } else {
                    contentViewHolder.mTaskIconView.visibility = View.GONE
                }
            }

        }

        /**
         * Looks up each child view once per holder, so binding does not search the view tree
         * again.
         */
        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var mTaskImageView: ImageView = itemView.findViewById<View>(R.id.task_image) as ImageView
            var mTaskTitleView: TextView = itemView.findViewById<View>(R.id.task_title) as TextView
            var mTaskTagsView: TextView = itemView.findViewById<View>(R.id.task_tags) as TextView
            var mTaskIconView: ImageView = itemView.findViewById<View>(R.id.task_icon) as ImageView
            var mTaskCheckbox: CheckBox = itemView.findViewById<View>(R.id.task_checkBox) as CheckBox
        }
    }
}
