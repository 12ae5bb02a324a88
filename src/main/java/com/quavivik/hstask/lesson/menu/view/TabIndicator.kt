/*
 * Builds a horizontal tab strip with one CheckedTextView per label, and under it a green underline
 * as wide as one tab. A config flag decides whether there are one or two tabs. A click only passes
 * the tab index to mTabListener. The caller then calls setTabsDisplay, which recolours the tabs
 * and slides the underline. mUnderLineFromX carries the underline's last target position from one
 * call to the next.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.core.AppConfig4
import app.core.findView
import com.quavivik.hstask.R

class TabIndicator(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * The lazy block is read at once through .value, so the config flag is checked a single time
     * while the view is being built.
     */
    private val mLabels: Array<CharSequence> = lazy {
        if (AppConfig4.getConfig().isShowQuavivikElemnt) {
            arrayOf<CharSequence>(resources.getString(R.string.lesson_menu_tab_detail), resources.getString(R.string.lesson_menu_tab_comment))
        } else {
            arrayOf<CharSequence>(resources.getString(R.string.lesson_menu_tab_detail))
        }
    }.value

    private val mCheckedList = ArrayList<CheckedTextView>()
    private val mViewList = ArrayList<View>()
    private var mScreenWidth = 0
    private var mUnderLineWidth = 0
    private var mUnderLine: View? = null
    private var mUnderLineFromX = 0
    /**
     * The default listener ignores clicks, and clicking does not change the selection by itself,
     * so callers must assign this and call setTabsDisplay.
     */
    var mTabListener: (Int) -> Unit = { index -> }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_tab_indicator, this)
        this.setBackgroundColor(Color.parseColor("#FFFFFF"))
        // Sets the ColorDrawable from the line above to alpha 200 of 255, so the white background
        // is partly see-through.
        this.background.alpha = 200
        mScreenWidth = resources.displayMetrics.widthPixels
        // Based on the screen width, not the view's own width. For example, a 1080-pixel screen
        // with two labels gives a 540-pixel underline, and with one label the underline spans the
        // whole width.
        mUnderLineWidth = mScreenWidth / mLabels.size

        val textLayout: LinearLayout = findViewById<View>(R.id.view_indicator_text_layout) as LinearLayout
        textLayout.dividerDrawable = resources.getDrawable(R.drawable.indictor_item_divider_line_vertical)
        textLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val inflater = LayoutInflater.from(context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.weight = 1f
        params.gravity = Gravity.CENTER

        for (i in 0..mLabels.size - 1) {
            val layout = inflater.inflate(R.layout.view_tab_indicator_item, null)
            val checkedTextView: CheckedTextView = layout.findView(R.id.item_name) as CheckedTextView
            checkedTextView.text = mLabels[i]
            textLayout.addView(layout, params)
            // setTabsDisplay reads this index back to find which tab to check.
            checkedTextView.tag = i
            mCheckedList.add(checkedTextView)
            mViewList.add(layout)
            // Each lambda captures its own i, so every item reports its position.
            layout.setOnClickListener({ mTabListener.invoke(i) })

            // The first tab starts selected, which matches the underline starting at x 0 with
            // mUnderLineFromX at 0.
            if (i == 0) {
                checkedTextView.isChecked = true
                checkedTextView.setTextColor(Color.parseColor("#68C04A"))
            } else {
                checkedTextView.isChecked = false
                checkedTextView.setTextColor(Color.parseColor("#999999"))
            }
        }

        val underLayout: FrameLayout = findViewById<View>(R.id.view_indicator_under_line) as FrameLayout
        mUnderLine = View(context)
        // Converts 2 dp to pixels; for example, density 3 gives a 6-pixel-high line.
        val lineParams = FrameLayout.LayoutParams(mUnderLineWidth, (2 * resources.displayMetrics.density).toInt())
        mUnderLine?.setBackgroundColor(Color.parseColor("#68C04A"))
        underLayout.addView(mUnderLine, lineParams)
    }

    /**
     * An index that matches no tag unchecks every tab but still moves the underline to index times
     * the tab width.
     */
    fun setTabsDisplay(index: Int) {
        mCheckedList.forEach {
            var tabIndex = it.tag as Int
            if (tabIndex == index) {
                it.isChecked = true
                it.setTextColor(Color.parseColor("#68C04A"))
            } else {
                it.isChecked = false
                it.setTextColor(Color.parseColor("#999999"))
            }
        }
        doUnderLineAnimation(index)
    }

    private fun doUnderLineAnimation(index: Int) {
        // Slides from the previous target to the new one; for example, going from tab 0 to tab 1
        // at width 540 moves from 0 to 540.
        val animation = TranslateAnimation(mUnderLineFromX.toFloat(), (index * mUnderLineWidth).toFloat(), 0f, 0f)
        animation.interpolator = AccelerateDecelerateInterpolator()
        // A TranslateAnimation does not move the view's layout, so fillAfter keeps the line drawn
        // at its end position.
        animation.setFillAfter(true)
        animation.setDuration(150)
        mUnderLine?.startAnimation(animation)
        // Saving the target here lets the next animation start where this one ends.
        mUnderLineFromX = index * mUnderLineWidth
    }
}
