/*
 * Shows one download item as a list row, switching between a progress layout while it downloads
 * and a status layout for every other state. initData stores the item, picks the layout, fills
 * both layouts, wires the click callbacks and registers the view with HSDownloadHammer. Progress
 * and status callbacks replace the stored item only when the task and subtask ids match, then
 * redraw the progress or switch the layout. A COMPLETED status unregisters the view, so it gets no
 * further callbacks.
 */
package com.quavivik.hsdownload.ui

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.core.HSDownloadHammer
import app.core.Logger
import app.core.ResourceHelper
import app.core.UnitUtils
import app.core.selectLazy
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.OnHSDownLoadListener

/**
 * Implements OnHSDownLoadListener so the shared download manager can push progress and status
 * changes straight to this row.
 */
class DownloadingItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
        LinearLayout(context, attrs), OnHSDownLoadListener {
    /**
     * Holds the last speed from onDownloadingProgressChanged, truncated to Long. initData never
     * resets it, so a reused row shows the previous item's speed until the next progress callback
     * arrives.
     */
    var mDownloadSpeed: Long = 0
    var mDownloadItem: DownloadItem? = null
    /**
     * Both callbacks get the position captured at initData time, plus the item; by default they do
     * nothing.
     */
    var mItemClickListener: (Int, DownloadItem) -> Unit = { _, _ -> }
    var mDelItemClickListener: (Int, DownloadItem) -> Unit = { _, _ -> }

    //正在下载状态
    var mDownloadIngStatusLayout: View? = null
    var mTitleView: TextView? = null
    var mSpeedView: TextView? = null
    var mProgressView: ProgressBar? = null
    var mDownloadSizeView: TextView? = null
    var mCloseView: ImageView? = null

    //其它状态
    var mDownloadOtherStatusLayout: View? = null
    var mTitleView2: TextView? = null
    var mStatusView: TextView? = null
    var mDownloadSizeView2: TextView? = null

    init {
        View.inflate(context, R.layout.view_downloading_item, this)
        mDownloadIngStatusLayout = findViewById(R.id.download_ing_status_layout)
        mTitleView = findViewById(R.id.download_item_title)
        mSpeedView = findViewById(R.id.download_item_speed)
        mProgressView = findViewById(R.id.download_item_progress)
        mDownloadSizeView = findViewById(R.id.download_item_size)
        mCloseView = findViewById(R.id.download_item_close)
        mDownloadOtherStatusLayout = findViewById(R.id.download_other_status_layout)
        mTitleView2 = findViewById(R.id.download_item_title2)
        mStatusView = findViewById(R.id.download_item_status)
        mDownloadSizeView2 = findViewById(R.id.download_item_size2)
    }

    fun initData(position: Int, data: DownloadItem) {
        mDownloadItem = data
        // Status is applied first so the right layout is visible before the progress values are
        // drawn.
        onDownloadItemStatusChanged()
        renderDownloadingUI()
        mTitleView2?.text = data.title
        mStatusView?.text = getTextByStatus(data.downloadStatus)
        mDownloadSizeView2?.text = UnitUtils.formatFileSize(data.totalSize)

        mCloseView?.setOnClickListener {
            // 删除
            mDelItemClickListener(position, data)
        }
        // The item passed here is the one given at binding time, not any newer item a callback has
        // since stored.
        setOnClickListener {
            mItemClickListener(position, data)
            if (data.downloadStatus == DownloadItem.DownloadStatus.FAILED) {
            }
        }

        bindListener()
    }

    private fun renderDownloadingUI() {
        mDownloadItem?.run {
            mTitleView?.text = title
            mSpeedView?.text = UnitUtils.formatFileSize(mDownloadSpeed) + "/S"
            //避免下载过程中显示100%的情况
            downloadedSize = Math.min((totalSize * 0.99f).toLong(), downloadedSize)
            mDownloadSizeView?.text = "${UnitUtils.formatFileSize(downloadedSize)}/${UnitUtils.formatFileSize(totalSize)}"

            // 进度 %
            val progress = selectLazy(totalSize > 0, {
                downloadedSize * 100 / totalSize
            }, {
                0L
            }).toInt()

            mProgressView?.progress = progress
        }
    }

    private fun onDownloadItemStatusChanged() {
        mDownloadItem?.run {
            if (downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING) {
                mDownloadIngStatusLayout?.visibility = View.VISIBLE
                mDownloadOtherStatusLayout?.visibility = View.GONE
            } else {
                mDownloadIngStatusLayout?.visibility = View.GONE
                mDownloadOtherStatusLayout?.visibility = View.VISIBLE

                if (downloadStatus == DownloadItem.DownloadStatus.COMPLETED) {
                    // A completed item needs no more progress updates, so the row stops listening;
                    // other non-downloading states stay registered.
                    unbindListener()
                }
            }
            // DOWNLOADING and COMPLETED map to empty text through the else branch.
            mStatusView?.text = getTextByStatus(downloadStatus)
        }
    }

    private fun getTextByStatus(downloadStatus: DownloadItem.DownloadStatus): CharSequence? {
        return when (downloadStatus) {
            DownloadItem.DownloadStatus.PENDING -> ResourceHelper.getString(R.string.download_status_pending)
            DownloadItem.DownloadStatus.PAUSE -> ResourceHelper.getString(R.string.download_status_pause)
            // Only the failed text is parsed as HTML, so markup in that resource string is
            // rendered.
            DownloadItem.DownloadStatus.FAILED -> Html.fromHtml(ResourceHelper.getString(R.string.download_status_failed))
            DownloadItem.DownloadStatus.CANCELED -> ResourceHelper.getString(R.string.download_status_canceled)
            else -> ""
        }
    }

    /**
     * 绑定监听
     */
    fun bindListener() {
        HSDownloadHammer.instance.registerListener(this)
    }

    /**
     * 解除监听
     */
    fun unbindListener() {
        HSDownloadHammer.instance.unRegisterListener(this)
    }

    override fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float) {
        // Progress is ignored unless the stored item is already DOWNLOADING, so a progress event
        // that arrives before the status change is dropped.
        if (item.taskId.equals(mDownloadItem?.taskId) //是同一个下载任务
                && item.subtaskId.equals(mDownloadItem?.subtaskId)
                && mDownloadItem?.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING
        ) { //是正在下载状态
            // 更新速度和大小
            mDownloadSpeed = downloadSpeed.toLong()
            mDownloadItem = item
            renderDownloadingUI()
            Logger.log("")
        }
    }

    override fun onDownloadItemStatusChanged(item: DownloadItem) {
        if (item.taskId.equals(mDownloadItem?.taskId)
                && item.subtaskId.equals(mDownloadItem?.subtaskId)
        ) {
            // Only the status layout and status text are updated here; the second title and size
            // views keep their values from initData.
            mDownloadItem = item
            onDownloadItemStatusChanged()
            Logger.log("")
        }
    }
}
