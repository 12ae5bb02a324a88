/*
 * In init, builds one inflated TextView per entry of durations, tags it with its minutes, and
 * gives it an equal share of the row through a zero width with weight 1. A tap marks that choice
 * through setPlanDuration and then tells the listener. Callers call setPlanDuration themselves to
 * mark the saved value.
 */
package com.quavivik.hsplan.modify

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsplan.R

/**
 * The daily plan duration picker at the top of the plan settings: the choices in minutes, the
 * current one marked; a pick tells the listener.
 */
class PlanModifyView(context: Context) : LinearLayout(context) {

    private val durations = intArrayOf(5, 10, 15, 20, 30, 60)
    private var listener: OnPlanModifyViewListening? = null

    init {
        orientation = HORIZONTAL
        for (minutes in durations) {
            val choice = View.inflate(context, R.layout.view_plan_modify_item, null) as TextView
            choice.text = context.getString(R.string.plan_minutes, minutes)
            choice.tag = minutes
            choice.setOnClickListener {
                setPlanDuration(minutes)
                // With no listener set, the tap still marks the choice but no one is told.
                listener?.onPlanChanged(minutes)
            }
            addView(choice, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setPlanDuration(duration: Int) {
        for (i in 0 until childCount) {
            // The tag holds a boxed Int and == compares by equals, so 15 selects only the choice
            // tagged 15. A value outside durations, such as 45, leaves every choice unselected.
            getChildAt(i).isSelected = getChildAt(i).tag == duration
        }
    }

    fun setOnPlanModifyViewListening(listener: OnPlanModifyViewListening) {
        this.listener = listener
    }
}
