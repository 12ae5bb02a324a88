/*
 * Shows the rating page for one task inside the lesson menu, with a placeholder list header and
 * top offsets that leave room for the menu header above it. The task comes from the fragment
 * arguments and is read in onCreate; once the view exists, its subscribed flag is passed to the
 * presenter. From onViewCreated to onDestroyView the fragment is registered with Subscriber, and
 * subscribe, unsubscribe and task-update callbacks keep task and the presenter's subscribed state
 * in step. List scrolls are passed to the host activity, which must implement IScrollTabHolder.
 */
package com.quavivik.hstask.lesson.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.page.RatingPageFragment
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.lesson.menu.view.IScrollTabHolder
import com.quavivik.hstask.service.Subscriber
import app.core.SubscriptionListener
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView

class WrapperRatingFragment : RatingPageFragment, IScrollTabHolder, LessonMenuTaskUpdateListener, SubscriptionListener {
  companion object {
    fun newInstance(task: Task): WrapperRatingFragment {
      val fragment = WrapperRatingFragment(task.id)
      val args = Bundle().apply {
        putSerializable("menu_task_obj", task)
        putSerializable(RatingPageFragment.RATING_CONTENT_ID, task.id)
      }
      fragment.arguments = args

      return fragment
    }
  }

  constructor(ratingContentID: String) : super(ratingContentID)
  /**
   * When the framework recreates the fragment it uses this no-argument form with an empty content
   * id, which is why newInstance also puts the task and its id in the arguments.
   */
  constructor() : this("")

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // This runs before super.onViewCreated so that the placeholder header and the loading and
    // empty offsets are set before the parent class sets up the list.
    initHeaderViews()
    super.onViewCreated(view, savedInstanceState)
    // Registered here and removed in onDestroyView, so callbacks only arrive while the view
    // exists.
    Subscriber.getInstance().addListener(this)
    mSwipeRefreshPageListView?.setOnScrollListener(object : AbsListView.OnScrollListener {
      override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        mScrollTabHolder?.onScroll(view!!, firstVisibleItem, visibleItemCount, totalItemCount, 1)
      }
      override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) = Unit
    })

    task?.run {
      val ratingPresenterImpl = presenter
      ratingPresenterImpl.setSubscribed(task!!.isSubscribed)
    }
  }

  private fun initHeaderViews() {
    val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val headerTab = inflater.inflate(R.layout.item_header_placeholder, null, false)
    view!!.findViewById<SwipeRefreshPageListView<Rating>>(R.id.ratingPageRefreshListView)!!.listView.addHeaderView(headerTab)
    val loadingView = view!!.findViewById<View>(R.id.ratingPageLoading)!!
    // The menu header height is used as the loading view's top padding and the empty view's top
    // margin, so both start below the header rather than under it.
    val bottomMargin = context!!.resources.getDimension(R.dimen.lesson_menu_top_height).toInt()
    loadingView.setPadding(loadingView.paddingLeft, bottomMargin, loadingView.paddingRight, loadingView.paddingBottom)

    (view!!.findViewById<View>(R.id.ratingEmpty)!!.layoutParams as ViewGroup.MarginLayoutParams).run {
      setMargins(leftMargin, bottomMargin, rightMargin, this.bottomMargin)
    }
  }

  var task: Task? = null
  var mCurrentTaskID: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    task = arguments?.getSerializable("menu_task_obj") as? Task
    mCurrentTaskID = task?.id
  }

  var mScrollTabHolder: IScrollTabHolder? = null

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    // The cast throws a ClassCastException if the host does not implement IScrollTabHolder.
    mScrollTabHolder = context as IScrollTabHolder
  }

  override fun onDestroyView() {
    super.onDestroyView()
    Subscriber.getInstance().removeListener(this)
  }

  override fun adjustScroll(scrollHeight: Int) {
    val listView = mListView ?: return
    // Index 0 is the placeholder header, so position 1 is the first rating row. A height of 0
    // while the header is already scrolled away (first visible position 1 or more, e.g. 3) returns
    // early, leaving the list where it is instead of snapping back to the top.
    if (scrollHeight == 0 && listView.firstVisiblePosition >= 1) return
    listView.setSelectionFromTop(1, scrollHeight)
  }

  override fun onSubscribe(changeTask: Task?, success: Boolean) {
    // A change is applied only if it succeeded and concerns this fragment's task, with ids
    // compared ignoring case; the flag is then set on the new task object and passed to the
    // presenter.
    if (!success || changeTask == null || !changeTask.id.equals(mCurrentTaskID, true)) return
    task = changeTask
    task?.isSubscribed = true
    presenter.setSubscribed(true)
  }

  override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int, pagePosition: Int) = Unit
  
  override fun onTaskUpdate(task: Task?) {
    // A null update is ignored, so the fragment keeps its last task and the presenter keeps its
    // last subscribed state.
    if (task == null) return
    this.task = task
    presenter.setSubscribed(task.isSubscribed)
  }

  override fun onUnsubscribe(changeTask: Task?, success: Boolean) {
    if (!success || changeTask == null || !changeTask.id.equals(mCurrentTaskID, true)) return
    task = changeTask
    task?.isSubscribed = false
    presenter.setSubscribed(false)
  }
}
