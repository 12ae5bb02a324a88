/*
 * Builds one equal-width text cell per sort item and keeps a single cell selected, tracked by the
 * index mPos. setSortData rebuilds every cell from scratch. Each cell's click handler compares its
 * own index with mPos, moves the selected flag to itself and then tells the listener; a tap on the
 * cell already selected does nothing.
 */
package com.quavivik.hsview.filter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsview.R
import com.quavivik.hsview.filter.model.FilterData
import com.quavivik.hsview.filter.model.FilterItem

/**
 * The sort choices in a row; the chosen one is marked, and choosing another tells the listener.
 */
class FilterSortView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnFilterSelectedListener {
        fun onFilterSelected(filterItem: FilterItem)
    }

    /** The position of the chosen item; set it before setSortData to choose one at the start. */
    var mPos: Int = 0

    init {
        orientation = HORIZONTAL
    }

    fun setSortData(sortData: FilterData?, listener: OnFilterSelectedListener?) {
        removeAllViews()
        val items = sortData?.list ?: return
        items.forEachIndexed { index, item ->
            val view = TextView(context)
            view.gravity = Gravity.CENTER
            view.text = item.title
            // Only the cell at mPos starts selected; if mPos is past the last item, no cell does.
            view.isSelected = index == mPos
            view.setBackgroundResource(R.drawable.hsview_filter_sort_bg)
            view.setPadding(0, 24, 0, 24)
            view.setOnClickListener {
                if (index != mPos) {
                    getChildAt(mPos)?.isSelected = false
                    mPos = index
                    it.isSelected = true
                    listener?.onFilterSelected(item)
                }
            }
            // Width 0 with weight 1 gives each cell an equal share of the row, for example a
            // quarter each for four items.
            addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
