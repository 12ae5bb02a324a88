/*
 * Shows a check-in reward by inflating view_check_in_award into this frame and caching its two
 * TextViews, then letting callers set the award number and the consecutive-day text.
 */
package com.quavivik.normandy.app.me.checkin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.quavivik.normandy.R
import app.core.ResourceHelper as ResUtil

class CheckInAwardView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
    : FrameLayout(context!!, attrs, defStyleAttr) {

    /**
     * Both views are assigned in initView, so reading either before the layout is inflated throws.
     */
    lateinit var mAwardView: TextView
    lateinit var mContinuousView: TextView

    // Only the two-argument (XML) constructor inflates the layout.
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_check_in_award, this)
        mAwardView = findViewById<TextView>(R.id.check_in_award_value)!!
        mContinuousView = findViewById<TextView>(R.id.check_in_award_continuous)!!
    }

    fun setAwardValue(value: Int) {
        // A value of 5 renders as "+5".
        mAwardView.text = "+$value"
    }

    fun setContinousDay(days: Int) {
        // The day count fills the format argument of the check_in_continuous string resource.
        mContinuousView.text = ResUtil.getString(R.string.check_in_continuous, days)
    }

}
