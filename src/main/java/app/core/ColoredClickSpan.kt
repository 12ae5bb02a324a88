/*
 * Overriding updateDrawState replaces the link colour and drops the underline. The tap runs the
 * lambda and ignores the clicked view.
 */
package app.core

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span drawn in the given colour, without underline, that runs onClick when tapped.
 */
class ColoredClickSpan(private val color: Int, private val onClick: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) = onClick()

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
