/*
 * Splits the ratings page into a view and a presenter. The presenter reports loading, empty and
 * error states through updatePageStatus and passes the first page to updateData. It passes later
 * pages to insertMoreData, or calls onLoadMoreFailed when one fails. showReplyInputView and
 * hideReplyInputView open and close the reply box around sendReply.
 */
package com.quavivik.hsrating.page

import com.quavivik.hsrating.RatingHeaderView
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsview.loading.LoadingStatus

/**
 * The ratings page of a content (a lesson) and the presenter that loads its ratings.
 */
interface RatingPageConstract {

    interface IView {
        val presenter: IPresenter

        fun initPresenter(): IPresenter

        /** The first page of ratings, of totalCount in all. */
        fun updateData(ratingContent: IRatingContent, ratings: List<Rating>, totalCount: Int)

        /**
         * isOver is true once the ratings held reach the total count. With 45 in all, it is false
         * after 40 and true after 45.
         */
        fun insertMoreData(ratings: List<Rating>, isOver: Boolean)

        fun onLoadMoreFailed()

        fun updatePageStatus(status: LoadingStatus, msg: String?)

        /** The summary over the ratings, and whether the user may write one. */
        fun updateRatingInfo(ratingHeaderData: RatingHeaderView.RatingHeaderData, isCanRating: Boolean)

        fun showReplyInputView(position: Int, reply: String?)

        fun hideReplyInputView()
    }

    interface IPresenter {
        fun onViewCreated()

        fun loadData()

        fun sendReply(position: Int, reply: String)

        /** Only a subscriber of the content may rate it. */
        fun setSubscribed(subscribed: Boolean)
    }
}
