/*
 * PlanModifyView calls onPlanChanged after marking the tapped choice, passing that choice's
 * minutes.
 */
package com.quavivik.hsplan.modify

/**
 * Told when the daily plan duration (in minutes) is changed in the PlanModifyView.
 */
interface OnPlanModifyViewListening {
    fun onPlanChanged(duration: Int)
}
