/*
 * Binds DownloadItems to DownloadingItemView rows built in code at full width; the delete and
 * play/pause callbacks are stored here and handed to each row on bind.
 */
package com.quavivik.hsdownload.ui

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.quavivik.hsinterface.download.DownloadItem

/** Rows of the downloading page, one DownloadingItemView each. */
class DownloadingAdapter(private var list: List<DownloadItem>) : RecyclerView.Adapter<DownloadingAdapter.Holder>() {

    /**
     * No-op defaults let rows bind before any listener is set.
     */
    private var onDelete: (Int, DownloadItem) -> Unit = { _, _ -> }
    private var onPlayOrPause: (Int, DownloadItem) -> Unit = { _, _ -> }

    fun setData(data: List<DownloadItem>) {
        // Only swaps the list; the caller must notify for the rows to change.
        list = data
    }

    fun setOnDeleteClickListener(listener: (Int, DownloadItem) -> Unit) {
        onDelete = listener
    }

    fun setOnPlayOrPauseClickListener(listener: (Int, DownloadItem) -> Unit) {
        onPlayOrPause = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = DownloadingItemView(parent.context, null)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Set again on every bind, since onViewRecycled calls unbindListener on the view.
        holder.view.mDelItemClickListener = onDelete
        holder.view.mItemClickListener = onPlayOrPause
        holder.view.initData(position, list[position])
    }

    override fun onViewRecycled(holder: Holder) {
        holder.view.unbindListener()
    }

    override fun getItemCount(): Int = list.size

    class Holder(val view: DownloadingItemView) : RecyclerView.ViewHolder(view)
}
