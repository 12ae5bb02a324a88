/*
 * A banner layout that inflates its own content, shows a settable title and sends clicks on the
 * title, the close icon or the banner itself to a single closeClick handler, which does nothing
 * until it is replaced.
 */
package com.quavivik.hsview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

open class HJBanner(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private var titleView: TextView? = null
    private var closeView: ImageView? = null
    var closeClick: (View?) -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hjbanner, this, true)
        titleView = findViewById<View>(R.id.view_hjbanner_title) as TextView
        closeView = findViewById<View>(R.id.view_hjbanner_close) as ImageView
        // the current closeClick is looked up on every click
        titleView?.setOnClickListener { closeClick(it) }
        closeView?.setOnClickListener { closeClick(it) }
        // Clicks on the banner outside its two child views also reach closeClick, so the whole
        // banner works as a close target.
        setOnClickListener { closeClick(it) }
    }

    fun setTitleText(txt: String?) {
        titleView?.text = txt
    }

}
