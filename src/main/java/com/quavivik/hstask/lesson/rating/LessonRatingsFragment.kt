/*
 * Shows the ratings tab for one lesson task. The tab has a header with the task's score, rating
 * count, star bar and add-rating buttons, a paged list of ratings below it, and loading and empty
 * views. onViewCreated builds the views and adds two header views to the list. It wires the
 * listeners, binds the adapter to the shared `ratings` list, fills the header from the task, then
 * starts an INIT fetch. fetchRatings asks RatingRequestManager for one page and hands the result
 * to a PageRequestCallback, and updateLoading switches the loading and empty views. An add-rating
 * tap opens LessonRatingCreateActivity, and onActivityResult edits `ratings` in place so the
 * current user's rating sits at the top.
 */
package com.quavivik.hstask.lesson.rating

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.lesson.menu.BaseLessonMenuTabFragment
import com.quavivik.hstask.lesson.rating.model.LessonRating
import com.quavivik.hstask.lesson.rating.model.LessonRatingsResult
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView
import app.core.BaseListAdapter
import app.core.ConditionUtil
import app.core.DateFormatter
import o.DateUtil
import o.LoadingClickListener
import o.PageRequestCallback
import o.RatingRequestManager
import app.core.ToastUtil
import o.TrackerManager
import o.UserManager
import app.core.findView
import java.util.HashMap

/**
 * Serves as the click listener for both add-rating buttons, and as the refresh listener whose
 * pull-end callback loads the next page.
 */
class LessonRatingsFragment : BaseLessonMenuTabFragment(), View.OnClickListener, SwipeRefreshAdapterViewBase.OnRefreshListener2 {

    private var mAddRatingButton: Button? = null
    private var mRatingHeaderViewAddRatingButton: Button? = null
    private var mRatingHeaderViewRatinglessView: View? = null
    private var mSwipeRefreshPageListView: SwipeRefreshPageListView<LessonRating>? = null
    private var mRatingHeaderViewRatingInfoView: View? = null
    private var mLoadingView: LoadingView? = null
    private var mRatingHeaderViewScore: TextView? = null
    private var adapter: LessonRatingsAdapter? = null
    private var mListView: ListView? = null
    private var mRatingHeaderViewTotalView: TextView? = null
    private var mRatingHeaderViewRatingBar: RatingBar? = null
    private var mEmptyView: View? = null
    /**
     * Passed as the request code when the rating creation screen is started from onClick.
     */
    private val RATING_REQUEST_CODE = 101

    /**
     * The same list object is given to the adapter. onActivityResult mutates it and then notifies
     * the adapter, and updateLoading reads its size to choose between the empty state and the
     * success state.
     */
    private var ratings: MutableList<LessonRating> = ArrayList<LessonRating>()

    /**
     * Number of ratings asked for per request. LOAD_MORE requests start at the list's current item
     * count.
     */
    private val pageSize = 20
    /**
     * The header shows the score details only once task.ratingTimes reaches this value. For
     * example, 4 ratings keep the info view INVISIBLE and show the "ratingless" view, while 5
     * ratings swap them.
     */
    private val ratingCountLimit = 5

    override fun onLoadData() {
    }



    /**
     * Inflated without attaching to the container. Returns null when no inflater is given.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_lesson_ratings, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These lookups work only after onCreateView has returned the inflated layout.
        mLoadingView = findView(R.id.lesson_ratings_loading) as LoadingView?
        mSwipeRefreshPageListView = findView(R.id.lesson_ratings_listView) as SwipeRefreshPageListView<LessonRating>?
        mListView = mSwipeRefreshPageListView?.listView
        mEmptyView = findView(R.id.lesson_ratings_empty)
        mAddRatingButton = findView(R.id.lesson_ratings_header_empty_add_rating_bt) as Button?

        mAddRatingButton?.let {
            it.setOnClickListener(this)
        }

        // Both header layouts are inflated here. The totals header gets mListView as parent so its
        // layout params resolve, but it is not attached until addHeaderView.
        val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val headView = layoutInflater.inflate(R.layout.item_header_placeholder, null, false)

        val ratingTotalHeader = layoutInflater.inflate(R.layout.view_lesson_ratings_header_total, mListView, false)

        mRatingHeaderViewAddRatingButton = ratingTotalHeader.findView(R.id.view_lesson_ratings_header_add_rating_bt) as Button?
        mRatingHeaderViewRatingInfoView = ratingTotalHeader.findView(R.id.view_lesson_ratings_header_ratings_info)
        mRatingHeaderViewRatinglessView = ratingTotalHeader.findView(R.id.view_lesson_ratings_header_less_title)
        mRatingHeaderViewScore = ratingTotalHeader.findView(R.id.view_lesson_ratings_header_score) as TextView?
        mRatingHeaderViewTotalView = ratingTotalHeader.findView(R.id.view_lesson_ratings_header_total_ratings) as TextView?
        mRatingHeaderViewRatingBar = ratingTotalHeader.findView(R.id.view_lesson_ratings_header_star) as RatingBar?

        mRatingHeaderViewAddRatingButton?.let {
            it.setOnClickListener(this)
        }

        // Order matters: the placeholder becomes list position 0 and the totals header position 1,
        // which adjustScroll targets with setSelectionFromTop(1, ...).
        mListView?.let {
            it.addHeaderView(headView)
        }

        mListView?.let {
            it.addHeaderView(ratingTotalHeader)
        }

        mSwipeRefreshPageListView?.let {
            it.setOnRefreshListener(this)
        }

        mSwipeRefreshPageListView?.let {
            // Every scroll is forwarded to scrollHandler with a trailing 1. `view!!` throws if the
            // list ever reports a null view.
            it.setOnScrollListener(object : AbsListView.OnScrollListener {
                override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

                }

                override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                    scrollHandler?.onScroll(view!!, firstVisibleItem, visibleItemCount, totalItemCount, 1);
                }
            })
        }

        mLoadingView?.let {
            // Tapping the loading view, for example in its error state, retries the first-page
            // fetch.
            it.setOnLoadingViewClickListener(object : LoadingClickListener {
                override fun onLoadingViewClicked(status: LoadingStatus?) {
                    fetchRatings(SwipeRefreshPageListView.LoadDataType.INIT)
                }
            })
        }


        // Headers are added before the adapter is set, which older ListView versions require.
        adapter = LessonRatingsAdapter(activity, ratings)

        mSwipeRefreshPageListView?.let {
            it.setAdapter(adapter)
        }

        // Fills the header and button visibility from the task already held, so they show before
        // any network reply.
        updateTaskState()
        updateRatingTotalInfo()

        fetchRatings(SwipeRefreshPageListView.LoadDataType.INIT)
    }

    //创建请求的回调
    fun fetchRatings(loadType: SwipeRefreshPageListView.LoadDataType) {
        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
            mLoadingView?.let {
                it.setStatus(LoadingStatus.STATUS_LOADING)
            }
        }

        currentTaskID?.let {
            // LOAD_MORE continues from the items already shown: with 40 loaded, offset is 40 and
            // pageSize 20 asks for items 40–59. INIT and REFRESH always start at 0, and a missing
            // list view also gives 0.
            val offset = if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) mSwipeRefreshPageListView?.itemCount ?: 0 else 0
            RatingRequestManager.instance.fetchRatings(it, offset, pageSize, object : PageRequestCallback<LessonRating, LessonRatingsResult>(activity, mSwipeRefreshPageListView, loadType) {

                override fun onRequestStart() {
                    super.onRequestStart()

                    // REFRESH shows the loading status as well. LOAD_MORE leaves it unchanged.
                    if (loadType == SwipeRefreshPageListView.LoadDataType.INIT || loadType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                        mLoadingView?.let {
                            it.setStatus(LoadingStatus.STATUS_LOADING)
                        }
                    }
                }

                override fun onRequestSuccess(result: LessonRatingsResult, httpCode: Int, isCache: Boolean) {
                    super.onRequestSuccess(result, httpCode, isCache)

                    // Runs after the base callback, so whatever that callback does with the result
                    // happens before ratings.size is checked.
                    updateLoading(loadType, result, true)
                }

                override fun onRequestFailed(result: LessonRatingsResult, httpCode: Int): Boolean {
                    updateLoading(loadType, result, false)

                    return super.onRequestFailed(result, httpCode)
                }
            })
        }
    }

    /**
     * Acts only for INIT loads. With no ratings, success shows the empty view and hides the
     * loading view, while failure leaves the loading view up in its error state with the server
     * message so a tap can retry. With ratings present, the status becomes SUCCESS, and on success
     * both the loading and empty views are hidden.
     */
    fun updateLoading(loadType: SwipeRefreshPageListView.LoadDataType, result: LessonRatingsResult?, success: Boolean) {
        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
            if (ratings.size == 0) {
                if (success) {
                    mLoadingView?.let {
                        it.setStatus(LoadingStatus.STATUS_NO_DATA)
                    }

                    mLoadingView?.let {
                        it.visibility = View.GONE
                    }

                    mEmptyView?.let {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    mLoadingView?.let {
                        it.setStatus(LoadingStatus.STATUS_ERROR, result?.message)
                    }
                }
            } else {
                mLoadingView?.let {
                    it.setStatus(LoadingStatus.STATUS_SUCCESS)
                }

                if (success) {
                    mLoadingView?.let {
                        it.visibility = View.GONE
                    }

                    mEmptyView?.let {
                        it.visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * Does nothing when the base class holds no task. ConditionUtil.choose returns one of its two
     * arguments, which is cast back to Int here.
     */
    fun updateRatingTotalInfo() {
        task?.let { task ->
            mRatingHeaderViewScore?.let {
                it.text = (task.displayStarText)
            }

            mRatingHeaderViewTotalView?.let {
                it.text = getString(R.string.lesson_menu_rating_header_total_txt, task.ratingTimes)
            }

            mRatingHeaderViewRatingBar?.let {
                it.rating = task.star
            }

            mRatingHeaderViewRatingInfoView?.let {
                // The info view and the ratingless view always get opposite visibilities.
                // INVISIBLE keeps their space in the header layout.
                it.visibility = ConditionUtil.choose(task.ratingTimes >= ratingCountLimit, View.VISIBLE, View.INVISIBLE) as Int
            }

            mRatingHeaderViewRatinglessView?.let {
                it.visibility = ConditionUtil.choose(task.ratingTimes >= ratingCountLimit, View.INVISIBLE, View.VISIBLE) as Int
            }
        }
    }

    /**
     * Both add-rating buttons are visible only while the task is subscribed. Otherwise they stay
     * INVISIBLE.
     */
    fun updateTaskState() {
        task?.let { task ->
            mAddRatingButton?.let {
                it.setVisibility(ConditionUtil.choose(task.isSubscribed, View.VISIBLE, View.INVISIBLE) as Int)
            }

            mRatingHeaderViewAddRatingButton?.let {
                it.setVisibility(ConditionUtil.choose(task.isSubscribed, View.VISIBLE, View.INVISIBLE) as Int)
            }
        }

    }

    //添加评价
    override fun onClick(v: View?) {
        // Both add-rating buttons take the same path. The tracking event is sent before the task
        // and login checks, so it is recorded even when no screen opens.
        when (v?.id) {
            R.id.lesson_ratings_header_empty_add_rating_bt, R.id.view_lesson_ratings_header_add_rating_bt -> {

                TrackerManager.getInstance().onEvent(activity, "tasklist_comment").commit()

                val taskId = currentTaskID
                if (taskId == null) {
                    return
                }

                // Stops when checkLogin reports that the user is not logged in.
                if (!UserManager.getInstance().checkLogin(activity, true)) {
                    return
                }


                // The outcome comes back through onActivityResult.
                LessonRatingCreateActivity.start(activity, taskId, RATING_REQUEST_CODE)
            }
        }
    }

    /**
     * Task changes can alter the score, the count and the subscription, so both the header and the
     * buttons are refreshed.
     */
    override fun onTaskUpdate(task: Task?) {
        super.onTaskUpdate(task)

        updateRatingTotalInfo()
        updateTaskState()
    }

    /**
     * Subscribing or unsubscribing changes only whether the add-rating buttons are shown.
     */
    override fun onSubscribe(task: Task?, success: Boolean) {
        super.onSubscribe(task, success)

        updateTaskState()
    }

    override fun onUnsubscribe(task: Task?, success: Boolean) {
        super.onUnsubscribe(task, success)

        updateTaskState()
    }

    override fun onPullStartToRefresh(refreshView: SwipeRefreshAdapterViewBase<*>?) {
    }

    /**
     * Pulling past the end loads the next page. Pull-start does nothing here.
     */
    override fun onPullEndToRefresh(refreshView: SwipeRefreshAdapterViewBase<*>?) {
        fetchRatings(SwipeRefreshPageListView.LoadDataType.LOAD_MORE)
    }

    /**
     * When scrollHeight is 0 and the list is already past the placeholder, the position is kept.
     * Otherwise the totals header at position 1 is placed scrollHeight pixels from the top, for
     * example 120 px for scrollHeight 120.
     */
    override fun adjustScroll(scrollHeight: Int) {
        super.adjustScroll(scrollHeight)

        mListView?.let {
            if (scrollHeight == 0 && it.firstVisiblePosition >= 1) {
                return
            }
            it.setSelectionFromTop(1, scrollHeight)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Ignores results that arrive after the fragment is gone, since the views and list would
        // no longer be shown.
        if (!this.isAdded || this.isDetached) {
            return
        }

        // Only resultCode 200 is treated as a saved rating. The request code is not checked.
        if (resultCode == 200) {
            ToastUtil.show(R.string.lesson_rating_success_toast)

            // With nothing loaded yet, the first page is fetched again instead of inserting
            // locally.
            if (ratings.size == 0) {
                fetchRatings(SwipeRefreshPageListView.LoadDataType.INIT)
            } else {
                // Null when the extra is missing or is not a LessonRating.
                var rating = data?.getSerializableExtra("menu_lesson_rating_obj") as? LessonRating

                var pos = -1
                // Looks for the current user's own entry. If it is found and a new rating came
                // back, the entry is replaced in place. If no rating came back, the whole list is
                // reloaded instead. When several entries match, pos ends on the last one.
                for ((iPos, r) in ratings.withIndex()) {
                    if (r.creator?.hujiangid == UserManager.getInstance().currentUserId) {
                        pos = iPos

                        if (rating != null) {
                            ratings?.let {
                                it[pos] = rating
                            }
                        } else {
                            fetchRatings(SwipeRefreshPageListView.LoadDataType.INIT)
                            return
                        }
                    }
                }

                // When the user had no entry, the new rating is placed at the top only if its
                // comment is non-empty.
                if (rating != null && pos == -1 && !TextUtils.isEmpty(rating.comment)) {
                    ratings?.let {
                        it.add(0, rating)
                    }

                }

                // An existing entry is moved to the top only if its comment is non-empty. For
                // example, [mine, B] edited with text gives [mine', B], but edited with an empty
                // comment gives [B]. If that leaves the list empty, the empty view is shown.
                if (pos != -1) {
                    var ratingContext = ratings.get(pos)
                    ratings?.let {
                        it.removeAt(pos)
                    }

                    if (!TextUtils.isEmpty(ratingContext.comment)) {
                        ratings?.let {
                            it.add(0, ratingContext)
                        }

                        mLoadingView?.let {
                            it.setStatus(LoadingStatus.STATUS_SUCCESS)
                        }

                        mLoadingView?.let {
                            it.visibility = View.GONE
                        }

                        mEmptyView?.let {
                            it.visibility = View.GONE
                        }

                    } else {
                        if (ratings.size == 0) {
                            mLoadingView?.let {
                                it.setStatus(LoadingStatus.STATUS_NO_DATA)
                            }

                            mLoadingView?.let {
                                it.visibility = View.GONE
                            }

                            mEmptyView?.let {
                                it.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // A single notify after all list changes redraws the rows.
                adapter?.let {
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {

        /**
         * Stores the task in the arguments under "menu_task_obj".
         */
        fun newInstance(task: Task): LessonRatingsFragment {
            val ratingsFragment = LessonRatingsFragment()

            val b = Bundle()
            b.putSerializable("menu_task_obj", task)
            ratingsFragment.arguments = b

            return ratingsFragment
        }

    }

    /**
     * Binds ratings rows. Each row shows the author, the date, the stars and the comment,
     * collapsed to a few lines until it is tapped.
     */
    inner class LessonRatingsAdapter(context: Context, list: MutableList<LessonRating>) : BaseListAdapter<LessonRating>(context, list) {

        private val CONTENT_MAX_LINE_DEFAULT = 4
        private val CONTENT_MAX_LINE_MAX = 1000

        private val contentLinesMap = HashMap<String, Int>()

        override fun onBindItemView(convertView: View?, rating: LessonRating?, position: Int, parent: ViewGroup?) {
            // The cast relies on onNewItemView having set a ViewHolder as the tag of each row
            // view.
            val viewHolder = convertView?.tag as ViewHolder

            viewHolder?.let {
                it.authorTextView?.let {
                    it.text = (rating?.creator?.name)
                }

                it.timeTextView?.let {
                    // Ratings from the current year show only month and day. Older ones also show
                    // the year.
                    val timeDesc = " - " + DateFormatter.format(rating?.lastUpdateDate, ConditionUtil.choose(DateUtil.isCurrentYear(rating?.lastUpdateDate), "MM月dd日", "yyyy年MM月dd日"))
                    it.text = timeDesc
                }

                it.contentTextView?.let {
                    // Set on every bind because row views are recycled, so a row expanded earlier
                    // goes back to the line count from getContentMaxLine.
                    it.maxLines = getContentMaxLine(rating?.creator?.name)
                }

                it.contentTextView?.let {
                    it.text = rating?.comment
                }

                it.starRatingBar?.let {
                    it.rating = rating?.star ?: 0f
                }

                // Expand the full comment when it is tapped
                it.contentTextView?.setOnClickListener {
                    viewHolder.contentTextView?.let {
                        it.maxLines = CONTENT_MAX_LINE_MAX
                    }
                    viewHolder.contentTextView?.let {
                        it.invalidate()
                    }
                }
            }
        }

        /**
         * Inflates one row and attaches its ViewHolder as the tag so onBindItemView can reuse the
         * view lookups.
         */
        override fun onNewItemView(inflater: LayoutInflater?, position: Int, parent: ViewGroup?): View? {
            val convertView = inflater?.inflate(R.layout.view_lesson_ratings_list_item, parent, false)
            convertView?.let {
                it.tag = ViewHolder(convertView)
            }
            return convertView
        }

        /**
         * Returns CONTENT_MAX_LINE_MAX when the creator name is a key in contentLinesMap.
         * Otherwise, including for a null name not in the map, it returns 4.
         */
        private fun getContentMaxLine(key: String?): Int {
            if (contentLinesMap.containsKey(key)) {
                return CONTENT_MAX_LINE_MAX
            } else {
                return CONTENT_MAX_LINE_DEFAULT
            }
        }

        /**
         * Looks up the four row views once, when the row is created.
         */
        private inner class ViewHolder(convertView: View?) {
            var contentTextView: TextView? = null
            var authorTextView: TextView? = null
            var timeTextView: TextView? = null
            var starRatingBar: RatingBar? = null

            init {
                contentTextView = convertView?.findView(R.id.view_lesson_ratings_item_content) as TextView?
                authorTextView = convertView?.findView(R.id.view_lesson_ratings_item_author) as TextView?
                timeTextView = convertView?.findView(R.id.view_lesson_ratings_item_time) as TextView?
                starRatingBar = convertView?.findView(R.id.view_lesson_ratings_item_star) as RatingBar?
            }

        }
    }
}
