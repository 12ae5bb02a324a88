/*
 * Shows a task's lesson menu as a list of sections that stay expanded, below a stack of header
 * views, and passes list scroll events to the hosting context so a shared tab header can follow
 * them. The task comes serialized in the fragment arguments. onCreate reads it, onViewCreated
 * builds the headers and the adapter, and fetchMenu then loads the sections into the shared
 * taskSectionList that the adapter reads. Subscriber callbacks swap in a new task when its id
 * matches; this fragment registers for them in onViewCreated and unregisters in onDestroyView.
 */
package com.quavivik.hstask.lesson.menu

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.TextView
import app.core.CommonDialog
import app.core.EventTracker2
import app.core.ResultCallback4
import app.core.SubscriptionListener
import app.core.TaskApi
import app.core.findView
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.api.model.TaskSectionsResult
import com.quavivik.hstask.lesson.menu.view.IScrollTabHolder
import com.quavivik.hstask.lesson.menu.view.LessonMenuCreatorView
import com.quavivik.hstask.lesson.menu.view.LessonMenuUpdateHeaderView
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hstask.teacher.TeacherDetailActivity
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView

class LessonMenuFragment : HSBaseFragment(), IScrollTabHolder, LessonMenuTaskUpdateListener, SubscriptionListener {
    private var adapter: LessonMenuAdapter? = null
    var task: Task? = null
    /**
     * Set once from the argument task in onCreate; fetchMenu force-unwraps it, so a fragment whose
     * arguments hold no task with an id throws there.
     */
    var mCurrentTaskID: String? = null

    /**
     * The adapter holds this same list instance, so fetchMenu changes it in place instead of
     * assigning a new list, and the adapter keeps seeing current data.
     */
    private var taskSectionList: MutableList<TaskSection> = mutableListOf()

    private var updateHeaderView: LessonMenuUpdateHeaderView? = null

    private var swipeRefreshListView: SwipeRefreshTouchExpandableListView? = null
    private var expandableListView: ExpandableListView? = null

    private var creatorView: LessonMenuCreatorView? = null
    private var summaryWrapper: View? = null
    private var summaryTextView: TextView? = null

    var mScrollTabHolder: IScrollTabHolder? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host context must implement IScrollTabHolder, otherwise this cast throws
        // ClassCastException on attach.
        this.mScrollTabHolder = context as IScrollTabHolder
    }

    companion object {
        fun newInstance(task: Task): LessonMenuFragment {
            val fragment = LessonMenuFragment()
            val args = Bundle()
            // The key must match the one read back in onCreate.
            args.putSerializable("menu_task_obj", task)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast leaves task null when the argument is missing or is not a Task.
        task = arguments?.getSerializable("menu_task_obj") as? Task
        mCurrentTaskID = task?.id
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_lesson_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Subscriber.getInstance().addListener(this)
        swipeRefreshListView = findView(R.id.lesson_menu_listView)
        swipeRefreshListView?.setRefreshable(false)
        swipeRefreshListView?.setIsAutoHideLoadmoreView(true)

        expandableListView = swipeRefreshListView?.getRefreshableView()
        // A transparent drawable as group indicator and selector hides the default arrows and the
        // press highlight.
        expandableListView?.setGroupIndicator(resources.getDrawable(R.drawable.transparent))
        expandableListView?.setSelector(resources.getDrawable(R.drawable.transparent))

        // header view
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // header placeholder view
        val placeholderView = inflater.inflate(R.layout.item_header_placeholder, null, false)
        // The placeholder is header position 0, so position 1 in adjustScroll refers to the
        // summary header added next.
        expandableListView?.addHeaderView(placeholderView)

        val summaryView = inflater.inflate(R.layout.view_lesson_menu_summary_header, expandableListView,
                false)
        summaryView?.findView<TextView>(R.id.tv)?.text = getString(R.string.lesson_menu_filter_summary)
        summaryWrapper = summaryView.findView(R.id.lesson_menu_summary_view)
        summaryTextView = summaryView.findView(R.id.lesson_menu_summary_title_view)

        // The dialog opens only when the task has a digest; task is read at click time, so a task
        // replaced later by a subscription callback is the one shown.
        summaryTextView?.setOnClickListener {
            task?.let {
                if (!TextUtils.isEmpty(it.digest)) {
                    EventTracker2.getInstance().event(context, "tasklist_task_info").send()
                    val infoDialog = CommonDialog(activity)
                    infoDialog.setFirstDescriptionText(it.digest)
                    infoDialog.hideLeftButton()
                    infoDialog.setRightButtonRes(R.string.close, View.OnClickListener { infoDialog.dismiss() })
                    infoDialog.show()
                }
            }
        }

        expandableListView?.addHeaderView(summaryView)

        val creatorHeaderView = inflater.inflate(R.layout.view_lesson_menu_creator_view, expandableListView, false)
        creatorView = creatorHeaderView.findView(R.id.lesson_menu_creator_view)

        expandableListView?.addHeaderView(creatorHeaderView)

        // 教师信息点击
        creatorView?.setOnClickListener {
            EventTracker2.getInstance().event(context, "teacher_personal_show").send()
            // The creator id is passed as a string, or as null when any link in the chain is null.
            TeacherDetailActivity.startActivity(context as Activity, task?.taskCreator?.hujiangid?.toString())
        }

        // 更新数据header
        updateHeaderView = LessonMenuUpdateHeaderView(context)
        expandableListView?.addHeaderView(updateHeaderView)

        // groups stay expanded; consume group clicks
        expandableListView?.setOnGroupClickListener { _, _, _, _ -> true }
        swipeRefreshListView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Passes pagePosition 0 to the host; view is force-unwrapped.
                mScrollTabHolder?.onScroll(view!!, firstVisibleItem, visibleItemCount, totalItemCount, 0)
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

        })
        // The lambda returns the fragment's current task each time it is called, so the adapter
        // sees any later replacement of task.
        adapter = LessonMenuAdapter(context, taskSectionList) { task }

        expandableListView?.setAdapter(adapter)
        // Fills the headers from the argument task before the section request returns.
        updateHeaderData(task)
        fetchMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Subscriber.getInstance().removeListener(this)
    }

    fun fetchMenu() {
        TaskApi.getTaskSections(mCurrentTaskID!!, object : ResultCallback4<TaskSectionsResult>() {
            override fun onRequestSuccess(data: TaskSectionsResult, responseCode: Int, fromCache: Boolean) {
                super.onRequestSuccess(data, responseCode, fromCache)
                // The list is cleared and the adapter notified first, so a response whose datas is
                // null leaves an empty menu.
                taskSectionList.clear()
                adapter?.notifyDataSetChanged()
                data.datas?.let {
                    taskSectionList.addAll(it)
                    adapter?.notifyDataSetChanged()
                    // expand
                    adapter?.let { adapter ->
                        val groupCount = adapter.groupCount
                        // Groups cannot be collapsed by clicks, so every group is expanded here;
                        // with groupCount 3 this expands 0, 1 and 2, and with 0 the range is
                        // empty.
                        for (i in 0..(groupCount - 1)) {
                            expandableListView?.expandGroup(i)
                        }
                        // update header
                        updateHeaderView?.setData(task, adapter.data)
                    }
                }
            }

            override fun onRequestFail(data: TaskSectionsResult, responseCode: Int): Boolean {
                // Only delegates to the base callback; the current list is left as it was.
                return super.onRequestFail(data, responseCode)
            }
        })
    }

    /**
     * Returns the live mutable list typed as List, so callers see later refills.
     */
    fun getTaskSectionList(): List<TaskSection> {
        return taskSectionList
    }

    override fun loadData() {

    }

    override fun adjustScroll(scrollHeight: Int) {
        // A request for 0 while the list is already scrolled past the placeholder is ignored;
        // otherwise position 1 is put scrollHeight pixels from the top, so 120 places the summary
        // header 120 px down.
        if (scrollHeight == 0 && expandableListView!!.firstVisiblePosition >= 1) {
            return
        }
        expandableListView?.setSelectionFromTop(1, scrollHeight)
    }

    fun updateHeaderData(task: Task?) {
        // A null task leaves every header unchanged.
        if (task == null) {
            return
        }
        // 刷新creator信息
        creatorView?.setData(task.taskCreator)

        // 刷新summary信息
        val summary = task.digest
        // The summary area is hidden when the digest is null or empty.
        if (TextUtils.isEmpty(summary)) {
            summaryWrapper?.visibility = View.GONE
        } else {
            summaryWrapper?.visibility = View.VISIBLE
            summaryTextView?.text = summary
        }
    }

    /**
     * This fragment's own onScroll callback from IScrollTabHolder does nothing.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int, pagePosition: Int) {
    }

    override fun onSubscribe(task: Task?, success: Boolean) {
        // Acts only when the call succeeded, a task is already held and the ids match ignoring
        // case; the incoming task replaces the held one and is marked subscribed.
        if (success && this.task!= null && task?.id.equals(mCurrentTaskID, ignoreCase = true)) {
            this.task = task
            this.task?.isSubscribed = true
        }
    }

    override fun onUnsubscribe(task: Task?, success: Boolean) {
        // Same checks as onSubscribe, but the incoming task is marked unsubscribed.
        if (success && this.task!= null && task?.id.equals(mCurrentTaskID, ignoreCase = true)) {
            this.task = task
            this.task?.isSubscribed = false
        }
    }

    override fun onTaskUpdate(task: Task?) {
        // Replaces the task without calling updateHeaderData, so the headers keep the old values
        // until it is called again.
        this.task = task
    }

}
