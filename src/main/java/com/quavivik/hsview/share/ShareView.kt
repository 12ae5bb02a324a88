/*
 * Builds a fixed row of five share cells from the item list and reports the tapped item through a
 * callback. The cells exist only after setItemClickListener runs, since that call both creates
 * them and sets the callback; calling it again rebuilds them.
 */
package com.quavivik.hsview.share

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsview.R

/**
 * A row of the share platforms; a tap on one hands its item to the listener.
 */
class ShareView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * The labels are read from string resources once, at construction, in this fixed order.
     */
    private val items = listOf(
            ShareItem(ShareChannel.CHANNEL_WX_FRIEND, context.getString(R.string.hsview_share_wx_friend)),
            ShareItem(ShareChannel.CHANNEL_WX_CIRCLE, context.getString(R.string.hsview_share_wx_circle)),
            ShareItem(ShareChannel.CHANNEL_QQ_FRIEND, context.getString(R.string.hsview_share_qq_friend)),
            ShareItem(ShareChannel.CHANNEL_QQ_ZONE, context.getString(R.string.hsview_share_qq_zone)),
            ShareItem(ShareChannel.CHANNEL_SINA_WEIBO, context.getString(R.string.hsview_share_weibo)))

    init {
        orientation = HORIZONTAL
    }

    /**
     * Shows the platforms; with showTitle each shows its name.
     */
    fun setItemClickListener(showTitle: Boolean, listener: (ShareItem) -> Unit) {
        removeAllViews()
        for (item in items) {
            val view = TextView(context)
            view.gravity = Gravity.CENTER
            view.setPadding(8, 24, 8, 24)
            view.text = if (showTitle) item.title else ""
            // The name stays as the content description even when it is not shown, so
            // accessibility services can still read it.
            view.contentDescription = item.title
            view.setBackgroundResource(R.drawable.hsview_share_item_bg)
            view.setOnClickListener { listener(item) }
            addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
