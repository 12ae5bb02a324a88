/*
 * The presenter owns the list and the manage and selection state. This fragment only builds views
 * in initView, routes clicks to the presenter, and redraws when the presenter calls back.
 * onDataLoaded copies getMyList into the adapter, and updateView derives the Manage label, the
 * bar, the empty view and the delete count from presenter state. The task id travels in arguments
 * from newInstance to initPresenter.
 */
package com.quavivik.hsdownload.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.DownloadedAdapter
import app.core.DownloadedContract
import app.core.DownloadedPresenter
import app.core.findView
import com.quavivik.hsbase.mvp.BaseMVPFragment
import com.quavivik.hsdownload.R

/**
 * Completed downloads: of one task when a task id is given, else of all tasks. "Manage" selects
 * items to delete.
 */
class DownloadedFragment : BaseMVPFragment<DownloadedContract.Presenter>(), DownloadedContract.View {

    private var mAdapter: DownloadedAdapter? = null
    private var mManageView: TextView? = null
    private var mManageLayout: View? = null
    private var mSelectAllView: TextView? = null
    private var mDeleteView: TextView? = null
    private var mEmptyView: View? = null

    /**
     * Without arguments, as when the fragment is not made through newInstance, the task id is null
     * and the presenter covers all tasks.
     */
    override fun initPresenter(): DownloadedContract.Presenter =
            DownloadedPresenter(this, arguments?.getString(KEY_TASK_ID))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_downloaded, container, false)

    override fun initView() {
        mManageView = findView(R.id.download_manage)
        mManageLayout = findView(R.id.download_manage_layout)
        mSelectAllView = findView(R.id.download_select_all)
        mDeleteView = findView(R.id.download_delete_selected)
        mEmptyView = findView(R.id.download_empty)
        val recyclerView: RecyclerView = findView(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter = DownloadedAdapter(mutableListOf())
        // Row and checkbox clicks pass only the position to the presenter.
        mAdapter?.mItemClickListener = { position, _ -> presenter.onItemClick(position) }
        mAdapter?.mItemLongClickListener = { position, _ -> presenter.onItemLongClick(position) }
        mAdapter?.mCheckBoxClickListener = { position, _ -> presenter.toggleSelectItem(position) }
        recyclerView.adapter = mAdapter
        // One view toggles: in manage mode it cancels, otherwise it enters manage mode; updateView
        // sets its label.
        mManageView?.setOnClickListener { if (presenter.isManageModel()) presenter.onCancel() else presenter.onClickManager() }
        mSelectAllView?.setOnClickListener { presenter.toggleAllSelect() }
        mDeleteView?.setOnClickListener { presenter.showDelSelectedDialog() }
    }

    /**
     * Delegates to the presenter; true means the presenter consumed the Back press.
     */
    fun onBackPressHandled(): Boolean = presenter.onBackPressHandled()

    override fun onDataLoaded() {
        // The adapter shows whatever list getMyList returns, replaced on every load before the
        // full redraw.
        mAdapter?.list = presenter.getMyList()
        mAdapter?.notifyDataSetChanged()
        updateView()
    }

    override fun onItemSelectChanged(position: Int) {
        mAdapter?.notifyItemChanged(position)
    }

    override fun onAllSelectChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun onItemRemoved(position: Int) {
        mAdapter?.notifyDataSetChanged()
    }

    override fun onItemsRemoved() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Unlike the removal callbacks, this also calls updateView, since an insert can turn an empty
     * list into a non-empty one.
     */
    override fun onItemInserted() {
        mAdapter?.notifyDataSetChanged()
        updateView()
    }

    override fun onEnterManagerMode() {
        mAdapter?.isManageMode = true
        updateView()
    }

    override fun onExitManagerMode() {
        mAdapter?.isManageMode = false
        updateView()
    }

    /**
     * Recomputed from presenter state on every call. For example, 5 items with 2 selected in
     * manage mode show Manage with the cancel text, the bar visible, the empty view gone and the
     * delete label built with 2. With 0 items, Manage is hidden and the empty view is shown.
     */
    override fun updateView() {
        val manage = presenter.isManageModel()
        val list = presenter.getMyList()
        mManageView?.setText(if (manage) R.string.download_manage_cancel else R.string.download_manage)
        mManageView?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        mManageLayout?.visibility = if (manage) View.VISIBLE else View.GONE
        mEmptyView?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        mDeleteView?.text = getString(R.string.download_delete_selected, list.count { it.isSelected })
    }

    companion object {
        private const val KEY_TASK_ID = "taskId"

        /**
         * Arguments survive fragment recreation, so initPresenter reads the same id after the
         * system rebuilds the fragment.
         */
        fun newInstance(taskId: String?): DownloadedFragment {
            val fragment = DownloadedFragment()
            fragment.arguments = Bundle().apply { putString(KEY_TASK_ID, taskId) }
            return fragment
        }
    }
}
