/*
 * Shows five medal icons for the day milestones 1, 7, 30, 100 and 365, inflated from a layout in
 * the constructor. initData stores the reached day count and sets each icon's image by comparing
 * that count with the icon's threshold. While mClickable is true, a tap logs an event and opens
 * that medal, marked earned when the stored count meets its threshold.
 */
package com.quavivik.hsplan.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.core.EventTracker2
import app.core.MedalNavigator
import app.core.PageType
import app.core.select as choose
import app.core.findView
import com.quavivik.hsplan.R

class PlanMetalView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Declared above init so it is already assigned when init registers it on each icon; if moved
     * below init, the icons would receive an unassigned value.
     */
    val onClick: (View) -> Unit = { view ->
        if (mClickable) {
            // The event is sent for every tap while clickable, before the view id is matched.
            EventTracker2.getInstance().event(context, PageType.medalClickEvent()).send()
            when (view.id) {
                R.id.plan_medal_1 -> {
                    displayMetal(1)
                }
                R.id.plan_medal_7 -> {
                    displayMetal(7)
                }
                R.id.plan_medal_30 -> {
                    displayMetal(30)
                }
                R.id.plan_medal_100 -> {
                    displayMetal(100)
                }
                R.id.plan_medal_365 -> {
                    displayMetal(365)
                }
            }
        }
    }

    private var medalIcon1: ImageView
    private var medalIcon7: ImageView
    private var medalIcon30: ImageView
    private var medalIcon100: ImageView
    private var medalIcon365: ImageView

    private var mDay: Int = 0
    var mClickable = true


    init {
        View.inflate(context, R.layout.view_plan_metal, this)
        // The inflated layout must supply ImageViews with these five ids, or the casts fail.
        medalIcon1 = findView<View>(R.id.plan_medal_1) as ImageView
        medalIcon7 = findView<View>(R.id.plan_medal_7) as ImageView
        medalIcon30 = findView<View>(R.id.plan_medal_30) as ImageView
        medalIcon100 = findView<View>(R.id.plan_medal_100) as ImageView
        medalIcon365 = findView<View>(R.id.plan_medal_365) as ImageView

        medalIcon1.setOnClickListener(onClick)
        medalIcon7.setOnClickListener(onClick)
        medalIcon30.setOnClickListener(onClick)
        medalIcon100.setOnClickListener(onClick)
        medalIcon365.setOnClickListener(onClick)
    }

    // Opens the medal for the given day count; it counts as earned once mDay reaches it.
    private fun displayMetal(day: Int) {
        // The view's context must be an Activity. Before initData runs, mDay is 0, so every medal
        // opens as not earned.
        MedalNavigator.showMedal(context as Activity, day, mDay >= day, 0)
    }

    fun initData(day: Int) {
        // Each icon's drawable depends on whether day meets its threshold; day 45 meets 1, 7 and
        // 30 but not 100 or 365.
        mDay = day
        medalIcon1.setImageResource(choose(day >= 1, R.drawable.hsplan_medal_1_get, R.drawable.hsplan_medal_1))
        medalIcon7.setImageResource(choose(day >= 7, R.drawable.hsplan_medal_7_get, R.drawable.hsplan_medal_7))
        medalIcon30.setImageResource(choose(day >= 30, R.drawable.hsplan_medal_30_get, R.drawable.hsplan_medal_30))
        medalIcon100.setImageResource(choose(day >= 100, R.drawable.hsplan_medal_100_get, R.drawable.hsplan_medal_100))
        medalIcon365.setImageResource(choose(day >= 365, R.drawable.hsplan_medal_365_get, R.drawable.hsplan_medal_365))
    }


    fun setMedalSize(width: Int, height: Int, padding: Int) {
        // Resizes every direct child, not only the five icons. The new params replace any weights
        // or margins the layout set, and with no children the range is empty.
        for (i in 0..childCount - 1) {
            getChildAt(i).setPadding(padding, padding, padding, padding)
            getChildAt(i).setLayoutParams(LinearLayout.LayoutParams(width, height))
        }
    }
}
