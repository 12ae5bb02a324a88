/*
 * Shows the tasks that HSDownloadHammer reports, queried through AsyncTaskRunner and reloaded on
 * every onResume. A tap opens DownloadTaskActivity for that task. A long press shows a single
 * option that deletes all of the task's downloads through AsyncTaskRunner and then reloads the
 * list.
 */
package com.quavivik.hsdownload.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import app.core.AsyncTaskRunner
import app.core.DownloadedLessonAdapter
import app.core.HSDownloadHammer
import app.core.ItemSelectDialog
import app.core.findView
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem

/** The lessons (tasks) that have downloaded subtasks; a tap opens that task's downloads. */
class DownloadedLessonFragment : HSBaseFragment() {

    private val mAdapter = DownloadedLessonAdapter()
    private var mEmptyView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_downloaded_lesson, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEmptyView = findView(R.id.download_empty)
        val recyclerView: RecyclerView = findView(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        mAdapter.mItemClickListener = { _, data -> startTask(data) }
        // The deletion runs as an AsyncTaskRunner job with loadData as its follow-up, so the list
        // reloads after the delete.
        mAdapter.mItemLongClickListener = { _, data ->
            ItemSelectDialog.showItems(activity!!, listOf(getString(R.string.download_long_press_delete)),
                    AdapterView.OnItemClickListener { _, _, _, _ ->
                        AsyncTaskRunner.execute({ HSDownloadHammer.instance.deleteDownloadItemsOfTask(data.taskId) }, { loadData() })
                    })
        }
    }

    private fun startTask(data: DownloadItem) {
        val companion: DownloadTaskActivity.Companion = DownloadTaskActivity.Companion
        // activity!! throws when the fragment is not attached, so this relies on being called from
        // a click on a shown page.
        companion.start(activity!!, data.taskId, data.taskTitle)
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than once in onViewCreated refreshes the list after returning from a
        // task's page.
        loadData()
    }

    override fun loadData() {
        // The query result reaches the second lambda only through this captured var; while it is
        // still the initial empty list, the empty view shows.
        var tasks: List<DownloadItem> = listOf()
        AsyncTaskRunner.execute({ tasks = HSDownloadHammer.instance.queryDownloadTasks() }, {
            mAdapter.dataSource = tasks
            mAdapter.notifyDataSetChanged()
            mEmptyView?.visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
        })
    }
}
