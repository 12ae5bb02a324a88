/*
 * Reserves height px under every row and, during onDraw, paints a rectangle of the given colour in
 * that gap.
 */
package com.quavivik.hsdownload.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** A line of the given colour and height (px) under each row, inset from the left by marginLeft px. */
class ColorDividerDecoration(context: Context, private val marginLeft: Int, private val height: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Without this bottom offset, the line would be drawn over the next row instead of in a
        // gap.
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Spans from the left padding plus marginLeft to the right padding edge: paddingLeft
            // 8, marginLeft 16, child bottom 100 and height 2 give x from 24 and y from 100 to
            // 102.
            c.drawRect((parent.paddingLeft + marginLeft).toFloat(), child.bottom.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}
