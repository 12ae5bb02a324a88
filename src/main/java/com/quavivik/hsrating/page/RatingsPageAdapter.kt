/*
 * Binds each rating to an inflated row. Stars and comment are set directly. The tag titles are
 * joined into one line, which is hidden when empty. The reply button passes its tap, with the
 * row's position and rating, to the callback; BaseListAdapter calls createView for new rows and
 * bindView on every display.
 */
package com.quavivik.hsrating.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import app.core.BaseListAdapter
import com.quavivik.hsrating.R
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating

/**
 * Rows of the ratings page: the stars, the text and the tags of each rating; a tap on a row's
 * reply tells the callback.
 */
class RatingsPageAdapter(context: Context?, ratings: MutableList<Rating>, val ratingContent: IRatingContent,
                         private val callback: RatingItemCallback) : BaseListAdapter<Rating>(context, ratings) {

    override fun createView(inflater: LayoutInflater, pos: Int, parent: ViewGroup?): View =
            inflater.inflate(R.layout.view_rating_list_item, parent, false)

    override fun bindView(view: View, item: Rating, pos: Int, parent: ViewGroup?) {
        view.findViewById<RatingBar>(R.id.rating_item_star)!!.rating = item.star
        view.findViewById<TextView>(R.id.rating_item_comment)!!.text = item.comment
        // A null tag list or null titles give empty text; tags titled "A" and "B" become "A  B",
        // with two spaces between them.
        val tags = item.tags?.joinToString("  ") { it.title ?: "" } ?: ""
        view.findViewById<TextView>(R.id.rating_item_tags)!!.apply {
            text = tags
            visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        }
        // Set again on every bind, so a recycled row reports its current position and rating, not
        // those of its earlier use.
        view.findViewById<View>(R.id.rating_item_reply)!!.setOnClickListener { callback.onReplyClick(pos, item) }
    }
}
