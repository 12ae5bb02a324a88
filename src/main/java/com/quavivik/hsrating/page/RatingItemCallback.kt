/*
 * RatingPagePresenter answers it by opening the reply input for that position.
 */
package com.quavivik.hsrating.page

import com.quavivik.hsrating.model.Rating

/**
 * Told of a tap on the reply of a rating in the list.
 */
interface RatingItemCallback {
    fun onReplyClick(position: Int, rating: Rating)
}
