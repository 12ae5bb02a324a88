/*
 * Mirrors HSDownloadHammer's unfinished items in items. onNeedData registers this object as a
 * listener and loads the items through AsyncTaskRunner. Status callbacks add, replace or drop
 * entries, and user actions call HSDownloadHammer before the view is told. onDestroy unregisters
 * the listener, so it must follow onNeedData.
 */
package com.quavivik.hsdownload.ui

import app.core.AsyncTaskRunner
import app.core.HSDownloadHammer
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.OnHSDownLoadListener

/** Lists the items that are not completed and starts, pauses and deletes them. */
class DownloadingPresenter(private val view: DownloadingContract.View) : DownloadingContract.Presenter, OnHSDownLoadListener {

    private val items = mutableListOf<DownloadItem>()

    override fun onNeedData() {
        // Registering before the query means status changes during it still arrive; the load then
        // clears items and refills them with the query result.
        HSDownloadHammer.instance.registerListener(this)
        var loaded: List<DownloadItem> = listOf()
        AsyncTaskRunner.execute({
            loaded = HSDownloadHammer.instance.queryDownloadItems(null)
                    .filter { it.downloadStatus != DownloadItem.DownloadStatus.COMPLETED }
        }, {
            items.clear()
            items.addAll(loaded)
            view.onDataSetChanged()
            view.checkIsShowAllPlay()
        })
    }

    override fun onDestroy() {
        HSDownloadHammer.instance.unRegisterListener(this)
    }

    override fun getDownloadItems(): List<DownloadItem> = items

    /**
     * A single DOWNLOADING or PENDING item makes this true, so toggleAllPlayOrPause then pauses
     * every item.
     */
    override fun isAllPlay(): Boolean = items.any {
        it.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING || it.downloadStatus == DownloadItem.DownloadStatus.PENDING
    }

    override fun togglePlayOrPause(position: Int) {
        // Out-of-range positions are ignored; DOWNLOADING and PENDING count as running and are
        // paused, and any other status is started.
        val item = items.getOrNull(position) ?: return
        if (item.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING || item.downloadStatus == DownloadItem.DownloadStatus.PENDING) {
            HSDownloadHammer.instance.pauseDownloadItem(item)
        } else {
            HSDownloadHammer.instance.startDownloadItem(item)
        }
    }

    override fun toggleAllPlayOrPause() {
        if (isAllPlay()) {
            // toList passes a copy, so later changes to items don't reach the call.
            HSDownloadHammer.instance.pauseDownloadItems(items.toList())
        } else {
            HSDownloadHammer.instance.startDownloadItems(items.toList())
        }
    }

    override fun delete(position: Int) {
        val item = items.getOrNull(position) ?: return
        HSDownloadHammer.instance.delDownloadItem(item.taskId, item.subtaskId)
        // Removing from items and from the view at the same position keeps the two aligned.
        items.removeAt(position)
        view.delete(position)
    }

    override fun deleteAll() {
        // Every item needs a non-null taskId and subtaskId: !! throws on null before anything is
        // deleted.
        HSDownloadHammer.instance.delDownloadItems(items.map { it.taskId!! to it.subtaskId!! })
        items.clear()
        view.deleteAll()
    }

    override fun onDownloadItemStatusChanged(item: DownloadItem) {
        // indexOf uses DownloadItem equality. A completed item leaves the list, a known unfinished
        // one is replaced in place, and an unknown unfinished one is appended.
        val index = items.indexOf(item)
        if (item.downloadStatus == DownloadItem.DownloadStatus.COMPLETED) {
            if (index >= 0) {
                items.removeAt(index)
                view.onDataSetSizeChanged()
            }
        } else if (index >= 0) {
            items[index] = item
            view.onDownloadItemStatusChanged()
        } else {
            items.add(item)
            view.onDataSetSizeChanged()
        }
        view.checkIsShowAllPlay()
    }

    override fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float) {
    }
}
