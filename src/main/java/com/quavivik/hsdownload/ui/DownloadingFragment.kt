/*
 * Shows the list of in-progress downloads, sends row and header-button actions to the presenter,
 * and redraws when the presenter calls back. initView must run first, because it wires the
 * RecyclerView, the adapter and the click listeners. The fragment keeps no list or play state of
 * its own: the rows, the count and the toggle label are all read again from
 * presenter.getDownloadItems() and presenter.isAllPlay(). Most callbacks rebind the adapter and
 * then call showListView, which refreshes the header and the empty state.
 */
package com.quavivik.hsdownload.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.ResourceHelper
import app.core.findView
import app.core.select
import com.quavivik.hsbase.mvp.BaseMVPFragment
import com.quavivik.hsdownload.R
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView

/**
 * 下载管理器页面（正在下载）
 */
class DownloadingFragment : BaseMVPFragment<DownloadingContract.Presenter>(), DownloadingContract.View {

    /**
     * Set in initView from the host activity, so reading it before initView throws for an
     * uninitialized lateinit property.
     */
    lateinit var mContext: Context
    var mDownloadManagerLayout: View? = null
    var mAdapter: DownloadingAdapter? = null
    var mToggleAllPlayOrPauseView: TextView? = null
    var mDeleteAllView: View? = null
    var mRecyclerView: RecyclerView? = null
    var mLoadingView: LoadingView? = null

    override fun initPresenter(): DownloadingContract.Presenter {
        return DownloadingPresenter(this)
    }

    fun onBackPressHandled(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_downloading_manager, container, false)
    }

    override fun initView() {
        // The !! throws if the fragment is not attached to an activity when initView runs.
        mContext = activity!!
        mLoadingView = findView(R.id.loading_view)
        mRecyclerView = findView(R.id.recycler_view)
        mDownloadManagerLayout = findView(R.id.download_manager_layout)
        mToggleAllPlayOrPauseView = findView(R.id.download_toggle_all_play_or_pause)
        mDeleteAllView = findView(R.id.download_delete_all)

        mRecyclerView?.setLayoutManager(LinearLayoutManager(mContext))
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.addItemDecoration(ColorDividerDecoration(mContext, 0, 1,
                resources.getColor(R.color.c2c2c2)))

        // The adapter starts empty and gets its rows only when the presenter triggers
        // onDataSetChanged or deleteAll.
        mAdapter = DownloadingAdapter(mutableListOf())
        // Only the row position reaches the presenter, so the presenter must index the same list
        // the adapter was given.
        mAdapter?.setOnDeleteClickListener { position, data -> presenter.delete(position) }
        mAdapter?.setOnPlayOrPauseClickListener { position, data -> presenter.togglePlayOrPause(position) }

        mRecyclerView?.adapter = mAdapter

        mDeleteAllView?.setOnClickListener { presenter.deleteAll() }
        mToggleAllPlayOrPauseView?.setOnClickListener { presenter.toggleAllPlayOrPause() }
    }

    override fun onDataSetChanged() {
        mAdapter?.setData(presenter.getDownloadItems())

        mAdapter?.notifyDataSetChanged()
        showListView()
    }

    override fun showListView() {

        // INVISIBLE keeps the header's layout space when it is hidden; for example, with 0 items
        // the header is hidden and the loading view below shows the no-data message.
        mDownloadManagerLayout?.setVisibility(select(presenter.getDownloadItems().size > 0, View.VISIBLE, View.INVISIBLE))
        if (presenter.isAllPlay()) {
            // The item count fills the format string and Html.fromHtml renders its markup. This
            // path changes only the text; the icon is set only by showPlayAll and showPauseAll.
            mToggleAllPlayOrPauseView?.text = Html.fromHtml(ResourceHelper.getFormattedString(R.string.download_toggle_all_play, presenter.getDownloadItems().size))
        } else {
            mToggleAllPlayOrPauseView?.text = Html.fromHtml(ResourceHelper.getFormattedString(R.string.download_toggle_all_pause, presenter.getDownloadItems().size))
        }

        if (presenter.getDownloadItems().size > 0) {
            mLoadingView?.showStatus(LoadingStatus.STATUS_SUCCESS)
        } else {
            mLoadingView?.showStatusWithMessage(LoadingStatus.STATUS_NO_DATA, ResourceHelper.getString(R.string.download_no_downloading))
        }
    }

    override fun showPlayAll() {
        mToggleAllPlayOrPauseView?.text = Html.fromHtml(ResourceHelper.getFormattedString(R.string.download_toggle_all_play, presenter.getDownloadItems().size))
        mToggleAllPlayOrPauseView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_stop_18, 0, 0, 0)
        mAdapter?.notifyDataSetChanged()
    }

    override fun showPauseAll() {
        mToggleAllPlayOrPauseView?.text = Html.fromHtml(ResourceHelper.getFormattedString(R.string.download_toggle_all_pause, presenter.getDownloadItems().size))
        mToggleAllPlayOrPauseView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_paly_18, 0, 0, 0)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDataSetSizeChanged() {
        mAdapter?.notifyDataSetChanged()
        showListView()
    }

    override fun onDownloadItemStatusChanged() {
        showListView()
        mAdapter?.notifyDataSetChanged()
    }

    override fun delete(pos: Int) {
        mAdapter?.notifyDataSetChanged()
        showListView()
    }

    /**
     * A progress tick rebinds just the one row at that position, which avoids a full list refresh
     * on every update.
     */
    override fun onDownloadingProgressChanged(pos: Int) {
        mAdapter?.notifyItemChanged(pos)
    }

    /**
     * The data is replaced without any notify call, so the visible rows stay as they were until a
     * later notify redraws them.
     */
    override fun onDataSetChanged(pos: Int) {
        mAdapter?.setData(presenter.getDownloadItems())
    }

    override fun deleteAll() {
        mAdapter?.setData(presenter.getDownloadItems())
        // Reuses the status-change path to redraw the list and switch to the empty state once
        // nothing is left.
        onDownloadItemStatusChanged()
    }

    override fun checkIsShowAllPlay() {
        // The label and the icon are chosen together here, so the text and the drawable always
        // match the presenter's state.
        if (presenter.isAllPlay()) {
            showPlayAll()
        } else {
            showPauseAll()
        }
    }
}
