/*
 * Shows a paged list of ratings for one rated content item, with a rating summary header, a
 * loading view, an empty view and a reply input bar. The fragment only finds views and renders,
 * while a presenter built from the content id loads data and calls back through the view methods
 * here. That presenter is cast to the header, pull-refresh, loading-click and item callback
 * listener types, so whatever initPresenter returns must implement all of them. Views are looked
 * up in onViewCreated before the presenter is told the view exists and asked to load.
 */
package com.quavivik.hsrating.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import app.core.LoadingViewClickListener
import app.core.Logger5
import app.core.ViewFinder
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsrating.R
import com.quavivik.hsrating.RatingHeaderView
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView
import android.widget.EditText
import kotlin.jvm.JvmStatic
import kotlin.math.min

/**
 * @Description: 评论页
 */
open class RatingPageFragment(ratingContentID: String = "") : HSBaseFragment(), RatingPageConstract.IView {

    /**
     * The arguments bundle wins over the constructor value, so an instance recreated with the
     * default constructor argument still gets the id that newInstance stored.
     */
    val ratingContentID: String = ratingContentID
        get() = arguments?.getString(RATING_CONTENT_ID) ?: field

    private var mLoadingView: LoadingView? = null
    protected var mSwipeRefreshPageListView: SwipeRefreshPageListView<Rating>? = null
    protected var mListView: ListView? = null
    private var mEmptyView: View? = null
    private var ratingHeaderView: RatingHeaderView? = null
    /**
     * Built during construction, before a recreated fragment has its arguments attached, which is
     * why onCreate may rebuild it.
     */
    private var _presenter: RatingPageConstract.IPresenter = initPresenter()
    private var mPageAdapter: RatingsPageAdapter? = null
    private var mRatings: MutableList<Rating> = ArrayList()
    /**
     * These getters search the view tree on every access and throw if used while there is no view,
     * before onCreateView or after onDestroyView.
     */
    private val ratingReplyET: EditText get() = view!!.findViewById<EditText>(R.id.ratingReplyET)!!
    private val ratingReplyInput: View get() = view!!.findViewById<View>(R.id.ratingReplyInput)!!
    private val ratingReplyBT: View get() = view!!.findViewById<View>(R.id.ratingReplyBT)!!
    private val ratingEmptyHeaderView: RatingHeaderView get() = view!!.findViewById<RatingHeaderView>(R.id.ratingEmptyHeaderView)!!

    override val presenter: RatingPageConstract.IPresenter
        get() = _presenter

    override fun initPresenter(): RatingPageConstract.IPresenter {
        return RatingPagePresenter(this, ratingContentID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On restore, arguments are attached by now, so rebuilding the presenter lets it read the
        // restored content id.
        if (savedInstanceState != null) {
            _presenter = initPresenter()
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Loading is started from onViewCreated through the presenter instead.
     */
    override fun loadData() {
        //empty method
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_page_ratings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLoadingView = ViewFinder.find<LoadingView>(this, R.id.ratingPageLoading)
        mSwipeRefreshPageListView = ViewFinder.find<SwipeRefreshPageListView<Rating>>(this, R.id.ratingPageRefreshListView)
        // While the reply bar is open, showReplyInputView turns on interception, so a tap on the
        // list closes the bar.
        mSwipeRefreshPageListView?.setInterceptTouchClickListener(object : SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener {
            override fun onInterceptTouchClick() {
                if (ratingReplyInput.visibility == View.VISIBLE) {
                    hideReplyInputView()
                }
            }

        })
        mListView = mSwipeRefreshPageListView?.getListView()
        mEmptyView = ViewFinder.find<View>(this, R.id.ratingEmpty)
        // There are two header copies, one in the empty layout and one added as a list header.
        // Both get the same listener and data, so whichever is visible stays current.
        ratingEmptyHeaderView.setSupportTagsExpand(true)
        ratingHeaderView = RatingHeaderView(context!!)
        ratingHeaderView?.setSupportTagsExpand(true)
        ratingHeaderView?.setListener(_presenter as RatingHeaderView.Listener)
        ratingEmptyHeaderView.setListener(_presenter as RatingHeaderView.Listener)
        mListView?.addHeaderView(ratingHeaderView)
        mSwipeRefreshPageListView?.setOnRefreshListener(_presenter as SwipeRefreshAdapterViewBase.OnPullRefreshListener)
        mLoadingView?.setOnLoadingViewClickListener(_presenter as LoadingViewClickListener)
        // Must come after all views and listeners are set, because the presenter may call back
        // into updateData or updatePageStatus right away.
        _presenter.onViewCreated()
        _presenter.loadData()
    }

    override fun updateData(ratingContent: IRatingContent, ratings: List<Rating>, totalCount: Int) {
        if (activity == null) {
            return
        }
        // The adapter wraps mRatings and is created once per view. Later calls only hand the first
        // page and total count to the refresh list.
        if (mPageAdapter == null) {
            mPageAdapter = RatingsPageAdapter(activity, mRatings, ratingContent, presenter as RatingItemCallback)
            mSwipeRefreshPageListView?.setAdapter(mPageAdapter)
        }
        mSwipeRefreshPageListView?.setPageData(ratings, totalCount)
    }

    override fun insertMoreData(ratings: List<Rating>, isOver: Boolean) {
        // Appends the next page to the list already shown.
        mSwipeRefreshPageListView?.addPageData(ratings)
    }

    override fun onLoadMoreFailed() {
        mSwipeRefreshPageListView?.onLoadMoreComplete(true, false)
    }

    /**
     * IDLE, LOADING and ERROR show the loading view, and ERROR also shows msg. NO_DATA shows the
     * empty view with its own header. SUCCESS hides both so the list is visible.
     */
    override fun updatePageStatus(status: LoadingStatus, msg: String?) {
        Logger5.log("status = $status , msg = $msg")
        when (status) {
            LoadingStatus.STATUS_IDLE -> {
                mLoadingView?.visibility = View.VISIBLE
                mEmptyView?.visibility = View.GONE
                mLoadingView?.updateLoadingStatus(LoadingStatus.STATUS_IDLE)
            }
            LoadingStatus.STATUS_LOADING -> {
                mLoadingView?.visibility = View.VISIBLE
                mEmptyView?.visibility = View.GONE
                mLoadingView?.updateLoadingStatus(LoadingStatus.STATUS_LOADING)
            }
            LoadingStatus.STATUS_ERROR -> {
                mLoadingView?.visibility = View.VISIBLE
                mEmptyView?.visibility = View.GONE
                mLoadingView?.updateLoadingStatusWithMessage(LoadingStatus.STATUS_ERROR, msg)
            }
            LoadingStatus.STATUS_NO_DATA -> {
                mLoadingView?.visibility = View.GONE
                mEmptyView?.visibility = View.VISIBLE
            }
            LoadingStatus.STATUS_SUCCESS -> {
                mEmptyView?.visibility = View.GONE
                mLoadingView?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun updateRatingInfo(ratingHeaderData: RatingHeaderView.RatingHeaderData, isCanRating: Boolean) {
        if (activity == null) {
            return
        }
        ratingHeaderView?.setData(ratingHeaderData, ratingContentID)
        ratingHeaderView?.setIsNeedRatingButton(isCanRating)

        // Updated together with the list header so switching between empty and list states shows
        // the same summary.
        ratingEmptyHeaderView?.setData(ratingHeaderData, ratingContentID)

        ratingEmptyHeaderView?.setIsNeedRatingButton(isCanRating)
    }

    override fun showReplyInputView(position: Int, reply: String?) {
        // A draft pre-fills the field with the cursor at its end, capped at 140. For example, a
        // 200-character draft puts the cursor at 140.
        reply?.let {
            ratingReplyET.setText(it)
            ratingReplyET.setSelection(min(it.length, 140))
        }
        ratingReplyET.requestFocus()
        ratingReplyInput.visibility = View.VISIBLE
        // The click listener is replaced on each call, so sending always uses the latest position.
        ratingReplyBT.setOnClickListener {
            ratingReplyET.text?.let { editable ->
                presenter.sendReply(position, editable.toString())
            }
        }
        mSwipeRefreshPageListView?.setInterceptTouchClick(true)
        changeTextInputFocus(true)
        scrollListViewPositionForInput(position)
    }

    // Delayed so the list scrolls after the soft keyboard has resized the layout
    protected open fun scrollListViewPositionForInput(position: Int) {
        mListView?.let {
            // List rows count header views, so item 3 with one header becomes row 4.
            val inputViewPosition = position + it.headerViewsCount
            it.postDelayed({ mListView?.setSelection(inputViewPosition) }, 500)
        }
    }

    override fun hideReplyInputView() {
        // Clearing the text means a later open without a draft starts empty.
        ratingReplyET.setText(null)
        ratingReplyET.clearFocus()
        ratingReplyInput.visibility = View.GONE
        mSwipeRefreshPageListView?.setInterceptTouchClick(false)
        changeTextInputFocus(false)
    }

    private fun changeTextInputFocus(focus: Boolean) {
        // Showing the keyboard uses SHOW_IMPLICIT on the reply field, and hiding it uses that
        // field's window token.
        val manager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (focus) {
            manager.showSoftInput(ratingReplyET, InputMethodManager.SHOW_IMPLICIT)
        } else {
            manager.hideSoftInputFromWindow(ratingReplyET.windowToken, 0)
        }
    }

    override fun onDestroyView() {
        // Dropping the adapter makes updateData build a fresh one bound to the next view's list,
        // while mRatings is kept.
        mPageAdapter = null
        super.onDestroyView()
    }

    companion object {
        val RATING_CONTENT_ID = "rating_content_id"

        @JvmStatic
        fun newInstance(ratingContentID: String): RatingPageFragment {
            val fragment = RatingPageFragment(ratingContentID)
            val args = Bundle()
            args.putString(RATING_CONTENT_ID, ratingContentID)
            fragment.arguments = args
            return fragment
        }
    }
}
