/*
 * The presenter owns the list behind getDownloadItems and issues the download commands. The view
 * redraws through its callbacks, such as onDataSetChanged, delete, deleteAll and the status and
 * progress callbacks.
 */
package com.quavivik.hsdownload.ui

import app.core.ILifecyclePresenter
import com.quavivik.hsbase.mvp.IMVPView
import com.quavivik.hsinterface.download.DownloadItem

/** The downloading page (items not yet completed) and its presenter. */
interface DownloadingContract {

    interface View : IMVPView<Presenter> {
        fun onDataSetChanged()
        fun onDataSetChanged(pos: Int)
        fun showListView()
        fun showPlayAll()
        fun showPauseAll()
        fun onDataSetSizeChanged()
        fun onDownloadItemStatusChanged()
        fun delete(pos: Int)
        fun onDownloadingProgressChanged(pos: Int)
        fun deleteAll()
        /**
         * DownloadingPresenter calls this after each load and after each item status change.
         */
        fun checkIsShowAllPlay()
    }

    interface Presenter : ILifecyclePresenter {
        fun getDownloadItems(): List<DownloadItem>
        /** True while some item is downloading or waiting to. */
        fun isAllPlay(): Boolean
        fun togglePlayOrPause(position: Int)
        fun toggleAllPlayOrPause()
        fun delete(position: Int)
        fun deleteAll()
    }
}
