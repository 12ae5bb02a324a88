/*
 * Draws a vertical wheel by scrolling a column of fixed-height TextViews inside a ScrollView. A
 * blank row at each end offsets children by one, so item i is child i + 1. After a touch ends,
 * settle snaps to the nearest row and reports the choice. setSelectedItem selects and scrolls from
 * code. selectedIndex is shared by selection, colouring and the change check in settle.
 */
package com.quavivik.hsview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A vertical wheel of text items: three rows show, the middle one between two lines is the
 * selected item. Scrolling settles on the nearest row and tells the listener.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    abstract class OnWheelViewListener {
        open fun onItemSelected(isInit: Boolean, selectedIndex: Int, item: String) {}
    }

    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val itemHeight = (40 * resources.displayMetrics.density).toInt()
    private val linePaint = Paint().apply { strokeWidth = resources.displayMetrics.density }
    /**
     * These colour ints are kept as written.
     */
    private var textColorNormal = -0x444445
    private var textColorFocus = -0x1000000
    private var selectedIndex = 0
    private var listener: OnWheelViewListener? = null

    var lineColor: Int = -0x333334
        set(value) {
            field = value
            invalidate()
        }

    var items: MutableList<String> = mutableListOf()
        set(value) {
            field = value
            container.removeAllViews()
            // a blank row above and below lets the first and last items reach the middle
            container.addView(createRow(""))
            value.forEach { container.addView(createRow(it)) }
            container.addView(createRow(""))
            // Setting new items resets the selection to the first item without scrolling or
            // telling the listener.
            selectedIndex = 0
            refreshColors()
        }

    init {
        isVerticalScrollBarEnabled = false
        addView(container)
        setWillNotDraw(false)
    }

    private fun createRow(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 18f
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is always exactly three rows, whatever the parent allows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * 3, MeasureSpec.EXACTLY))
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener?) {
        this.listener = listener
    }

    fun setTextColor(normal: Int, focus: Int) {
        textColorNormal = normal
        textColorFocus = focus
        refreshColors()
    }

    fun setSelectedItem(item: String) {
        val index = items.indexOf(item)
        if (index < 0) return
        // The listener is told with isInit true, so it can tell code-driven selection from a user
        // scroll. An unknown item is ignored.
        select(index, true)
        // Posting lets the rows be laid out before scrolling. Row index sits in the middle when
        // scrollY is index * itemHeight.
        post { scrollTo(0, index * itemHeight) }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            // Settling runs after a delay and uses whatever scrollY is at that moment.
            postDelayed({ settle() }, 200)
        }
        return handled
    }

    private fun settle() {
        if (items.isEmpty()) return
        // Adding half a row rounds to the nearest row: with 120-px rows, scrollY 170 gives (170 +
        // 60) / 120 = 1. The result is clamped to a real item.
        val index = Math.min(items.size - 1, Math.max(0, (scrollY + itemHeight / 2) / itemHeight))
        smoothScrollTo(0, index * itemHeight)
        // The listener hears only a change, not a re-settle on the same item.
        if (index != selectedIndex) select(index, false)
    }

    private fun select(index: Int, isInit: Boolean) {
        selectedIndex = index
        refreshColors()
        listener?.onItemSelected(isInit, index, items[index])
    }

    private fun refreshColors() {
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as TextView).setTextColor(if (i == selectedIndex + 1) textColorFocus else textColorNormal)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        linePaint.color = lineColor
        // The canvas scrolls with the content, so adding scrollY keeps the two lines fixed around
        // the middle row on screen.
        val top = (scrollY + itemHeight).toFloat()
        canvas.drawLine(0f, top, width.toFloat(), top, linePaint)
        canvas.drawLine(0f, top + itemHeight, width.toFloat(), top + itemHeight, linePaint)
    }
}
