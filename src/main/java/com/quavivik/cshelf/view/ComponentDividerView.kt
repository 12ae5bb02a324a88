/*
 * Sizes and colours a plain View from the separator model.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.core.ColorDefaults
import app.core.ScreenUtils
import app.core.getAlphaColor
import com.quavivik.cshelf.data.model.FrameSeparatorModel

/**
 * A bar between frames, of the height (dp) and color the separator gives.
 */
class ComponentDividerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun setupData(model: FrameSeparatorModel?) {
        val metadata = model?.metadata
        val lp = layoutParams
        // Before the view has layout params, usually before it is added to a parent, the height is
        // left alone and only the colour is set.
        if (lp != null) {
            lp.height = ScreenUtils.dip2px(context, metadata?.height ?: 1f)
            // Setting layoutParams again makes the new height take effect.
            layoutParams = lp
        }
        // ColorDefaults.dividerColor is handed to getAlphaColor together with the possibly null
        // background.
        setBackgroundColor(metadata?.background.getAlphaColor(ColorDefaults.dividerColor))
    }
}
