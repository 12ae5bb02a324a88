/*
 * Turns the bean grid into two wider cells per row and keeps the bean layout and binding.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet

/**
 * Grid of larger pictures with a title under each, two a row.
 */
class ComponentTofuView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ComponentBeanView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 2 replaces the bean grid's 4, so each cell gets about half the row.
     */
    override fun getGroupChildCount(): Int = 2
}
