/*
 * In init, inflates its layout into itself and finds the five child views once. setData fills the
 * score text, stars, count and tags, and remembers the contentID that the button passes to the
 * listener. The tags line folds to two lines and toggles on tap only after
 * setSupportTagsExpand(true). setIsNeedRatingButton shows or hides the button.
 */
package com.quavivik.hsrating

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.hsrating.model.RatingTag

/**
 * The summary over a content's ratings: the average star, how many rated it, the tags given most,
 * and the button to write a rating.
 */
class RatingHeaderView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The summary shown: average star, number of ratings and the tags. */
    data class RatingHeaderData(val star: Float, val ratingTimes: Long, val tags: List<RatingTag>?)

    interface Listener {
        /** The button to write (or change) a rating of the content was tapped. */
        fun onCreateRatingClick(contentID: String)
    }

    private val scoreView: TextView
    private val ratingBar: RatingBar
    private val totalView: TextView
    private val tagsView: TextView
    private val ratingButton: Button
    private var listener: Listener? = null
    private var contentID: String = ""
    private var tagsExpand = false

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_rating_header, this)
        // Each !! throws at once if the layout lacks the id, instead of leaving a null view to
        // fail later.
        scoreView = findViewById<TextView>(R.id.rating_header_score)!!
        ratingBar = findViewById<RatingBar>(R.id.rating_header_star)!!
        totalView = findViewById<TextView>(R.id.rating_header_total)!!
        tagsView = findViewById<TextView>(R.id.rating_header_tags)!!
        ratingButton = findViewById<Button>(R.id.rating_header_create_bt)!!
        // Until setData runs, contentID is the empty string, so an early tap reports "".
        ratingButton.setOnClickListener { listener?.onCreateRatingClick(contentID) }
        tagsView.setOnClickListener {
            // Does nothing unless expansion is on. When it is on, each tap swaps between 2 and
            // Int.MAX_VALUE: two lines, then all lines, then two again.
            if (tagsExpand) tagsView.maxLines = if (tagsView.maxLines == 2) Int.MAX_VALUE else 2
        }
    }

    fun setData(data: RatingHeaderData, contentID: String) {
        this.contentID = contentID
        // One decimal, rounded half up in the default locale: 4.25 shows as "4.3", and some
        // locales use a comma instead of a point.
        scoreView.text = String.format("%.1f", data.star)
        ratingBar.rating = data.star
        totalView.text = context.getString(R.string.rating_header_total, data.ratingTimes)
        // A null list gives "" and a null title gives "". Titles are joined by two spaces, so tags
        // A and B show as "A  B".
        val tags = data.tags?.joinToString("  ") { it.title ?: "" } ?: ""
        tagsView.text = tags
        // An empty string hides the line so that it takes no space.
        tagsView.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setIsNeedRatingButton(need: Boolean) {
        ratingButton.visibility = if (need) View.VISIBLE else View.GONE
    }

    /** With true, a tap on the tags shows them all or folds them to two lines. */
    fun setSupportTagsExpand(support: Boolean) {
        tagsExpand = support
        // Turning support off lifts the limit, so all tags show and taps on them are ignored.
        tagsView.maxLines = if (support) 2 else Int.MAX_VALUE
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }
}
