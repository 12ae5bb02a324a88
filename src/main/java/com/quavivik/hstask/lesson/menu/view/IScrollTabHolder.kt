/*
 * Contract between the lesson header and the pages that scroll under it: the header's offset goes
 * down to the page and each list's scroll position comes back up.
 */
package com.quavivik.hstask.lesson.menu.view

import android.widget.AbsListView

/**
 * A page under the lesson header that scrolls with it: told where the header sits, and telling
 * how its list scrolled.
 */
interface IScrollTabHolder {

    /** Lines the list up with a header whose visible part is scrollHeight pixels high. */
    fun adjustScroll(scrollHeight: Int)

    fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int, pagePosition: Int)
}
