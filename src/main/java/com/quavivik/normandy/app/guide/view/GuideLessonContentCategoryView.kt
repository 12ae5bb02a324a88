/*
 * Shows category tags in a two-column grid, with a header and a footer that each span the full
 * width, and tracks which tags the user has picked. The init block builds the recycler, header,
 * footer and adapter. Its click listener flips a tag's isSelected flag, keeps mSelectedList in
 * step and reports that list through mOnSelectedListChangedCallback. initData must run after
 * construction to load tags. It resets the selection, sets span sizes, attaches or refreshes the
 * adapter, rebuilds the selection from tags already marked selected, and schedules the re-enter
 * animation.
 */
package com.quavivik.normandy.app.guide.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.GuideActivity
import app.core.GuideLessonContentCategoryViewAnimHelper
import com.quavivik.normandy.app.guide.model.GuideTag

import app.core.AnalyticsTracker
import core.GuideEvent
import app.core.OnItemClickListener
import core.ThemeUtils

class GuideLessonContentCategoryView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each call passes the mSelectedList instance itself, so a caller that keeps it will see later
     * changes.
     */
    var mOnSelectedListChangedCallback: (selectedList: MutableList<GuideTag>) -> Unit = { selectedList -> }
    var mSelectedList: MutableList<GuideTag> = mutableListOf<GuideTag>()
    lateinit var mRecyclerView: HeaderFooterRecyclerView
    lateinit var mFooterView: TextView
    lateinit var mAdapter: MyGuideLessonAdapter
    lateinit var mAnimHelper: GuideLessonContentCategoryViewAnimHelper

    init {
        View.inflate(context, R.layout.view_guide_lesson_category, this)
        mRecyclerView = findViewById<View>(R.id.recyclerView) as HeaderFooterRecyclerView
        mRecyclerView.setHasFixedSize(true)
        // The grid has two spans per row, and initData makes the header and footer use both of
        // them.
        mRecyclerView.layoutManager = GridLayoutManager(context, 2)

        val headerView = LayoutInflater.from(context).inflate(R.layout.view_guide_category_header, mRecyclerView, false)
        mRecyclerView.addHeaderView(headerView)

        val footerView: View = LayoutInflater.from(context).inflate(R.layout.view_guide_category_footer, mRecyclerView, false)
        mRecyclerView.addFooterView(footerView)

        mFooterView = footerView.findViewById<View>(R.id.guide_footer_text) as TextView
        mFooterView.setOnClickListener {
            // The view must be hosted by a GuideActivity, because any other context makes this
            // cast throw.
            val guideActivity = (context as GuideActivity)
            guideActivity.startGuideFinishAnim(2)
            AnalyticsTracker.getInstance().track(context, GuideEvent.getCategoryClickEvent())
        }

        mAdapter = MyGuideLessonAdapter()
        mAdapter.setItemClickListener(object : OnItemClickListener<GuideTag> {
            override fun onItemClick(itemView: View, position: Int, item: GuideTag) {
                // The flag is stored on the tag itself, so a rebind shows the same state, and the
                // contains check keeps duplicates out of mSelectedList.
                val newState = !item.isSelected
                item.isSelected = newState
                if (newState) {
                    if (!mSelectedList.contains(item)) {
                        mSelectedList.add(item)
                    }
                } else {
                    mSelectedList.remove(item)
                }
                (itemView.findViewById<View>(R.id.category) as CheckBox).isChecked = newState
                mOnSelectedListChangedCallback.invoke(mSelectedList)
            }
        })

        mAnimHelper = GuideLessonContentCategoryViewAnimHelper(mRecyclerView)

    }

    fun initData(list: MutableList<GuideTag>) {
        // The selection is cleared first and rebuilt further down from the new tags' isSelected
        // flags, so tags from an earlier call do not stay selected.
        mSelectedList.clear()
        mAdapter.setDataList(list)

        val layoutManager = mRecyclerView.layoutManager
        (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Adapter position 0 is the header and list.size + 1 is the footer. For example,
                // with 5 tags, positions 1 to 5 take one span each and position 6 takes both.
                return if (position == 0 || position == list.size + 1) {
                    /**
                     * 1. 判断item的类型，如果是header，占两列
                     * 2. 如果是footer,占两列
                     */
                    2
                } else {
                    1
                }
            }
        }

        mFooterView.setTextColor(resources.getColor(ThemeUtils.getResId(R.attr.guide_footer_color)))

        // The first call attaches the adapter, and later calls refresh the data and scroll back to
        // the top.
        if (mRecyclerView.adapter == null) {
            mRecyclerView.adapter = mAdapter
        } else {
            mAdapter.notifyDataSetChanged()
            mRecyclerView.scrollToPosition(0)
        }

        // Tags that arrive already selected are added, so the callback starts with the right
        // selection.
        list.filter {
            it.isSelected
        }.forEach {
            mSelectedList.add(it)
        }
        mOnSelectedListChangedCallback.invoke(mSelectedList)
        // The re-enter animation is posted to run 610 ms later on the recycler's queue.
        mRecyclerView.postDelayed({ mAnimHelper.startReenterAnim() }, 610)
    }

    class MyGuideLessonAdapter : HeaderFooterRecyclerViewAdapter<GuideTag>() {

        override fun setDataList(list: MutableList<GuideTag>?) {
            super.setDataList(list)
        }

        override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder? {
            return MyViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_guide_lesson_category, parent, false))
        }

        override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
            if (contentViewHolder is MyViewHolder) {
                // position here indexes the content items only, not the header.
                val item = items[position] as GuideTag
                contentViewHolder.mCategoryView.setBackgroundResource(ThemeUtils.getResId(R.attr.guide_category_bg))
                contentViewHolder.mCategoryView.text = item.title
                contentViewHolder.mCategoryView.isChecked = item.isSelected
            }
        }

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * This is set once in init, and a cast error here means the item layout's category
             * view is not a CheckBox.
             */
            lateinit var mCategoryView: CheckBox

            init {
                mCategoryView = itemView.findViewById<View>(R.id.category) as CheckBox
            }
        }
    }

}
